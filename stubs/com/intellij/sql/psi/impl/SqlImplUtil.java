// Stands in for the IDE host: builds the table type of some columns.
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlTableType;

import java.util.List;

public final class SqlImplUtil {
  public static SqlTableType createType(List<SqlTableType.Column> columns, PsiElement context) {
    return new SqlTableTypeBase(columns, false);
  }
}
