// Stands in for the IDE host: a database management system, known by its name.
package com.intellij.database;

public final class Dbms {
  private final String name;

  public Dbms(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
