// Stands in for the IDE host: the text of a tree node, as fragments with their attributes.
package com.intellij.ide.projectView

import com.intellij.ui.SimpleTextAttributes

class PresentationData {
  val fragments = mutableListOf<Pair<String, SimpleTextAttributes>>()

  fun addText(text: String, attributes: SimpleTextAttributes) {
    fragments += text to attributes
  }
}
