/*
 * Maps a role object to its kind's text: "role" for SFlakeRole, "database role" for
 * SFlakeDatabaseRole, and an AssertionError for any other subtype.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.snowflake.model.SFlakeAbstractRole
import com.intellij.database.dialects.snowflake.model.SFlakeDatabaseRole
import com.intellij.database.dialects.snowflake.model.SFlakeRole

internal fun SFlakeAbstractRole.role() =
  when (this) {
    is SFlakeRole -> "role"
    is SFlakeDatabaseRole -> "database role"
    else -> throw AssertionError("unreachable")
  }
