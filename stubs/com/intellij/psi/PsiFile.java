// Stands in for the IDE host: the element of a whole parsed file, in its project.
package com.intellij.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;

public class PsiFile extends ASTWrapperPsiElement {
  private final Project project;

  public PsiFile(ASTNode node, Project project) {
    super(node);
    this.project = project;
  }

  public Project getProject() {
    return project;
  }
}
