// Stands in for the IDE host: the text attributes of database explorer nodes.
package com.intellij.database.psi

import com.intellij.ui.SimpleTextAttributes

class DbPresentationCore {
  object Attributes {
    @JvmField val INFO_ATTRS = SimpleTextAttributes("info")
  }
}
