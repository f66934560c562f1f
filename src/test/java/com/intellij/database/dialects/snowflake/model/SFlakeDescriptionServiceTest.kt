/*
 * Pins how SFlakeDescriptionService presents objects and which fields it describes automatically.
 * describe runs updatePresentation into a fresh PresentationData and returns its fragments. Each
 * case compares them with a single INFO-styled text that begins with a space. The cases cover
 * class instances with a full, two-part or missing class reference, classes with and without a
 * reference, and a plain object whose comment is shown.
 */
package com.intellij.database.dialects.snowflake.model

import com.intellij.database.explorer.structure.DvViewOptions
import com.intellij.database.model.DasObject
import com.intellij.database.model.DescriptionService
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicReference
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.psi.DbPresentationCore
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SFlakeDescriptionServiceTest {
  private val service = SFlakeDescriptionService()

  /**
   * Builds a new Project, view options and PresentationData on each call and returns only the
   * resulting fragments.
   */
  private fun describe(o: DasObject) =
    PresentationData().also { service.updatePresentation(Project(), o, DvViewOptions(), it) }.fragments

  private fun info(text: String) = listOf(text to DbPresentationCore.Attributes.INFO_ATTRS)

  @Test
  fun presentation() {
    assertEquals(info(" DB.S.C"), describe(SFlakeClassInstance("i", BasicReference("DB", "S", "C"))))
    assertEquals(info(" S.C"), describe(SFlakeClassInstance("i", BasicReference("S", "C"))))
    // With no reference, the text is only the leading space.
    assertEquals(info(" "), describe(SFlakeClassInstance("i", null)))

    assertEquals(info(" DB.S"), describe(SFlakeClass("c", BasicReference("DB", "S"), "T")))
    // Without a reference, a class shows its third argument instead.
    assertEquals(info(" T"), describe(SFlakeClass("c", null, "T")))

    val table = object : DasObject {
      override val name = "t"
      override val comment = "note"
    }
    assertEquals(info(" note"), describe(table))
  }

  @Test
  fun autoDescribeAndIdentity() {
    // The class definition reference field is always described. A field named comment is described
    // only when the second argument is true.
    assertTrue(service.shouldAutoDescribe(BasicMetaField<Any>(SFlakeClassInstance.CLASS_DEF_REF, false)))
    assertFalse(service.shouldAutoDescribe(BasicMetaField<Any>("comment", false)))
    assertTrue(service.shouldAutoDescribe(BasicMetaField<Any>("comment", true)))
    // A column-like object with nothing set gets no identity description.
    assertNull(service.describeIdentity(object : BasicLikeColumn {}, DescriptionService.Context()))
  }
}
