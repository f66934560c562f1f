/*
 * Checks the stub registry that SFlakeStubRegistryExtension fills. definitions walks a parsed tree
 * and, for each node whose type has a serializer and defines objects, lists the kind and name of
 * its reference children in source order. Other tests check that the file type and every field of
 * SFlakeElementTypes.Stubs have serializers, and that two types have their expected factory or
 * serializer. A last test checks that the element types declared in both SFlakeTypes and
 * SFlakeElementTypes are the same objects, whichever class loads first.
 */
package com.intellij.sql.dialects.snowflake.psi.stubs

import com.intellij.lang.ASTNode
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.stubs.StubRegistry
import com.intellij.psi.tree.IElementType
import com.intellij.sql.dialects.snowflake.SFlakeElementTypes
import com.intellij.sql.dialects.snowflake.SFlakeParserDefinition
import com.intellij.sql.dialects.snowflake.SFlakeTypes
import com.intellij.sql.psi.SqlReference
import com.intellij.sql.psi.stubs.elementTypes.SqlDefinitionStubElementType
import com.intellij.sql.psi.stubs.factories.SqlTableStubElementFactory
import com.intellij.sql.psi.stubs.serializers.SqlFileStubSerializer
import com.intellij.sql.psi.stubs.serializers.SqlTableStubSerializer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.net.URLClassLoader

class SFlakeStubRegistryExtensionTest {
  /**
   * The registry is filled by the extension under test when the test instance is made.
   */
  private val registry = StubRegistry().also { SFlakeStubRegistryExtension().register(it) }

  private fun definitions(node: ASTNode): List<String> {
    val type = node.elementType
    // Both conditions are needed: a registered serializer, and a definition type that names which
    // child reference carries the defined name.
    val own = if (registry.getStubSerializer(type) != null && type is SqlDefinitionStubElementType) {
      // Only direct children of that reference type count, so the t in ON TABLE t is not listed
      // for the stream.
      node.children.filter { it.elementType == type.referenceType }
        .map { "${type.referenceType.objectKind} ${(it.psi as SqlReference).referenceName}" }
    }
    else emptyList()
    return own + node.children.flatMap { definitions(it) }
  }

  @Test
  fun indexesCreatedObjects() {
    val file = PsiFileFactory.createFileFromText(Project(), SFlakeParserDefinition(),
                                                 "CREATE AUTHENTICATION POLICY p; SELECT 1; CREATE STREAM s ON TABLE t;")
    // SELECT 1 defines nothing, so only the policy and the stream appear, each as its kind
    // followed by its name.
    assertEquals(listOf("authentification policy p", "stream s"), definitions(file.node))
  }

  @Test
  fun everyStubTypeHasItsSerializer() {
    assertTrue(registry.getStubSerializer(SFlakeParserDefinition.SFLAKE_SQL_FILE) is SqlFileStubSerializer)
    // Reflection covers every public static field of Stubs, so a stub type without a serializer
    // fails here, with the field name as the message.
    for (field in SFlakeElementTypes.Stubs::class.java.fields) assertNotNull(registry.getStubSerializer(field.get(null) as IElementType), field.name)
    val external = SFlakeElementTypes.Stubs.SFLAKE_CREATE_EXTERNAL_TABLE_STATEMENT
    // The external table statement uses the shared table stub factory and serializer.
    assertTrue(registry.getStubFactory(external) is SqlTableStubElementFactory)
    assertTrue(registry.getStubSerializer(external) is SqlTableStubSerializer)
    val alter = SFlakeElementTypes.Stubs.SFLAKE_ALTER_DATABASE_ROLE_STATEMENT
    // This type is its own serializer, and its defined name comes from a database role reference.
    assertSame(alter, registry.getStubSerializer(alter))
    assertSame(SFlakeElementTypes.Extra.SFLAKE_DATABASE_ROLE_REFERENCE, alter.referenceType)
  }

  /** In a fresh class loader, either interface may be loaded first: the same-named types are one. */
  @Test
  fun typesAreJoinedWhicheverLoadsFirst() {
    // Each order gets its own class loader, so the static initialization of both classes runs
    // again with the chosen class first.
    for (first in listOf("SFlakeTypes", "SFlakeElementTypes\$Stubs")) {
      val urls = System.getProperty("java.class.path").split(File.pathSeparator).map { File(it).toURI().toURL() }
      // With the platform loader as parent, the classes already loaded by the test are not reused.
      // use closes the loader after each round.
      URLClassLoader(urls.toTypedArray(), ClassLoader.getPlatformClassLoader()).use { loader ->
        fun field(owner: String, name: String) = Class.forName("com.intellij.sql.dialects.snowflake.$owner", true, loader).getField(name).get(null)
        Class.forName("com.intellij.sql.dialects.snowflake.$first", true, loader)
        // Both sides come from the same fresh loader, so assertSame fails if either initialization
        // order created two separate objects for one name.
        assertSame(field("SFlakeElementTypes\$Stubs", "SFLAKE_CREATE_STREAM_STATEMENT"), field("SFlakeTypes", "SFLAKE_CREATE_STREAM_STATEMENT"))
        assertSame(field("SFlakeElementTypes\$Misc", "SFLAKE_LAZY_CODE_BLOCK"), field("SFlakeTypes", "SFLAKE_LAZY_CODE_BLOCK"))
      }
    }
    // The same holds in the test's own class loader.
    assertSame(SFlakeElementTypes.Stubs.SFLAKE_CREATE_AUTHENTIFICATION_POLICY_STATEMENT, SFlakeTypes.SFLAKE_CREATE_AUTHENTIFICATION_POLICY_STATEMENT)
  }
}
