/*
 * These rules cover the query side. select_statement is a SELECT clause with optional FROM and
 * WHERE, and top_query_expression adds parenthesized queries that recurse back into it, so nesting
 * goes as deep as the recursion guard allows. SELECT items and FROM items are comma lists built by
 * SFlakeGeneratedParser.comma_list, each item with an optional alias; both alias kinds share
 * alias_definition but get different node types. Value expressions and table calls come from
 * SFlakeExpressionParsing, and names go through parseReference with the reference type each place
 * needs. Pins decide whether a partial query is kept with errors or rolled back for the next
 * alternative.
 */
package com.intellij.sql.dialects.snowflake;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.snowflake.SFlakeGeneratedParserUtil.*;
import static com.intellij.sql.dialects.snowflake.SFlakeTypes.*;

public class SFlakeDmlParsing {

  // [AS] <<consumeIdentifier>>
  static boolean alias_definition(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "alias_definition")) return false;
    boolean r;
    // A plain marker: exit_section_ keeps it on success and rolls back on failure. In "AS FROM",
    // the consumed AS goes back to the stream when FROM, a reserved keyword, is refused as a name.
    Marker m = enter_section_(b);
    r = alias_definition_0(b, g + 1);
    r = r && consumeIdentifier(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean alias_definition_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "alias_definition_0")) return false;
    // AS is optional, so "t x" and "t AS x" give the same alias.
    consumeToken(b, SFLAKE_AS);
    return true;
  }

  // OP_MUL
  public static boolean asterisk_ref(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "asterisk_ref")) return false;
    if (!nextTokenIs(b, SFLAKE_OP_MUL)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, SFLAKE_OP_MUL);
    // The bare "*" becomes one SFLAKE_REFERENCE node.
    exit_section_(b, m, SFLAKE_REFERENCE, r);
    return r;
  }

  // <<parseReference SFLAKE_REFERENCE>> <<parseArgumentListTail>>
  public static boolean explicit_procedure_call_expression(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "explicit_procedure_call_expression")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_FUNCTION_CALL, null);
    // No pin: if the name is not followed by "(", the whole call rolls back. Once "(" is consumed,
    // parseArgumentListTail returns true and reports problems inside the parentheses as errors.
    r = parseReference(b, g + 1, SFLAKE_REFERENCE);
    r = r && parseArgumentListTail(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // FROM comma_list(from_item)
  public static boolean from_clause(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "from_clause")) return false;
    if (!nextTokenIs(b, SFLAKE_FROM)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_FROM_CLAUSE, null);
    r = consumeToken(b, SFLAKE_FROM);
    // Pinned on FROM: "SELECT a FROM" with no item still yields a FROM clause node, with the
    // missing item reported.
    p = r; // pin = 1
    // from_item is passed as a Parser, so comma_list repeats it after every comma.
    r = r && SFlakeGeneratedParser.comma_list(b, g + 1, SFlakeDmlParsing::from_item);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // from_table_expression [from_alias_definition]
  static boolean from_item(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "from_item")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = from_table_expression(b, g + 1);
    r = r && from_item_1(b, g + 1);
    // If the table expression fails, the marker rolls back; an alias alone is never accepted.
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean from_item_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "from_item_1")) return false;
    // The alias is optional, and because consumeIdentifier refuses reserved keywords, the WHERE in
    // "FROM t WHERE x" is not taken as an alias of t.
    from_alias_definition(b, g + 1);
    return true;
  }

  // alias_definition
  public static boolean from_alias_definition(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "from_alias_definition")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_FROM_ALIAS_DEFINITION, null);
    r = alias_definition(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // call_arg_table_expression | parenthesized_query_expression | <<parseReference SQL_TABLE_REFERENCE>>
  static boolean from_table_expression(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "from_table_expression")) return false;
    boolean r;
    // Alternatives run in order and the first success wins; a plain table name is tried last.
    r = SFlakeExpressionParsing.call_arg_table_expression(b, g + 1);
    if (!r) r = parenthesized_query_expression(b, g + 1);
    if (!r) r = parseReference(b, g + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    return r;
  }

  // LEFT_PAREN top_query_expression RIGHT_PAREN
  public static boolean parenthesized_query_expression(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "parenthesized_query_expression")) return false;
    if (!nextTokenIs(b, SFLAKE_LEFT_PAREN)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_PARENTHESIZED_EXPRESSION, null);
    r = consumeToken(b, SFLAKE_LEFT_PAREN);
    r = r && top_query_expression(b, g + 1);
    // Pinned only after "(" and a whole query. "(1, 2)" is not a query, so the marker rolls back
    // and other alternatives may try it. "(SELECT a" with no ")" is kept, and the missing
    // parenthesis is reported.
    p = r; // pin = 2
    r = r && consumeToken(b, SFLAKE_RIGHT_PAREN);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // <<parseReference SQL_TABLE_REFERENCE>> DOT OP_MUL
  public static boolean qualified_asterisk_ref(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "qualified_asterisk_ref")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // For "t.*", the table reference covers t, then DOT and "*" follow. For "t.a", parseReference
    // takes all of t.a, DOT is then missing, and the whole item rolls back.
    r = parseReference(b, g + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    r = r && consumeTokens(b, 0, SFLAKE_DOT, SFLAKE_OP_MUL);
    // The table reference ends up nested inside an SFLAKE_REFERENCE node that spans the whole
    // "t.*".
    exit_section_(b, m, SFLAKE_REFERENCE, r);
    return r;
  }

  // SELECT [DISTINCT | ALL] comma_list(select_item)
  public static boolean select_clause(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_clause")) return false;
    if (!nextTokenIs(b, SFLAKE_SELECT)) return false;
    boolean r, p;
    // The clause node uses the host's shared SQL_SELECT_CLAUSE type rather than a dialect type.
    Marker m = enter_section_(b, g, _NONE_, SqlCompositeElementTypes.SQL_SELECT_CLAUSE, null);
    r = consumeToken(b, SFLAKE_SELECT);
    // Pinned on SELECT, so any text starting with SELECT becomes a select clause, however broken
    // the rest is.
    p = r; // pin = 1
    r = r && report_error_(b, select_clause_1(b, g + 1));
    // "SELECT DISTINCT a, b" gives one clause with the modifier and two items; the item list is
    // still attempted after a pinned SELECT even when an earlier part failed.
    r = p && SFlakeGeneratedParser.comma_list(b, g + 1, SFlakeDmlParsing::select_item) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean select_clause_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_clause_1")) return false;
    select_clause_1_0(b, g + 1);
    return true;
  }

  // DISTINCT | ALL
  private static boolean select_clause_1_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_clause_1_0")) return false;
    boolean r;
    r = consumeToken(b, SFLAKE_DISTINCT);
    if (!r) r = consumeToken(b, SFLAKE_ALL);
    return r;
  }

  // EXCLUDE (p_list(column_reference) | column_reference)
  public static boolean select_except_clause(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_except_clause")) return false;
    if (!nextTokenIs(b, SFLAKE_EXCLUDE)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_SELECT_EXCEPT_CLAUSE, null);
    r = consumeToken(b, SFLAKE_EXCLUDE);
    // Pinned on EXCLUDE, so an EXCLUDE followed by neither form keeps the clause and reports the
    // missing column.
    p = r; // pin = 1
    r = r && select_except_clause_1(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean select_except_clause_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_except_clause_1")) return false;
    boolean r;
    // p_list needs "(" first, so "EXCLUDE (a, b)" takes the list form and "EXCLUDE a" falls
    // through to a single column reference.
    r = SFlakeGeneratedParser.p_list(b, g + 1, column_reference_parser_);
    if (!r) r = parseReference(b, g + 1, SFLAKE_COLUMN_REFERENCE);
    return r;
  }

  // (asterisk_ref | qualified_asterisk_ref) [select_regex_filter_clause | select_except_clause] | value_expression [column_alias_definition]
  static boolean select_item(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_item")) return false;
    boolean r;
    // The asterisk-item form is tried first; only if it fails is the item read as a value
    // expression with an optional alias.
    r = SFlakeExpressionParsing.object_literal_asterisk_item(b, g + 1);
    if (!r) r = select_item_1(b, g + 1);
    return r;
  }

  private static boolean select_item_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_item_1")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = SFlakeExpressionParsing.value_expression(b, g + 1);
    r = r && select_item_1_1(b, g + 1);
    // A failed value expression rolls the whole item back, leaving the error to the enclosing
    // list.
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean select_item_1_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_item_1_1")) return false;
    // "a AS x" and "a x" both give an alias, while "a FROM t" stops at the reserved FROM and has
    // none.
    column_alias_definition(b, g + 1);
    return true;
  }

  // alias_definition
  public static boolean column_alias_definition(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "column_alias_definition")) return false;
    boolean r;
    // Column and FROM aliases share alias_definition; only the node type, here
    // SFLAKE_COLUMN_ALIAS_DEFINITION, tells them apart in the tree.
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_COLUMN_ALIAS_DEFINITION, null);
    r = alias_definition(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // ILIKE string
  public static boolean select_regex_filter_clause(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_regex_filter_clause")) return false;
    if (!nextTokenIs(b, SFLAKE_ILIKE)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_SELECT_REGEX_FILTER_CLAUSE, null);
    r = consumeToken(b, SFLAKE_ILIKE);
    // Pinned on ILIKE: a non-string after it, as in "ILIKE 5", keeps the clause and reports the
    // missing string.
    p = r; // pin = 1
    r = r && parseString(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // select_clause [from_clause] [where_clause]
  public static boolean select_statement(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_statement")) return false;
    if (!nextTokenIs(b, SFLAKE_SELECT)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_SELECT_STATEMENT, null);
    r = select_clause(b, g + 1);
    // Pinned once select_clause succeeds, and select_clause succeeds whenever SELECT is seen, so
    // every SELECT commits the statement.
    p = r; // pin = 1
    // FROM and WHERE are each optional and tried only in this order, so in "SELECT a WHERE x FROM
    // t" the trailing FROM t is not part of this statement.
    r = r && report_error_(b, select_statement_1(b, g + 1));
    r = p && select_statement_2(b, g + 1) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean select_statement_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_statement_1")) return false;
    from_clause(b, g + 1);
    return true;
  }

  private static boolean select_statement_2(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "select_statement_2")) return false;
    where_clause(b, g + 1);
    return true;
  }

  // select_statement | parenthesized_query_expression
  public static boolean top_query_expression(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "top_query_expression")) return false;
    boolean r;
    r = select_statement(b, g + 1);
    // A select comes first; otherwise a parenthesized query, which recurses into this rule, so
    // "((SELECT a))" gives two nested parenthesized nodes.
    if (!r) r = parenthesized_query_expression(b, g + 1);
    return r;
  }

  // WHERE value_expression
  public static boolean where_clause(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "where_clause")) return false;
    if (!nextTokenIs(b, SFLAKE_WHERE)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_WHERE_CLAUSE, null);
    r = consumeToken(b, SFLAKE_WHERE);
    p = r; // pin = 1
    // WHERE takes exactly one value expression.
    r = r && SFlakeExpressionParsing.value_expression(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  /**
   * column_reference_parser_ is the Parser form of a column reference, which p_list needs in
   * select_except_clause_1.
   */
  static final GeneratedParserUtilBase.Parser column_reference_parser_ = (b, l) -> parseReference(b, l + 1, SFLAKE_COLUMN_REFERENCE);
}
