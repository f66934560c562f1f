// Stands in for the IDE host: the element type of a code block that a dialect parses on demand.
package com.intellij.sql.psi;

import com.intellij.lang.Language;

public class SqlLazyBlockToken extends SqlCompositeElementType {
  private final Language dialect;

  public SqlLazyBlockToken(String debugName, Language dialect) {
    super(debugName);
    this.dialect = dialect;
  }

  public Language getDialect() {
    return dialect;
  }
}
