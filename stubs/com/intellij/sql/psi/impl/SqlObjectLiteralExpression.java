// Stands in for the IDE host: the element of an object literal {..}.
package com.intellij.sql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

public class SqlObjectLiteralExpression extends ASTWrapperPsiElement {
  public SqlObjectLiteralExpression(ASTNode node) {
    super(node);
  }
}
