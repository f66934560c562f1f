// Stands in for the IDE host: a built-in function of a dialect, by its name.
package com.intellij.sql.dialects;

public class BuiltinFunction {
  private final String name;

  public BuiltinFunction(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
