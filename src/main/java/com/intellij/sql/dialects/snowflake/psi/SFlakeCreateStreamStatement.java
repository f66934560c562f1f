package com.intellij.sql.dialects.snowflake.psi;

import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlReference;
import org.jetbrains.annotations.Nullable;

/**
 * CREATE STREAM name ON TABLE table.
 */
public interface SFlakeCreateStreamStatement extends PsiElement {
  /** The table that the stream is on. */
  @Nullable SqlReference getTargetTableReference();
}
