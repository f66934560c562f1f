/*
 * Snowflake type system that sorts type names into categories by substring and maps each category
 * to one default name. getNormalizedTypeName combines getTypeCategoryByName and
 * getDefaultTypeName, so every name except GEOGRAPHY collapses to one canonical name per category.
 * Arrays are built as SFlakeArrayType. A reference to a stream is typed as its target table's
 * columns plus three metadata columns. It also lets hash, hash_agg and search take a * argument,
 * and it starts the lookup for an unqualified * at an enclosing object literal.
 */
package com.intellij.database.dialects.snowflake.types

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.types.DasTypeSystemImpl
import com.intellij.database.symbols.DasSymbol
import com.intellij.database.types.DasType
import com.intellij.database.types.DasTypeCategory
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.BuiltinFunction
import com.intellij.sql.dialects.SqlDialectImplUtilCore
import com.intellij.sql.dialects.snowflake.psi.SFlakeCreateStreamStatement
import com.intellij.sql.psi.SqlReference
import com.intellij.sql.psi.SqlTableType
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.sql.psi.impl.SqlObjectLiteralExpression
import com.intellij.sql.psi.impl.SqlTableTypeBase

class SFlakeTypeSystem(dbms: Dbms) : DasTypeSystemImpl(dbms) {

  override fun getNormalizedTypeName(name: String) : String {
    return if(name.equals("GEOGRAPHY", ignoreCase = true)) {
      super.getNormalizedTypeName(name)
    }
    else {
      // For example, "DECIMAL(10,2)" contains "dec", so it becomes REAL and is normalized as
      // "float", dropping its precision; "STRING" becomes "varchar".
      super.getNormalizedTypeName(getDefaultTypeName(getTypeCategoryByName(name)))
    }
  }

  /**
   * Categories without an entry here fall back to "variant".
   */
  fun getDefaultTypeName(cat: DasTypeCategory): String {
    return when (cat) {
      DasTypeCategory.INTEGER -> "integer"
      DasTypeCategory.BOOLEAN -> "boolean"
      DasTypeCategory.REAL -> "float"
      DasTypeCategory.STRING -> "varchar"
      DasTypeCategory.BYTES -> "binary"
      DasTypeCategory.DATE_TIME, DasTypeCategory.TIMESTAMP -> "timestamp"
      DasTypeCategory.DATE -> "date"
      DasTypeCategory.TIME -> "time"
      DasTypeCategory.RECORD -> "object"
      else -> "variant"
    }
  }

  /**
   * Checks are case-insensitive substring tests run top to bottom, and the first hit wins. Any
   * name containing "bit" is therefore BYTES, and "TIMESTAMP_NTZ" reaches the timestamp branch.
   */
  override fun getTypeCategoryByName(typeName: String): DasTypeCategory  = when {
    StringUtil.containsIgnoreCase(typeName, "string") -> DasTypeCategory.STRING
    StringUtil.containsIgnoreCase(typeName, "bit") -> DasTypeCategory.BYTES
    StringUtil.containsIgnoreCase(typeName, "dec") -> DasTypeCategory.REAL
    StringUtil.containsIgnoreCase(typeName, "numeric") -> DasTypeCategory.REAL
    StringUtil.containsIgnoreCase(typeName, "timestamp") -> DasTypeCategory.TIMESTAMP
    StringUtil.containsIgnoreCase(typeName, "object") -> DasTypeCategory.RECORD
    else -> super.getTypeCategoryByName(typeName)
  }

  override fun doCreateArrayType(componentType: DasType): SFlakeArrayType {
    return SFlakeArrayType(componentType)
  }

  override fun getDasType(ref: SqlReference?, resolved: PsiElement?, symbol: DasSymbol?): DasType {
    if (ref != null && resolved is SFlakeCreateStreamStatement) {
      // If the stream's target table is missing or its type is not a table type, an unresolved
      // table type for the reference is returned.
      val baseType = resolved.targetTableReference?.dasType as? SqlTableType ?: return SqlTableTypeBase.createUnresolvedTableType(ref)
      val refElement = ref.element
      // stream columns: the target table's columns plus the stream metadata columns
      val extraType = SqlImplUtil.createType(
        listOf(
          SqlDialectImplUtilCore.col(refElement, resolved, "METADATA\$ACTION", stringType, false),
          SqlDialectImplUtilCore.col(refElement, resolved, "METADATA\$ISUPDATE", booleanType, false),
          SqlDialectImplUtilCore.col(refElement, resolved, "METADATA\$ROW_ID", stringType, false)),
        refElement)
      return baseType.add(extraType)
    }
    return super.getDasType(ref, resolved, symbol)
  }

  /**
   * Names are compared ignoring case; every other function keeps the base rule.
   */
  override fun supportsAsteriskArgument(definition: BuiltinFunction): Boolean {
    val name = definition.name
    return name.equals("hash", ignoreCase = true) ||
           name.equals("hash_agg", ignoreCase = true) ||
           name.equals("search", ignoreCase = true) ||
           super.supportsAsteriskArgument(definition)
  }

  /**
   * When * sits directly inside an object literal, the literal is passed instead of *, so the base
   * lookup starts from it.
   */
  override fun getUnqualifiedAsteriskType(element: PsiElement): DasType? {
    return super.getUnqualifiedAsteriskType(element.parent as? SqlObjectLiteralExpression ?: element)
  }
}
