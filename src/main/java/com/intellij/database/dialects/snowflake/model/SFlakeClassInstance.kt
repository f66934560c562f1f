/*
 * A named DasObject with an optional reference to its class definition; CLASS_DEF_REF holds that
 * property's name as text.
 */
package com.intellij.database.dialects.snowflake.model

import com.intellij.database.model.DasObject
import com.intellij.database.model.basic.BasicReference

class SFlakeClassInstance(override val name: String, val classDefRef: BasicReference?) : DasObject {
  companion object {
    const val CLASS_DEF_REF = "classDefRef"
  }
}
