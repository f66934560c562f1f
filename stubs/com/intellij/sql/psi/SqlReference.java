// Stands in for the IDE host: a reference to a named object, what it resolves to, and its type.
package com.intellij.sql.psi;

import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;

public interface SqlReference extends PsiElement {
  PsiElement getElement();

  /** The name that is referred to: the last one of a qualified name, unquoted. */
  String getReferenceName();

  PsiElement resolve();

  DasType getDasType();
}
