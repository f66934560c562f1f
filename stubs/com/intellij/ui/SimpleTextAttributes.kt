// Stands in for the IDE host: a named text style.
package com.intellij.ui

/**
 * Holds only a name, unlike the IntelliJ Platform class, which holds a style and colors.
 */
data class SimpleTextAttributes(val name: String)
