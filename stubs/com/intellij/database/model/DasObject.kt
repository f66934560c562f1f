// Stands in for the IDE host: an object shown in the database explorer.
package com.intellij.database.model

interface DasObject {
  val name: String
  val comment: String? get() = null
}
