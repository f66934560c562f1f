// Stands in for the IDE host: the marker-based tree builder that parsers drive over the tokens.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiBuilder {
  IElementType getTokenType();

  String getTokenText();

  /** The type of the token so many steps ahead of the current one, null past the end. */
  IElementType lookAhead(int steps);

  void advanceLexer();

  boolean eof();

  /** The index of the current token. */
  int rawTokenIndex();

  Marker mark();

  ASTNode getTreeBuilt();

  interface Marker {
    /** A new marker that starts where this one starts and encloses it. */
    Marker precede();

    /** Removes this marker, done or not, leaving what it covered in its parent. */
    void drop();

    /** Removes this marker and all made after it, and goes back to its start. */
    void rollbackTo();

    void done(IElementType type);

    /** Done as an error element with this message. */
    void error(String message);
  }
}
