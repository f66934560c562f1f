// Stands in for the IDE host: the open project. It holds what the host knows from the project's
// database connection (its introspected tables, by name) and the type system of the project's dialect.
package com.intellij.openapi.project;

import com.intellij.database.dialects.base.types.DasTypeSystemImpl;
import com.intellij.database.psi.DbTable;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Project {
  private final Map<String, DbTable> tables = new LinkedHashMap<>();
  private DasTypeSystemImpl typeSystem;

  public DasTypeSystemImpl getTypeSystem() {
    return typeSystem;
  }

  public void setTypeSystem(DasTypeSystemImpl typeSystem) {
    this.typeSystem = typeSystem;
  }

  public void addTable(DbTable table) {
    tables.put(table.getName().toUpperCase(Locale.ROOT), table);
  }

  public DbTable findTable(String name) {
    return tables.get(name.toUpperCase(Locale.ROOT));
  }
}
