// Stands in for the IDE host: composite element types shared by all SQL dialects.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import com.intellij.sql.util.SqlTokenRegistry;

public class SqlCompositeElementTypes {
  public static final SqlReferenceElementType SQL_TABLE_REFERENCE =
    getCompositeRefType("SQL_TABLE_REFERENCE", ObjectKind.TABLE, true);
  public static final SqlReferenceElementType SQL_FOREIGN_TABLE_REFERENCE =
    getCompositeRefType("SQL_FOREIGN_TABLE_REFERENCE", ObjectKind.FOREIGN_TABLE, true);
  /** The list of items of a SELECT. */
  public static final SqlCompositeElementType SQL_SELECT_CLAUSE = SqlTokenRegistry.getCompositeType("SQL_SELECT_CLAUSE");

  /** Whether the object is schema-scoped matters to qualification in the IDE, not to this stand-in. */
  public static SqlReferenceElementType getCompositeRefType(String name, ObjectKind kind, boolean schemaScoped) {
    return (SqlReferenceElementType)SqlTokenRegistry.getCompositeType(name, n -> new SqlReferenceElementType(n, kind));
  }
}
