/*
 * Adjusts how Snowflake model objects are described in presentations. updatePresentation sends
 * classes and class instances to private helpers that append an INFO_ATTRS suffix, and passes
 * every other object to the base DescriptionService. Identity columns get no identity description,
 * and the class-definition reference property is always auto-described.
 */
package com.intellij.database.dialects.snowflake.model

import com.intellij.database.explorer.structure.DvViewOptions
import com.intellij.database.model.DasObject
import com.intellij.database.model.DescriptionService
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.psi.DbPresentationCore
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project

class SFlakeDescriptionService : DescriptionService() {
  override fun describeIdentity(column: BasicLikeColumn, context: Context): String? = null

  override fun shouldAutoDescribe(property: BasicMetaField<*>): Boolean =
    if (property.id == SFlakeClassInstance.CLASS_DEF_REF) true else super.shouldAutoDescribe(property)

  override fun updatePresentation(project: Project,
                                  o: DasObject,
                                  viewOptions: DvViewOptions,
                                  presentation: PresentationData) {
    if (o is SFlakeClass) {
      describeClass(presentation, o)
    }
    else if (o is SFlakeClassInstance) {
      describeClassInstance(presentation, o)
    }
    else {
      super.updatePresentation(project, o, viewOptions, presentation)
    }
  }

  private fun describeClass(presentation: PresentationData, o: SFlakeClass) {
    // The suffix is a space plus whatever the inherited getName builds from the class's schema
    // reference and schema.
    presentation.addText(" " + getName(o.classSchemaRef, o.classSchema), DbPresentationCore.Attributes.INFO_ATTRS)
  }

  private fun describeClassInstance(presentation: PresentationData, o: SFlakeClassInstance) {
    val classRef = o.classDefRef
    val className = classRef?.name
    // Parent names at depth 1 and 2 serve as schema and database; a null class reference makes all
    // three parts null.
    val schemaName = classRef?.getParentName(1)
    val databaseName = classRef?.getParentName(2)

    // Only the parts that are present are appended, each but the class followed by a dot. With
    // only schema S and class C this gives "S.C", and with all three null it gives an empty
    // string, so just a space is added.
    val classFqName =
      StringBuilder().apply {
        if (databaseName != null) {
          append(databaseName)
          append(".")
        }

        if (schemaName != null) {
          append(schemaName)
          append(".")
        }

        if (className != null) {
          append(className)
        }
      }.toString()

    presentation.addText(" $classFqName", DbPresentationCore.Attributes.INFO_ATTRS)
  }
}
