/*
 * Two concrete role kinds share one abstract base that supplies their DasObject name.
 */
package com.intellij.database.dialects.snowflake.model

import com.intellij.database.model.DasObject

abstract class SFlakeAbstractRole(override val name: String) : DasObject

class SFlakeRole(name: String) : SFlakeAbstractRole(name)

class SFlakeDatabaseRole(name: String) : SFlakeAbstractRole(name)
