// Stands in for the IDE host: the plain element that wraps a tree node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public class ASTWrapperPsiElement implements PsiElement {
  private final ASTNode node;

  public ASTWrapperPsiElement(ASTNode node) {
    this.node = node;
  }

  @Override
  public ASTNode getNode() {
    return node;
  }

  @Override
  public PsiElement getParent() {
    ASTNode parent = node.getTreeParent();
    return parent == null ? null : parent.getPsi();
  }
}
