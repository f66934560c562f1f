// Stands in for the IDE host: a built-in type, by its name and category; it prints as its name.
package com.intellij.database.types;

public record DasBuiltinType(String name, DasTypeCategory category) implements DasType {
  @Override
  public String toString() {
    return name;
  }
}
