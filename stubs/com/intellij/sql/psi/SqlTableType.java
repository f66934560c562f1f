// Stands in for the IDE host: the type of a row source, its columns in order.
package com.intellij.sql.psi;

import com.intellij.database.types.DasType;

import java.util.List;

public interface SqlTableType extends DasType {
  List<Column> getColumns();

  /** These columns followed by the other type's. */
  SqlTableType add(SqlTableType other);

  /** Whether the row source could not be resolved, so that its columns are not known. */
  boolean isUnresolved();

  record Column(String name, DasType type) {
  }
}
