// Stands in for the IDE host: the base of a dialect's descriptions of explorer objects.
package com.intellij.database.model

import com.intellij.database.explorer.structure.DvViewOptions
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicReference
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.psi.DbPresentationCore
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project

abstract class DescriptionService {
  class Context

  open fun describeIdentity(column: BasicLikeColumn, context: Context): String? = "identity"

  open fun shouldAutoDescribe(property: BasicMetaField<*>): Boolean = property.autoDescribe

  open fun updatePresentation(project: Project, o: DasObject, viewOptions: DvViewOptions, presentation: PresentationData) {
    o.comment?.let { presentation.addText(" $it", DbPresentationCore.Attributes.INFO_ATTRS) }
  }

  fun getName(ref: BasicReference?, name: String?): String = ref?.qualifiedName ?: name ?: ""
}
