// Stands in for the IDE host: the element type of a code block that a dialect parses on demand.
package com.intellij.sql.psi;

import com.intellij.lang.Language;

public class SqlLazyBlockToken extends SqlCompositeElementType {
  /** The dialect parses the block's text when the IDE expands it, which this stand-in never does. */
  public SqlLazyBlockToken(String debugName, Language dialect) {
    super(debugName);
  }
}
