// Stands in for the IDE host: a table type that holds its columns.
package com.intellij.sql.psi.impl;

import com.intellij.sql.psi.SqlReference;
import com.intellij.sql.psi.SqlTableType;

import java.util.ArrayList;
import java.util.List;

public class SqlTableTypeBase implements SqlTableType {
  private final List<Column> columns;
  private final boolean unresolved;

  public SqlTableTypeBase(List<Column> columns, boolean unresolved) {
    this.columns = List.copyOf(columns);
    this.unresolved = unresolved;
  }

  /** The type of a reference whose row source is not known: no columns. */
  public static SqlTableType createUnresolvedTableType(SqlReference reference) {
    return new SqlTableTypeBase(List.of(), true);
  }

  @Override
  public List<Column> getColumns() {
    return columns;
  }

  @Override
  public SqlTableType add(SqlTableType other) {
    List<Column> all = new ArrayList<>(columns);
    all.addAll(other.getColumns());
    return new SqlTableTypeBase(all, unresolved || other.isUnresolved());
  }

  @Override
  public boolean isUnresolved() {
    return unresolved;
  }
}
