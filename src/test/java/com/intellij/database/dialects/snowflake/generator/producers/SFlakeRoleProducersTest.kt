/*
 * Checks the keyword that each role kind reports: "role" for SFlakeRole and "database role" for
 * SFlakeDatabaseRole. An anonymous subclass of the abstract base that overrides nothing must throw
 * AssertionError.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.snowflake.model.SFlakeAbstractRole
import com.intellij.database.dialects.snowflake.model.SFlakeDatabaseRole
import com.intellij.database.dialects.snowflake.model.SFlakeRole
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SFlakeRoleProducersTest {
  @Test
  fun roleKeyword() {
    assertEquals("role", SFlakeRole("R").role())
    assertEquals("database role", SFlakeDatabaseRole("R").role())
    assertThrows<AssertionError> { object : SFlakeAbstractRole("R") {}.role() }
  }
}
