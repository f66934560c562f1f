// Stands in for the IDE host: the element of a reference node. It resolves to a definition of that
// name in the file, else to a table of the project's database; its type comes from the project's
// type system.
package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.sql.psi.SqlReference;
import com.intellij.sql.psi.stubs.elementTypes.SqlDefinitionStubElementType;

import java.util.List;

public class SqlReferenceImpl extends ASTWrapperPsiElement implements SqlReference {
  public SqlReferenceImpl(ASTNode node) {
    super(node);
  }

  @Override
  public PsiElement getElement() {
    return this;
  }

  @Override
  public String getReferenceName() {
    List<ASTNode> children = getNode().getChildren();
    String text = children.get(children.size() - 1).getText();
    return text.startsWith("\"") ? text.substring(1, text.length() - 1).replace("\"\"", "\"") : text;
  }

  @Override
  public PsiElement resolve() {
    PsiFile file = getContainingFile();
    PsiElement definition = findDefinition(file.getNode(), getReferenceName());
    return definition != null ? definition : file.getProject().findTable(getReferenceName());
  }

  @Override
  public DasType getDasType() {
    return getContainingFile().getProject().getTypeSystem().getDasType(this, resolve(), null);
  }

  private static PsiElement findDefinition(ASTNode node, String name) {
    if (node.getElementType() instanceof SqlDefinitionStubElementType definition) {
      for (ASTNode child : node.getChildren()) {
        if (child.getElementType() == definition.getReferenceType() &&
            ((SqlReference)child.getPsi()).getReferenceName().equalsIgnoreCase(name)) {
          return node.getPsi();
        }
      }
    }
    for (ASTNode child : node.getChildren()) {
      PsiElement found = findDefinition(child, name);
      if (found != null) return found;
    }
    return null;
  }
}
