// Stands in for the IDE host: the kind of a database object, known by its name.
package com.intellij.database.model;

public class ObjectKind {
  public static final ObjectKind TABLE = new ObjectKind("table");
  public static final ObjectKind FOREIGN_TABLE = new ObjectKind("foreign table");
  public static final ObjectKind FORMAT = new ObjectKind("format");
  public static final ObjectKind WAREHOUSE = new ObjectKind("warehouse");
  public static final ObjectKind SCHEDULED_EVENT = new ObjectKind("scheduled event");
  public static final ObjectKind STREAM = new ObjectKind("stream");
  public static final ObjectKind CONNECTION = new ObjectKind("connection");
  public static final ObjectKind EXCEPTION = new ObjectKind("exception");
  public static final ObjectKind DYNAMIC_TABLE = new ObjectKind("dynamic table");
  public static final ObjectKind CLASS = new ObjectKind("class");
  public static final ObjectKind CLASS_INSTANCE = new ObjectKind("class instance");
  public static final ObjectKind DATABASE_ROLE = new ObjectKind("database role");

  private final String name;

  public ObjectKind(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
