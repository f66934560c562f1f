// Stands in for the IDE host: a language (or SQL dialect) known by its id.
package com.intellij.lang;

public class Language {
  private final String id;

  protected Language(String id) {
    this.id = id;
  }

  @Override
  public String toString() {
    return id;
  }
}
