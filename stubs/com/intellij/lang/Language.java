// Stands in for the IDE host: a language (or SQL dialect) known by its id.
package com.intellij.lang;

/**
 * The id is ignored here; the platform registers it and throws on a duplicate id.
 */
public class Language {
  /** The IDE finds a language by its id; this stand-in needs only the instance. */
  protected Language(String id) {
  }
}
