// Stands in for the IDE host: a lexer walks the text token by token; getTokenType() is null at the end.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public interface Lexer {
  void start(CharSequence buffer);

  IElementType getTokenType();

  int getTokenStart();

  int getTokenEnd();

  void advance();
}
