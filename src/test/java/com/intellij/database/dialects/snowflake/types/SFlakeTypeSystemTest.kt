/*
 * Checks SFlakeTypeSystem against parsed Snowflake SQL and against bare type names. parse makes a
 * project that carries the type system and adds one table for each name it is given. It then
 * parses the SQL with SFlakeParserDefinition and returns the file node. Tests look up table
 * references or object literals in that tree and ask the type system for their types. Direct
 * checks cover name normalization, categories, array types and which functions accept *.
 */
package com.intellij.database.dialects.snowflake.types

import com.intellij.database.Dbms
import com.intellij.database.psi.DbTable
import com.intellij.database.types.DasTypeCategory
import com.intellij.lang.ASTNode
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFileFactory
import com.intellij.sql.dialects.BuiltinFunction
import com.intellij.sql.dialects.snowflake.SFlakeParserDefinition
import com.intellij.sql.dialects.snowflake.SFlakeTypes
import com.intellij.sql.psi.SqlCompositeElementTypes
import com.intellij.sql.psi.SqlReference
import com.intellij.sql.psi.SqlTableType
import com.intellij.sql.psi.impl.SqlImplUtil
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SFlakeTypeSystemTest {
  private val typeSystem = SFlakeTypeSystem(Dbms("SNOWFLAKE"))

  private fun parse(sql: String, vararg tables: String): ASTNode {
    val project = Project().also { it.typeSystem = typeSystem }
    for (table in tables) {
      // Every table gets the same two columns, a number and b varchar, so the expectations below
      // name a and b whatever the table is called.
      val columns = listOf(SqlTableType.Column("a", typeSystem.createType("number")), SqlTableType.Column("b", typeSystem.createType("varchar")))
      project.addTable(DbTable(table, SqlImplUtil.createType(columns, null)))
    }
    return PsiFileFactory.createFileFromText(project, SFlakeParserDefinition(), sql).node
  }

  /**
   * Pre-order walk, parent before children, so first and last below find matches in source order.
   */
  private fun nodes(node: ASTNode): Sequence<ASTNode> = sequenceOf(node) + node.children.asSequence().flatMap { nodes(it) }

  private fun streamUseType(vararg tables: String): SqlTableType {
    // The ON TABLE t reference comes before the one in FROM s, so last picks the use of stream s.
    val from = nodes(parse("CREATE STREAM s ON TABLE t; SELECT * FROM s;", *tables))
      .last { it.elementType == SqlCompositeElementTypes.SQL_TABLE_REFERENCE }
    // The FROM reference is expected to yield a SqlTableType whether or not table t exists.
    return (from.psi as SqlReference).dasType as SqlTableType
  }

  @Test
  fun streamColumns() {
    // With t registered, the stream's type is t's columns followed by three METADATA$ columns.
    // ACTION and ROW_ID are varchar, and ISUPDATE is boolean.
    val known = streamUseType("t")
    assertFalse(known.isUnresolved)
    assertEquals(listOf("a number", "b varchar", "METADATA\$ACTION varchar", "METADATA\$ISUPDATE boolean", "METADATA\$ROW_ID varchar"),
                 known.columns.map { "${it.name} ${it.type}" })
    // Without t, the stream's type is unresolved and has no columns, not even the metadata ones.
    val unknown = streamUseType()
    assertTrue(unknown.isUnresolved)
    assertEquals(emptyList<SqlTableType.Column>(), unknown.columns)
  }

  @Test
  fun namesAndCategories() {
    assertEquals("geography", typeSystem.getNormalizedTypeName("GEOGRAPHY"))
    // Normalization is more than lower-casing. NUMBER(10,2) and DECIMAL both become float,
    // TIMESTAMP_NTZ becomes timestamp, and an unknown name such as FOO falls back to variant.
    assertEquals("float", typeSystem.getNormalizedTypeName("NUMBER(10,2)"))
    assertEquals("float", typeSystem.getNormalizedTypeName("DECIMAL"))
    assertEquals("timestamp", typeSystem.getNormalizedTypeName("TIMESTAMP_NTZ"))
    assertEquals("variant", typeSystem.getNormalizedTypeName("FOO"))
    // BITSTRING is a string but VARBIT is bytes. OBJECT is a record and INT an integer.
    assertEquals(DasTypeCategory.STRING, typeSystem.getTypeCategoryByName("BITSTRING"))
    assertEquals(DasTypeCategory.BYTES, typeSystem.getTypeCategoryByName("VARBIT"))
    assertEquals(DasTypeCategory.RECORD, typeSystem.getTypeCategoryByName("OBJECT"))
    assertEquals(DasTypeCategory.INTEGER, typeSystem.getTypeCategoryByName("INT"))
  }

  @Test
  fun arraysAndAsteriskArguments() {
    val component = typeSystem.createType("varchar")
    // The array type keeps the very component instance it was given.
    assertSame(component, (typeSystem.createArrayType(component) as SFlakeArrayType).componentType)
    // Besides count, the names hash, HASH_AGG and search, in the cases written here, take *. sum
    // does not.
    for (name in listOf("hash", "HASH_AGG", "search", "count")) assertTrue(typeSystem.supportsAsteriskArgument(BuiltinFunction(name)), name)
    assertFalse(typeSystem.supportsAsteriskArgument(BuiltinFunction("sum")))
  }

  @Test
  fun asteriskInObjectLiteral() {
    // {*} as a SELECT item over table t. Its * is a SFLAKE_REFERENCE child of the object literal.
    val literal = nodes(parse("SELECT {*} FROM t;", "t")).first { it.elementType == SFlakeTypes.SFLAKE_OBJECT_LITERAL }
    val asterisk = literal.children.first { it.elementType == SFlakeTypes.SFLAKE_REFERENCE }
    // With the * itself as the context, the expected columns are t's a and b.
    val type = typeSystem.getUnqualifiedAsteriskType(asterisk.psi) as SqlTableType
    assertEquals(listOf("a", "b"), type.columns.map { it.name })
  }
}
