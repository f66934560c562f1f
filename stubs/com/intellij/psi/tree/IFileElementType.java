// Stands in for the IDE host: the element type of a whole file's root node.
package com.intellij.psi.tree;

public class IFileElementType extends IElementType {
  public IFileElementType(String debugName) {
    super(debugName);
  }
}
