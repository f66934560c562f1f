/*
 * These are recursive-descent rules for Snowflake DDL pieces; each takes the PsiBuilder and a
 * nesting level and returns whether it matched. A rule opens a marker with enter_section_ and
 * closes it with exit_section_. That call makes a node of the rule's element type on success, and
 * it keeps the node anyway once the rule is pinned. Optional parts live in small helpers that
 * ignore their inner result and return true. create_stream_statement builds on the others:
 * or_alter_replace, if_not_exists, then two names read by parseReference.
 */
package com.intellij.sql.dialects.snowflake;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.snowflake.SFlakeGeneratedParserUtil.*;
import static com.intellij.sql.dialects.snowflake.SFlakeTypes.*;

public class SFlakeDdlParsing {

  // CREATE [or_alter_replace] STREAM [if_not_exists] reference ON TABLE table_reference
  public static boolean create_stream_statement(PsiBuilder b, int g) {
    // recursion_guard_ fails the rule once the level g gets too deep, which is why every nested
    // call passes g + 1.
    if (!recursion_guard_(b, g, "create_stream_statement")) return false;
    // Peeking at CREATE rejects the rule before any marker exists, so statement() can try its next
    // alternative cheaply.
    if (!nextTokenIs(b, SFLAKE_CREATE)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_CREATE_STREAM_STATEMENT, null);
    r = consumeToken(b, SFLAKE_CREATE);
    r = r && create_stream_statement_1(b, g + 1);
    r = r && consumeToken(b, SFLAKE_STREAM);
    // After CREATE, the optional OR clause and STREAM, the statement is committed. "CREATE STREAM"
    // with nothing after it still returns true as a stream statement node carrying errors, and
    // other statements do not get to try that text.
    p = r; // pin = 3
    r = r && report_error_(b, create_stream_statement_3(b, g + 1));
    // From here each step is written p && step && r, so a step runs whenever the rule is pinned,
    // even if an earlier step failed. In "CREATE STREAM ON TABLE t", the reserved ON is refused as
    // a name and reported, yet ON TABLE and t are still parsed. The stream name gets its own
    // reference type, apart from the table reference after ON TABLE.
    r = p && report_error_(b, parseReference(b, g + 1, SFlakeElementTypes.Extra.SFLAKE_STREAM_REFERENCE)) && r;
    r = p && report_error_(b, consumeTokens(b, -1, SFLAKE_ON, SFLAKE_TABLE)) && r;
    r = p && parseReference(b, g + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE) && r;
    exit_section_(b, g, m, r, p, null);
    // r || p: "CREATE OR REPLACE STREAM s ON TABLE t" returns true through r, and a pinned but
    // broken statement returns true through p. Only text that never reaches STREAM makes the rule
    // fail and roll back.
    return r || p;
  }

  private static boolean create_stream_statement_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "create_stream_statement_1")) return false;
    // The result is dropped, so OR REPLACE or OR ALTER is optional here, but once OR appears it is
    // pinned inside or_alter_replace.
    or_alter_replace(b, g + 1);
    return true;
  }

  private static boolean create_stream_statement_3(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "create_stream_statement_3")) return false;
    if_not_exists(b, g + 1);
    return true;
  }

  // IF EXISTS
  public static boolean if_exists_clause(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "if_exists_clause")) return false;
    if (!nextTokenIs(b, SFLAKE_IF)) return false;
    boolean r, p;
    // This section is typed SFLAKE_IF_EXISTS_CLAUSE, so IF EXISTS becomes its own node.
    // if_not_exists and or_alter_replace open untyped sections and leave their tokens directly in
    // the parent.
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_IF_EXISTS_CLAUSE, null);
    r = consumeTokens(b, 1, SFLAKE_IF, SFLAKE_EXISTS);
    p = r; // pin = 1
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // IF NOT EXISTS
  static boolean if_not_exists(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "if_not_exists")) return false;
    if (!nextTokenIs(b, SFLAKE_IF)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeTokens(b, 1, SFLAKE_IF, SFLAKE_NOT, SFLAKE_EXISTS);
    p = r; // pin = 1
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // OR (REPLACE | ALTER)
  static boolean or_alter_replace(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "or_alter_replace")) return false;
    if (!nextTokenIs(b, SFLAKE_OR)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeToken(b, SFLAKE_OR);
    // Pinned on OR: in "CREATE OR STREAM s ON TABLE t" the missing REPLACE or ALTER is reported,
    // this rule still returns true, and the statement goes on to STREAM.
    p = r; // pin = 1
    r = r && or_alter_replace_1(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // REPLACE | ALTER
  private static boolean or_alter_replace_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "or_alter_replace_1")) return false;
    boolean r;
    r = consumeToken(b, SFLAKE_REPLACE);
    // ALTER is tried only when REPLACE is absent; either token alone satisfies the rule.
    if (!r) r = consumeToken(b, SFLAKE_ALTER);
    return r;
  }

  // <<consumeIdentifier>> [LEFT_PAREN INTEGER_TOKEN [COMMA INTEGER_TOKEN] RIGHT_PAREN]
  public static boolean type_element(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "type_element")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_BUILTIN_TYPE_ELEMENT, "<type>");
    // consumeIdentifier also accepts non-reserved keywords as the type name; with no pin, a failed
    // name drops the whole element.
    r = consumeIdentifier(b, g + 1);
    r = r && type_element_1(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  private static boolean type_element_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "type_element_1")) return false;
    type_element_1_0(b, g + 1);
    return true;
  }

  // LEFT_PAREN INTEGER_TOKEN [COMMA INTEGER_TOKEN] RIGHT_PAREN
  private static boolean type_element_1_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "type_element_1_0")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    // "NUMBER(38,0)" passes through "(", 38, the optional ",0" and ")"; "VARCHAR(10)" skips the
    // comma part; a bare "NUMBER" has no "(", so this optional part adds nothing.
    r = consumeToken(b, SFLAKE_LEFT_PAREN);
    // Pinned on "(", so "NUMBER(" with nothing valid after it reports the missing parts but still
    // counts as a type element.
    p = r; // pin = 1
    r = r && report_error_(b, consumeToken(b, SFLAKE_INTEGER_TOKEN));
    r = p && report_error_(b, type_element_1_0_2(b, g + 1)) && r;
    r = p && consumeToken(b, SFLAKE_RIGHT_PAREN) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean type_element_1_0_2(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "type_element_1_0_2")) return false;
    // The result is ignored, which makes the second integer after the comma optional.
    consumeTokens(b, 1, SFLAKE_COMMA, SFLAKE_INTEGER_TOKEN);
    return true;
  }

  /**
   * string_parser_ wraps parseString as a Parser value, one level deeper, for rules that take a
   * parser argument.
   */
  static final GeneratedParserUtilBase.Parser string_parser_ = (b, l) -> parseString(b, l + 1);
}
