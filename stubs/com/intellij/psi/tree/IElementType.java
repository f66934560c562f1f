// Stands in for the IDE host: the type of a token or of a tree node, known by its debug name.
package com.intellij.psi.tree;

public class IElementType {
  private final String debugName;

  /**
   * Takes no language and registers nothing; the platform constructor also takes a language and
   * gives each type an index.
   */
  public IElementType(String debugName) {
    this.debugName = debugName;
  }

  @Override
  public String toString() {
    return debugName;
  }
}
