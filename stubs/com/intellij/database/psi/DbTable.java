// Stands in for the IDE host: a table of the project's database, as the host has introspected it.
package com.intellij.database.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlTableType;

public class DbTable implements PsiElement {
  private final String name;
  private final SqlTableType type;

  public DbTable(String name, SqlTableType type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public SqlTableType getType() {
    return type;
  }

  /** A table of the database stands in no parsed file. */
  @Override
  public ASTNode getNode() {
    return null;
  }

  @Override
  public PsiElement getParent() {
    return null;
  }
}
