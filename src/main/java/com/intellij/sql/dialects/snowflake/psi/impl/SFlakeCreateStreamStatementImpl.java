/*
 * Backs CREATE STREAM nodes in PSI. getTargetTableReference scans the statement's direct children
 * and returns the first table reference it finds, or null when there is none.
 */
package com.intellij.sql.dialects.snowflake.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.sql.dialects.snowflake.psi.SFlakeCreateStreamStatement;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlReference;
import org.jetbrains.annotations.Nullable;

public class SFlakeCreateStreamStatementImpl extends ASTWrapperPsiElement implements SFlakeCreateStreamStatement {
  public SFlakeCreateStreamStatementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable SqlReference getTargetTableReference() {
    // Only direct children are checked, so a table reference nested deeper is not found.
    for (ASTNode child : getNode().getChildren()) {
      if (child.getElementType() == SqlCompositeElementTypes.SQL_TABLE_REFERENCE) return (SqlReference)child.getPsi();
    }
    return null;
  }
}
