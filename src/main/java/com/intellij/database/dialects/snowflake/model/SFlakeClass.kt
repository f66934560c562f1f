/*
 * A named DasObject that holds its schema both as an optional reference and as optional text.
 */
package com.intellij.database.dialects.snowflake.model

import com.intellij.database.model.DasObject
import com.intellij.database.model.basic.BasicReference

class SFlakeClass(override val name: String,
                  val classSchemaRef: BasicReference?,
                  val classSchema: String?) : DasObject
