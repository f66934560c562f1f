// Stands in for the IDE host: builds a column that a dialect adds to a row source.
package com.intellij.sql.dialects;

import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlTableType;

public final class SqlDialectImplUtilCore {
  public static SqlTableType.Column col(PsiElement context, PsiElement source, String name, DasType type, boolean nullable) {
    return new SqlTableType.Column(name, type);
  }
}
