// Stands in for the IDE host: a reference to a model object by its names, outermost first.
package com.intellij.database.model.basic

class BasicReference(private vararg val names: String) {
  val name: String get() = names.last()

  val qualifiedName: String get() = names.joinToString(".")

  fun getParentName(level: Int): String? = names.getOrNull(names.size - 1 - level)
}
