/*
 * A DasType for arrays that carries only the type of its elements.
 */
package com.intellij.database.dialects.snowflake.types

import com.intellij.database.types.DasType

class SFlakeArrayType(val componentType: DasType) : DasType
