// Stands in for the IDE host: an element of a parsed file, over its tree node.
package com.intellij.psi;

import com.intellij.lang.ASTNode;

public interface PsiElement {
  ASTNode getNode();

  PsiElement getParent();

  default PsiFile getContainingFile() {
    PsiElement e = this;
    while (!(e instanceof PsiFile)) e = e.getParent();
    return (PsiFile)e;
  }
}
