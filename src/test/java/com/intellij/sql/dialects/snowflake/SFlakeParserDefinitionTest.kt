/*
 * Checks that SFlakeParserDefinition turns Snowflake SQL into the expected tree. parse builds the
 * file and asserts that its root is SFLAKE_SQL_FILE. all walks the nodes depth-first, errors
 * collects the error elements, and statements keeps the root's composite children. shape prints a
 * subtree compactly, so a whole expression tree can be compared as one string. item wraps an
 * expression in SELECT, requires that it parse without errors, and shapes its single item. The
 * tests cover whole statements, operator precedence, literal and path forms, error recovery, and
 * how much of an incomplete statement is kept.
 */
package com.intellij.sql.dialects.snowflake

import com.intellij.lang.ASTNode
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.TokenType
import com.intellij.sql.dialects.snowflake.SFlakeTypes.*
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_SELECT_CLAUSE
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class SFlakeParserDefinitionTest {
  private fun parse(sql: String): ASTNode =
    PsiFileFactory.createFileFromText(Project(), SFlakeParserDefinition(), sql).node
      .also { assertEquals(SFlakeParserDefinition.SFLAKE_SQL_FILE, it.elementType) }

  private fun all(n: ASTNode): Sequence<ASTNode> = sequenceOf(n) + n.children.asSequence().flatMap { all(it) }
  private fun errors(n: ASTNode) = all(n).filter { it.elementType == TokenType.ERROR_ELEMENT }.toList()
  /**
   * Leaves at the top level, such as the semicolons between statements, are dropped, which leaves
   * one entry per statement.
   */
  private fun statements(n: ASTNode) = n.children.filter { !it.isLeaf }
  private fun first(n: ASTNode, type: Any) = all(n).first { it.elementType == type }

  /** Composites as NAME(children); references and numbers as their text; tokens as their text. */
  private fun shape(n: ASTNode): String {
    // The prefix and suffix are cut so that SFLAKE_BINARY_EXPRESSION prints as BINARY and
    // SFLAKE_NUMERIC_LITERAL as NUMERIC_LITERAL.
    val name = n.elementType.toString().removePrefix("SFLAKE_").removeSuffix("_EXPRESSION")
    // References and numbers print as plain text, so a + 1 shapes as BINARY(a + 1) rather than
    // nesting the leaves.
    return if (n.isLeaf || name == "REFERENCE" || name == "NUMERIC_LITERAL") n.text
    else "$name(${n.children.joinToString(" ") { shape(it) }})"
  }

  /** The shape of the only item of `SELECT expr;`, which must parse without error. */
  private fun item(expr: String): String {
    val root = parse("SELECT $expr;")
    assertEquals(listOf<String>(), errors(root).map { it.errorMessage }, expr)
    // single fails unless the clause holds exactly one composite child. The SELECT keyword and any
    // commas are leaves.
    return shape(first(root, SQL_SELECT_CLAUSE).children.single { !it.isLeaf })
  }

  @Test
  fun authenticationPoliciesAndSelectParseIntoStatements() {
    val root = parse("""
      CREATE OR REPLACE AUTHENTICATION POLICY IF NOT EXISTS p AUTHENTICATION_METHODS = ('PASSWORD', 'SAML')
        MFA_ENROLLMENT = REQUIRED CLIENT_POLICY = (JDBC_DRIVER = (MINIMUM_VERSION = '3.0')) COMMENT = 'c';
      SELECT a + 1, CASE WHEN b IS NOT NULL THEN 'y' ELSE 'n' END, f(x, 2), c IN (1, 2), d LIKE 'x%'
        FROM t WHERE e BETWEEN 1 AND 3 AND NOT g;
      DROP AUTHENTICATION POLICY IF EXISTS p;
    """)
    // First, nothing in the three statements may produce an error element.
    assertEquals(listOf<String>(), errors(root).map { it.errorMessage })
    // The destructuring also fails if there are fewer than three statements.
    val (create, select, drop) = statements(root)
    assertEquals(listOf(SFLAKE_CREATE_AUTHENTIFICATION_POLICY_STATEMENT, SFLAKE_SELECT_STATEMENT,
                        SFLAKE_DROP_AUTHENTIFICATION_POLICY_STATEMENT), statements(root).map { it.elementType })
    for (s in listOf(create, drop)) {
      assertEquals("p", first(s, SFlakeElementTypes.Extra.SFLAKE_AUTHENTIFICATION_POLICY_REFERENCE).text)
    }
    assertTrue(create.text.endsWith("COMMENT = 'c'"))
    // The SELECT statement's direct children are the SELECT clause, then FROM, then WHERE.
    assertEquals(listOf("SQL_SELECT_CLAUSE", "SFLAKE_FROM_CLAUSE", "SFLAKE_WHERE_CLAUSE"),
                 select.children.map { it.elementType.toString() })
    // IS NOT parses as one generic element between b and NULL, not as NOT applied to NULL.
    assertEquals("CASE(CASE CASE_WHEN_THEN_CLAUSE(WHEN_CLAUSE(WHEN BINARY(b GENERIC_ELEMENT(IS NOT) SPECIAL_LITERAL(NULL))) " +
                 "THEN_CLAUSE(THEN STRING_LITERAL('y'))) ELSE_CLAUSE(ELSE STRING_LITERAL('n')) END)",
                 shape(first(select, SFLAKE_CASE_EXPRESSION)))
    assertEquals("FUNCTION_CALL(f ( x , 2 ))", shape(first(select, SFLAKE_FUNCTION_CALL)))
    // The AND inside BETWEEN belongs to it. The following AND joins the range test to NOT g.
    assertEquals("WHERE_CLAUSE(WHERE BINARY(BETWEEN(e BETWEEN 1 AND 3) AND UNARY(NOT g)))",
                 shape(first(select, SFLAKE_WHERE_CLAUSE)))
  }

  @Test
  fun operatorPriorities() {
    // Each case pins one precedence: AND binds tighter than OR, and comparison tighter than NOT.
    // Unary minus binds tighter than *, BETWEEN keeps its own AND, and := groups from the right.
    assertEquals("BINARY(a OR BINARY(b AND c))", item("a OR b AND c"))
    assertEquals("UNARY(NOT BINARY(a = b))", item("NOT a = b"))
    assertEquals("BINARY(UNARY(- a) * b)", item("-a * b"))
    assertEquals("BINARY(BETWEEN(x BETWEEN 1 AND 2) AND y)", item("x BETWEEN 1 AND 2 AND y"))
    assertEquals("BINARY(a := BINARY(b := c))", item("a := b := c"))
  }

  @Test
  fun literalAndPathForms() {
    assertEquals("ARRAY_LITERAL([ 1 , 2 ])", item("[1, 2]"))
    assertEquals("OBJECT_LITERAL({ STRING_LITERAL('k') : 1 })", item("{'k': 1}"))
    assertEquals("OBJECT_LITERAL({ * })", item("{*}"))
    // $1 is a $ token followed by the number.
    assertEquals("POSITIONAL_REFERENCE($ 1)", item("$1"))
    assertEquals("DATE_LITERAL(DATE '2020-01-01')", item("DATE '2020-01-01'"))
    // The path steps after :, . and [ ] stay flat inside one UNARY node instead of nesting.
    assertEquals("UNARY(c : d . e [ 0 ])", item("c:d.e[0]"))
    // The cast target is a builtin type element that keeps its precision and scale tokens.
    assertEquals("TYPE_CAST(x :: BUILTIN_TYPE_ELEMENT(NUMBER ( 10 , 2 )))", item("x::NUMBER(10,2)"))
  }

  @Test
  fun errorRecoveryKeepsItemsAndStatements() {
    // An empty array item gives exactly one error, kept inside the array literal. The items 1 and
    // 2 survive, and the next statement is untouched.
    val array = parse("SELECT [1, , 2]; SELECT 3;")
    assertEquals(listOf(SFLAKE_SELECT_STATEMENT, SFLAKE_SELECT_STATEMENT), statements(array).map { it.elementType })
    val literal = first(array, SFLAKE_ARRAY_LITERAL)
    assertEquals(errors(array), errors(literal))
    assertEquals(1, errors(literal).size)
    assertEquals(listOf("1", "2"), literal.children.filter { it.elementType == SFLAKE_NUMERIC_LITERAL }.map { it.text })
    assertEquals("SELECT 3", statements(array)[1].text)

    // A CASE missing END ends at the semicolon. Its single error sits directly in the CASE node
    // and says END expected, and the next statement still parses.
    val case = parse("SELECT CASE WHEN a THEN 1; SELECT 2;")
    assertEquals(listOf(SFLAKE_SELECT_STATEMENT, SFLAKE_SELECT_STATEMENT), statements(case).map { it.elementType })
    val error = errors(case).single()
    assertSame(first(case, SFLAKE_CASE_EXPRESSION), error.treeParent)
    assertTrue(error.errorMessage!!.contains("END expected"), error.errorMessage)
    assertEquals("SELECT 2", statements(case)[1].text)
  }

  @Test
  fun pinsRollBackBeforeAndReportAfter() {
    // A complete CREATE STREAM gives no errors and one statement of its own type.
    val stream = parse("CREATE STREAM s ON TABLE t;")
    assertEquals(listOf<String>(), errors(stream).map { it.errorMessage })
    assertEquals(listOf(SFLAKE_CREATE_STREAM_STATEMENT), statements(stream).map { it.elementType })

    // With only the leading keywords present, the statement node is still built with its own type.
    // Its one error stays inside it rather than at file level.
    val policy = parse("CREATE AUTHENTICATION POLICY;")
    val statement = statements(policy).single()
    assertEquals(SFLAKE_CREATE_AUTHENTIFICATION_POLICY_STATEMENT, statement.elementType)
    assertEquals(1, errors(policy).size)
    assertEquals(errors(policy), errors(statement))
  }
}
