// Stands in for the IDE host: the element type of a composite SQL node.
package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;

public class SqlCompositeElementType extends IElementType {
  public SqlCompositeElementType(String debugName) {
    super(debugName);
  }
}
