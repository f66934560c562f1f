/*
 * Recursive-descent rules for Snowflake SQL expressions on IntelliJ's PsiBuilder: literals, CASE,
 * comparison and pattern operators, semi-structured path access, row and value lists, plus CREATE
 * and DROP AUTHENTICATION POLICY statements with their option lists. The rules advance one shared
 * builder and use the enter_section_ and exit_section_ helpers of GeneratedParserUtilBase to open
 * markers, build PSI nodes, roll back failed alternatives and run recovery predicates. Expressions
 * enter through value_expression or root_expr. root_expr parses one operand, then root_expr_0
 * loops over postfix and binary operators, taking only those whose threshold is above the priority
 * argument l, which gives precedence and associativity. The g argument is a nesting depth, passed
 * on as g + 1 by most callers and checked by recursion_guard_ on entry.
 */
package com.intellij.sql.dialects.snowflake;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.snowflake.SFlakeGeneratedParserUtil.*;
import static com.intellij.sql.dialects.snowflake.SFlakeTypes.*;

/**
 * Each parse method takes the shared PsiBuilder b and a depth g, and returns true when its rule
 * matched, leaving the builder just past the matched tokens. In methods with a pin flag p,
 * returning r || p means that a rule whose leading part matched still counts as present when later
 * parts fail. Those later failures are reported as errors instead of undoing the rule.
 */
public class SFlakeExpressionParsing {

  // value_expression
  static boolean array_item(PsiBuilder b, int g) {
    // recursion_guard_ makes the rule fail once the depth g grows too large, so deeply nested
    // input stops here instead of exhausting the Java stack.
    if (!recursion_guard_(b, g, "array_item")) return false;
    boolean r;
    // A section with no element type creates no node of its own. It exists so that exit_section_
    // can run the recovery predicate after the item.
    Marker m = enter_section_(b, g, _NONE_);
    r = value_expression(b, g + 1);
    // After the item, tokens are skipped while array_item_recover returns true. A malformed
    // element therefore ends at the next separator, and the remaining items of the array still
    // parse as separate items.
    exit_section_(b, g, m, r, false, SFlakeExpressionParsing::array_item_recover);
    return r;
  }

  // LEFT_BRACKET root_expr RIGHT_BRACKET
  static boolean array_item_indexer(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "array_item_indexer")) return false;
    // Cheap prefilter: when the next token is not '[', the method fails before any marker is
    // created.
    if (!nextTokenIs(b, SFLAKE_LEFT_BRACKET)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeToken(b, SFLAKE_LEFT_BRACKET);
    // The indexer is pinned as soon as '[' is consumed. From then on a bad index or a missing ']'
    // is reported as an error, and the method still returns true.
    p = r;
    // Priority -1 lets the index be any full expression, including OR, AND and assignment.
    r = r && report_error_(b, root_expr(b, g + 1, -1));
    // Because of the `p && ... && r` order, consumeToken still runs after a failed index
    // expression, so a closing ']' that follows is consumed rather than left behind.
    r = p && consumeToken(b, SFLAKE_RIGHT_BRACKET) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // stops at COMMA, RIGHT_BRACKET or SEMICOLON
  static boolean array_item_recover(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "array_item_recover")) return false;
    boolean r;
    // The _NOT_ section makes this a negative lookahead: the builder is restored whatever the
    // inner call consumed. The predicate only tests the current token and is true while none of
    // the stop tokens is next.
    Marker m = enter_section_(b, g, _NOT_);
    r = !array_item_recover_0(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  private static boolean array_item_recover_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "array_item_recover_0")) return false;
    boolean r;
    // The three alternatives are single distinct tokens, so their order does not affect the
    // result; a failed consumeTokenFast consumes nothing.
    r = consumeTokenFast(b, SFLAKE_COMMA);
    if (!r) r = consumeTokenFast(b, SFLAKE_RIGHT_BRACKET);
    if (!r) r = consumeTokenFast(b, SFLAKE_SEMICOLON);
    return r;
  }

  // LEFT_BRACKET (&RIGHT_BRACKET | comma_list(array_item)) RIGHT_BRACKET
  public static boolean array_literal(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "array_literal")) return false;
    // The "<literal>" argument names the expected construct in messages when the prefilter fails.
    if (!nextTokenIs(b, "<literal>", SFLAKE_LEFT_BRACKET)) return false;
    boolean r;
    // No pin is used here. If any part fails, such as a missing ']', the whole literal is rolled
    // back to the '[' and the caller can try other alternatives.
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_ARRAY_LITERAL, "<literal>");
    r = consumeToken(b, SFLAKE_LEFT_BRACKET);
    r = r && array_literal_1(b, g + 1);
    r = r && consumeToken(b, SFLAKE_RIGHT_BRACKET);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  private static boolean array_literal_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "array_literal_1")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The empty-array case is tested first. For "[]" the lookahead sees ']' without consuming it,
    // comma_list is skipped, and the literal's own consumeToken then takes the bracket.
    r = array_literal_1_0(b, g + 1);
    // Non-empty arrays are parsed as a comma-separated list whose elements go through array_item,
    // so each element gets the recovery set up there.
    if (!r) r = SFlakeGeneratedParser.comma_list(b, g + 1, SFlakeExpressionParsing::array_item);
    exit_section_(b, m, null, r);
    return r;
  }

  // &RIGHT_BRACKET
  private static boolean array_literal_1_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "array_literal_1_0")) return false;
    boolean r;
    // The _AND_ section is a positive lookahead: it succeeds when ']' is next and then restores
    // the position, so the bracket remains for the caller.
    Marker m = enter_section_(b, g, _AND_);
    r = consumeToken(b, SFLAKE_RIGHT_BRACKET);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  /**
   * The nine alternatives each start with a different keyword, so at most one of them can match at
   * a given position. The order only decides which is tried first.
   */
  static boolean authentication_policy_option(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "authentication_policy_option")) return false;
    boolean r;
    // If no alternative matches, the marker is rolled back and the method returns false. That
    // false result ends the option loop in create_authentification_policy_statement_6.
    Marker m = enter_section_(b);
    r = authentication_policy_option_0(b, g + 1);
    if (!r) r = authentication_policy_option_1(b, g + 1);
    if (!r) r = authentication_policy_option_2(b, g + 1);
    if (!r) r = authentication_policy_option_3(b, g + 1);
    if (!r) r = authentication_policy_option_4(b, g + 1);
    if (!r) r = authentication_policy_option_5(b, g + 1);
    if (!r) r = authentication_policy_option_6(b, g + 1);
    if (!r) r = authentication_policy_option_7(b, g + 1);
    if (!r) r = authentication_policy_option_8(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // AUTHENTICATION_METHODS OP_EQ p_list(string)
  private static boolean authentication_policy_option_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "authentication_policy_option_0")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    // Pin index 1 commits this option once its keyword matches. A missing OP_EQ is then reported
    // as an error instead of rejecting the option, and p keeps the option counted as present.
    r = consumeTokens(b, 1, SFLAKE_AUTHENTICATION_METHODS, SFLAKE_OP_EQ);
    p = r;
    // Each list element is read with SFlakeDdlParsing.string_parser_.
    r = r && SFlakeGeneratedParser.p_list(b, g + 1, SFlakeDdlParsing.string_parser_);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // CLIENT_TYPES OP_EQ p_list(string)
  private static boolean authentication_policy_option_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "authentication_policy_option_1")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeTokens(b, 1, SFLAKE_CLIENT_TYPES, SFLAKE_OP_EQ);
    p = r;
    // Parsed the same way as AUTHENTICATION_METHODS, only keyed on CLIENT_TYPES.
    r = r && SFlakeGeneratedParser.p_list(b, g + 1, SFlakeDdlParsing.string_parser_);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // CLIENT_POLICY OP_EQ p_list(client_policy_options)
  private static boolean authentication_policy_option_2(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "authentication_policy_option_2")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeTokens(b, 1, SFLAKE_CLIENT_POLICY, SFLAKE_OP_EQ);
    p = r;
    // Each list element is a full client_policy_options entry: a driver keyword with its
    // MINIMUM_VERSION setting.
    r = r && SFlakeGeneratedParser.p_list(b, g + 1, SFlakeExpressionParsing::client_policy_options);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // SECURITY_INTEGRATIONS OP_EQ p_list(string)
  private static boolean authentication_policy_option_3(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "authentication_policy_option_3")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeTokens(b, 1, SFLAKE_SECURITY_INTEGRATIONS, SFLAKE_OP_EQ);
    p = r;
    // Parsed the same way as the other string-list options, keyed on SECURITY_INTEGRATIONS.
    r = r && SFlakeGeneratedParser.p_list(b, g + 1, SFlakeDdlParsing.string_parser_);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // MFA_ENROLLMENT OP_EQ mfa_enrollment_value
  private static boolean authentication_policy_option_4(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "authentication_policy_option_4")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeTokens(b, 1, SFLAKE_MFA_ENROLLMENT, SFLAKE_OP_EQ);
    p = r;
    // The value after '=' comes from mfa_enrollment_value, which accepts a fixed keyword or any
    // string.
    r = r && mfa_enrollment_value(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // MFA_POLICY OP_EQ mfa_policy_options
  private static boolean authentication_policy_option_5(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "authentication_policy_option_5")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeTokens(b, 1, SFLAKE_MFA_POLICY, SFLAKE_OP_EQ);
    p = r;
    // The right-hand side is the list parsed by mfa_policy_options.
    r = r && mfa_policy_options(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // PAT_POLICY OP_EQ mfa_policy_options
  private static boolean authentication_policy_option_6(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "authentication_policy_option_6")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeTokens(b, 1, SFLAKE_PAT_POLICY, SFLAKE_OP_EQ);
    p = r;
    // PAT_POLICY reuses mfa_policy_options, so it accepts the same ALLOWED_METHODS,
    // ENFORCE_MFA_ON_EXTERNAL_AUTHENTICATION and MFA_AUTHENTICATION_METHODS entries as MFA_POLICY.
    r = r && mfa_policy_options(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // WORKLOAD_IDENTITY_POLICY OP_EQ mfa_policy_options
  private static boolean authentication_policy_option_7(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "authentication_policy_option_7")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeTokens(b, 1, SFLAKE_WORKLOAD_IDENTITY_POLICY, SFLAKE_OP_EQ);
    p = r;
    // WORKLOAD_IDENTITY_POLICY shares the same option list as MFA_POLICY and PAT_POLICY.
    r = r && mfa_policy_options(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // COMMENT OP_EQ string
  private static boolean authentication_policy_option_8(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "authentication_policy_option_8")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeTokens(b, 1, SFLAKE_COMMENT, SFLAKE_OP_EQ);
    p = r;
    // The comment text is a single string read by parseString.
    r = r && parseString(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // NOT BETWEEN | BETWEEN
  static boolean between_op(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "between_op")) return false;
    // Prefilter: unless the next token is BETWEEN or NOT, the operator cannot start here and the
    // method fails without opening a marker.
    if (!nextTokenIsSmart(b, SFLAKE_BETWEEN, SFLAKE_NOT)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The two-token NOT BETWEEN form is tried first. When NOT is followed by something else,
    // between_op_0 rolls back, bare BETWEEN fails on the NOT token, and the whole method returns
    // false.
    r = between_op_0(b, g + 1);
    if (!r) r = consumeTokenSmart(b, SFLAKE_BETWEEN);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean between_op_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "between_op_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // Pin 0 means no partial commit: either both NOT and BETWEEN are consumed or nothing is.
    r = consumeTokensSmart(b, 0, SFLAKE_NOT, SFLAKE_BETWEEN);
    exit_section_(b, m, null, r);
    return r;
  }

  // non_bool_expr AND non_bool_expr
  static boolean between_range(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "between_range")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    // between_range_0 always succeeds without consuming anything, so p becomes true on entry. Once
    // BETWEEN has matched, the range never makes the expression fail; missing bounds or a missing
    // AND only produce errors.
    r = between_range_0(b, g + 1);
    p = r;
    // The lower bound is parsed by non_bool_expr at priority 5, so it cannot swallow the AND. In
    // "x BETWEEN 1 AND 10" the lower bound stops after 1 and the AND is consumed on the next line
    // as the separator.
    r = r && report_error_(b, non_bool_expr(b, g + 1));
    // Wrapping the AND in report_error_ lets parsing go on to the upper bound even when the AND is
    // missing, so the upper bound is still built as a node.
    r = p && report_error_(b, consumeToken(b, SFLAKE_AND)) && r;
    r = p && non_bool_expr(b, g + 1) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean between_range_0(PsiBuilder b, int g) {
    return true;
  }

  public static boolean boolean_literal(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "boolean_literal")) return false;
    boolean r;
    // TRUE, FALSE and UNKNOWN all become SFLAKE_BOOLEAN_LITERAL. There is no token prefilter, so
    // all three consume attempts may run before the method fails.
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_BOOLEAN_LITERAL, "<literal>");
    r = consumeToken(b, SFLAKE_TRUE);
    if (!r) r = consumeToken(b, SFLAKE_FALSE);
    if (!r) r = consumeToken(b, SFLAKE_UNKNOWN);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // TABLE LEFT_PAREN (query | procedure call | reference | string) RIGHT_PAREN
  public static boolean call_arg_table_expression(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "call_arg_table_expression")) return false;
    // The prefilter on TABLE lets the method fail cheaply for every other token.
    if (!nextTokenIs(b, SFLAKE_TABLE)) return false;
    boolean r, p;
    // Produces an SFLAKE_EXPLICIT_TABLE_EXPRESSION node around the whole TABLE( ... ) form.
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_EXPLICIT_TABLE_EXPRESSION, null);
    // Pin index 2 commits only after both TABLE and '(' have matched. A bare TABLE with no
    // parenthesis fails here and is rolled back, leaving it to other rules.
    r = consumeTokens(b, 2, SFLAKE_TABLE, SFLAKE_LEFT_PAREN);
    p = r;
    r = r && report_error_(b, call_arg_table_expression_2(b, g + 1));
    r = p && consumeToken(b, SFLAKE_RIGHT_PAREN) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean call_arg_table_expression_2(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "call_arg_table_expression_2")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The first alternative that succeeds wins. A query is tried before a procedure call, then a
    // custom reference expression, then a table reference, and a string literal comes last.
    r = SFlakeDmlParsing.top_query_expression(b, g + 1);
    if (!r) r = SFlakeDmlParsing.explicit_procedure_call_expression(b, g + 1);
    if (!r) r = parseCustomReferenceExpression(b, g + 1);
    // This alternative builds the reference with element type SQL_TABLE_REFERENCE, so it is
    // resolved as a table name.
    if (!r) r = parseReference(b, g + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    if (!r) r = parseString(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // stops at reserved keywords, WHEN, THEN, ELSE, END, RIGHT_PAREN or completion
  static boolean case_clause_recover(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_clause_recover")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // A token is skipped only when both checks allow it: it is not a CASE clause boundary, and
    // statement_recover also permits skipping. Recovery therefore never runs past the end of a
    // statement.
    r = case_clause_recover_0(b, g + 1);
    r = r && SFlakeGeneratedParser.statement_recover(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean case_clause_recover_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_clause_recover_0")) return false;
    boolean r;
    // Negative lookahead over the stop set: the result is true when none of the stop conditions
    // holds, and the position is restored either way.
    Marker m = enter_section_(b, g, _NOT_);
    r = !case_clause_recover_0_0(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  private static boolean case_clause_recover_0_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_clause_recover_0_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The reserved-keyword check runs before the single-token checks. The token checks are
    // mutually exclusive, so their order does not change the result.
    r = reservedKeywordCondition(b, g + 1);
    if (!r) r = consumeTokenFast(b, SFLAKE_WHEN);
    if (!r) r = consumeTokenFast(b, SFLAKE_THEN);
    if (!r) r = consumeTokenFast(b, SFLAKE_ELSE);
    if (!r) r = consumeTokenFast(b, SFLAKE_END);
    if (!r) r = consumeTokenFast(b, SFLAKE_RIGHT_PAREN);
    if (!r) r = isCompletionHere(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // (case_expr_when_then_clause+ | value_expression case_expr_when_then_clause+) [case_expr_else_clause]
  static boolean case_expr_body(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_expr_body")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    // First comes the WHEN-clause shape, either searched or with an operand. Once it matches, the
    // rule is pinned, so an ELSE problem is reported instead of failing the body.
    r = case_expr_body_0(b, g + 1);
    p = r;
    r = r && case_expr_body_1(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean case_expr_body_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_expr_body_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The searched form is tried first. For "CASE WHEN a THEN 1 END" it matches directly. For
    // "CASE x WHEN 1 THEN 2 END" it fails at x, and the second alternative parses x as the operand
    // before the WHEN clauses.
    r = case_expr_body_0_0(b, g + 1);
    if (!r) r = case_expr_body_0_1(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean case_expr_body_0_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_expr_body_0_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // At least one WHEN/THEN pair is required, and further pairs are collected in the loop below.
    r = case_expr_when_then_clause(b, g + 1);
    while (r) {
      int c = current_position_(b);
      if (!case_expr_when_then_clause(b, g + 1)) break;
      // empty_element_parsed_guard_ ends the loop when an iteration reports success without moving
      // the builder, so the repetition cannot spin forever at one position.
      if (!empty_element_parsed_guard_(b, "case_expr_body_0_0", c)) break;
    }
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean case_expr_body_0_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_expr_body_0_1")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    // Pinned after the operand value, so "CASE x END" with no WHEN reports an error and still
    // counts as a CASE body.
    r = value_expression(b, g + 1);
    p = r;
    r = r && case_expr_body_0_1_1(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean case_expr_body_0_1_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_expr_body_0_1_1")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = case_expr_when_then_clause(b, g + 1);
    while (r) {
      int c = current_position_(b);
      if (!case_expr_when_then_clause(b, g + 1)) break;
      if (!empty_element_parsed_guard_(b, "case_expr_body_0_1_1", c)) break;
    }
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean case_expr_body_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_expr_body_1")) return false;
    // ELSE is optional: its result is ignored and this step always succeeds.
    case_expr_else_clause(b, g + 1);
    return true;
  }

  // ELSE value_expression
  public static boolean case_expr_else_clause(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_expr_else_clause")) return false;
    boolean r, p;
    // The clause is pinned on ELSE. If the value after it is bad, case_clause_recover skips ahead
    // to the next clause boundary, END or ')'.
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_ELSE_CLAUSE, "<case expr else clause>");
    r = consumeToken(b, SFLAKE_ELSE);
    p = r;
    r = r && value_expression(b, g + 1);
    exit_section_(b, g, m, r, p, SFlakeExpressionParsing::case_clause_recover);
    return r || p;
  }

  // THEN value_expression
  public static boolean case_expr_then_clause(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_expr_then_clause")) return false;
    boolean r, p;
    // THEN clauses are pinned and recovered the same way as ELSE, and produce SFLAKE_THEN_CLAUSE
    // nodes.
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_THEN_CLAUSE, "<case expr then clause>");
    r = consumeToken(b, SFLAKE_THEN);
    p = r;
    r = r && value_expression(b, g + 1);
    exit_section_(b, g, m, r, p, SFlakeExpressionParsing::case_clause_recover);
    return r || p;
  }

  // WHEN value_expression
  public static boolean case_expr_when_clause(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_expr_when_clause")) return false;
    boolean r, p;
    // WHEN clauses are pinned on the WHEN keyword and produce SFLAKE_WHEN_CLAUSE nodes, with the
    // same recovery.
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_WHEN_CLAUSE, "<case expr when clause>");
    r = consumeToken(b, SFLAKE_WHEN);
    p = r;
    r = r && value_expression(b, g + 1);
    exit_section_(b, g, m, r, p, SFlakeExpressionParsing::case_clause_recover);
    return r || p;
  }

  // case_expr_when_clause case_expr_then_clause
  public static boolean case_expr_when_then_clause(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_expr_when_then_clause")) return false;
    boolean r, p;
    // The pair node SFLAKE_CASE_WHEN_THEN_CLAUSE is pinned once its WHEN clause matched. "WHEN a"
    // without a THEN still gives a pair node, with the missing THEN reported.
    Marker m = enter_section_(b, g, _COLLAPSE_, SFLAKE_CASE_WHEN_THEN_CLAUSE, "<case expr when then clause>");
    r = case_expr_when_clause(b, g + 1);
    p = r;
    r = r && case_expr_then_clause(b, g + 1);
    exit_section_(b, g, m, r, p, SFlakeExpressionParsing::case_clause_recover);
    return r || p;
  }

  /**
   * Sixteen single-token alternatives. No marker is needed, because a failed consumeToken consumes
   * nothing.
   */
  static boolean client_policy_option(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "client_policy_option")) return false;
    boolean r;
    r = consumeToken(b, SFLAKE_JDBC_DRIVER);
    if (!r) r = consumeToken(b, SFLAKE_ODBC_DRIVER);
    if (!r) r = consumeToken(b, SFLAKE_PYTHON_DRIVER);
    if (!r) r = consumeToken(b, SFLAKE_JAVASCRIPT_DRIVER);
    if (!r) r = consumeToken(b, SFLAKE_C_DRIVER);
    if (!r) r = consumeToken(b, SFLAKE_GO_DRIVER);
    if (!r) r = consumeToken(b, SFLAKE_PHP_DRIVER);
    if (!r) r = consumeToken(b, SFLAKE_DOTNET_DRIVER);
    if (!r) r = consumeToken(b, SFLAKE_SQL_API);
    if (!r) r = consumeToken(b, SFLAKE_SNOWPIPE_STREAMING_CLIENT_SDK);
    if (!r) r = consumeToken(b, SFLAKE_PY_CORE);
    if (!r) r = consumeToken(b, SFLAKE_SPROC_PYTHON);
    if (!r) r = consumeToken(b, SFLAKE_PYTHON_SNOWPARK);
    if (!r) r = consumeToken(b, SFLAKE_SQL_ALCHEMY);
    if (!r) r = consumeToken(b, SFLAKE_SNOWPARK);
    if (!r) r = consumeToken(b, SFLAKE_SNOWFLAKE_CLIENT);
    return r;
  }

  // client_policy_option OP_EQ LEFT_PAREN MINIMUM_VERSION OP_EQ string RIGHT_PAREN
  static boolean client_policy_options(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "client_policy_options")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = client_policy_option(b, g + 1);
    p = r;
    // Pin -1 reports each missing token of the "= ( MINIMUM_VERSION =" sequence as an error.
    // report_error_ keeps parsing on to the version string and ')'.
    r = r && report_error_(b, consumeTokens(b, -1, SFLAKE_OP_EQ, SFLAKE_LEFT_PAREN, SFLAKE_MINIMUM_VERSION, SFLAKE_OP_EQ));
    r = p && report_error_(b, parseString(b, g + 1)) && r;
    r = p && consumeToken(b, SFLAKE_RIGHT_PAREN) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  /**
   * Seven single-token comparison operators with no marker. Both not-equal token forms are
   * accepted.
   */
  static boolean comparison_op(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "comparison_op")) return false;
    boolean r;
    r = consumeTokenSmart(b, SFLAKE_OP_EQ);
    if (!r) r = consumeTokenSmart(b, SFLAKE_OP_GE);
    if (!r) r = consumeTokenSmart(b, SFLAKE_OP_GT);
    if (!r) r = consumeTokenSmart(b, SFLAKE_OP_LE);
    if (!r) r = consumeTokenSmart(b, SFLAKE_OP_LT);
    if (!r) r = consumeTokenSmart(b, SFLAKE_OP_NEQ);
    if (!r) r = consumeTokenSmart(b, SFLAKE_OP_NEQ2);
    return r;
  }

  // CREATE [or_alter_replace] AUTHENTICATION POLICY [if_not_exists] reference authentication_policy_option*
  public static boolean create_authentification_policy_statement(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "create_authentification_policy_statement")) return false;
    if (!nextTokenIs(b, SFLAKE_CREATE)) return false;
    boolean r, p;
    // Produces an SFLAKE_CREATE_AUTHENTIFICATION_POLICY_STATEMENT node.
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_CREATE_AUTHENTIFICATION_POLICY_STATEMENT, null);
    r = consumeToken(b, SFLAKE_CREATE);
    // The OR ALTER / OR REPLACE part is optional: its wrapper always returns true.
    r = r && create_authentification_policy_statement_1(b, g + 1);
    // With pin index 1 the statement is committed once AUTHENTICATION follows CREATE. For "CREATE
    // TABLE ..." this call fails, the whole rule rolls back, and other CREATE statements can be
    // tried.
    r = r && consumeTokens(b, 1, SFLAKE_AUTHENTICATION, SFLAKE_POLICY);
    p = r;
    r = r && report_error_(b, create_authentification_policy_statement_4(b, g + 1));
    // The policy name becomes a reference of the extra type
    // SFLAKE_AUTHENTIFICATION_POLICY_REFERENCE.
    r = p && report_error_(b, parseReference(b, g + 1, SFlakeElementTypes.Extra.SFLAKE_AUTHENTIFICATION_POLICY_REFERENCE)) && r;
    // Zero or more options may follow, so this step never fails the statement.
    r = p && create_authentification_policy_statement_6(b, g + 1) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean create_authentification_policy_statement_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "create_authentification_policy_statement_1")) return false;
    SFlakeDdlParsing.or_alter_replace(b, g + 1);
    return true;
  }

  private static boolean create_authentification_policy_statement_4(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "create_authentification_policy_statement_4")) return false;
    SFlakeDdlParsing.if_not_exists(b, g + 1);
    return true;
  }

  private static boolean create_authentification_policy_statement_6(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "create_authentification_policy_statement_6")) return false;
    // The loop stops at the first token that starts none of the nine options.
    while (true) {
      int c = current_position_(b);
      if (!authentication_policy_option(b, g + 1)) break;
      if (!empty_element_parsed_guard_(b, "create_authentification_policy_statement_6", c)) break;
    }
    return true;
  }

  public static boolean date_literal(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "date_literal")) return false;
    // Prefilter on the DATE keyword.
    if (!nextTokenIs(b, "<literal>", SFLAKE_DATE)) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_DATE_LITERAL, "<literal>");
    r = consumeToken(b, SFLAKE_DATE);
    // There is no pin, so a DATE not followed by a string fails and is restored. DATE is then left
    // for the later alternatives of literal_impl and root_expr, for example a function call.
    r = r && parseString(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // DROP AUTHENTICATION POLICY [if_exists_clause] reference
  public static boolean drop_authentification_policy_statement(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "drop_authentification_policy_statement")) return false;
    if (!nextTokenIs(b, SFLAKE_DROP)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_DROP_AUTHENTIFICATION_POLICY_STATEMENT, null);
    // Pin index 2 commits only after both DROP and AUTHENTICATION match. "DROP TABLE ..." fails on
    // the second token and rolls back for other DROP rules.
    r = consumeTokens(b, 2, SFLAKE_DROP, SFLAKE_AUTHENTICATION, SFLAKE_POLICY);
    p = r;
    // IF EXISTS is optional: its wrapper always returns true.
    r = r && report_error_(b, drop_authentification_policy_statement_3(b, g + 1));
    r = p && parseReference(b, g + 1, SFlakeElementTypes.Extra.SFLAKE_AUTHENTIFICATION_POLICY_REFERENCE) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean drop_authentification_policy_statement_3(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "drop_authentification_policy_statement_3")) return false;
    SFlakeDdlParsing.if_exists_clause(b, g + 1);
    return true;
  }

  // comma_list(value_expression)
  public static boolean evaluable_comma_list_expression(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "evaluable_comma_list_expression")) return false;
    boolean r;
    // The comma list is wrapped in an SFLAKE_PARENTHESIZED_EXPRESSION marker with the _COLLAPSE_
    // modifier.
    Marker m = enter_section_(b, g, _COLLAPSE_, SFLAKE_PARENTHESIZED_EXPRESSION, "<evaluable comma list expression>");
    r = SFlakeGeneratedParser.comma_list(b, g + 1, SFlakeExpressionParsing::value_expression);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // &LEFT_PAREN query_or_value | select_statement | evaluable_comma_list_expression
  public static boolean evaluable_expression(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "evaluable_expression")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, null, "<evaluable expression>");
    // Three alternatives in order: a parenthesized query-or-value when '(' comes next, then a bare
    // SELECT, then a plain comma list of value expressions.
    r = evaluable_expression_0(b, g + 1);
    if (!r) r = SFlakeDmlParsing.select_statement(b, g + 1);
    if (!r) r = evaluable_comma_list_expression(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  private static boolean evaluable_expression_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "evaluable_expression_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = evaluable_expression_0_0(b, g + 1);
    // query_or_value is attempted only after the lookahead confirmed '(', and the lookahead itself
    // consumes nothing.
    r = r && query_or_value(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // &LEFT_PAREN
  private static boolean evaluable_expression_0_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "evaluable_expression_0_0")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _AND_);
    r = consumeToken(b, SFLAKE_LEFT_PAREN);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // NOT IN | IN
  static boolean in_op(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "in_op")) return false;
    // Same prefilter pattern as between_op, for IN and NOT.
    if (!nextTokenIsSmart(b, SFLAKE_IN, SFLAKE_NOT)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // NOT IN is tried before IN. A NOT that is not followed by IN is rolled back, and the method
    // then fails.
    r = in_op_0(b, g + 1);
    if (!r) r = consumeTokenSmart(b, SFLAKE_IN);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean in_op_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "in_op_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokensSmart(b, 0, SFLAKE_NOT, SFLAKE_IN);
    exit_section_(b, m, null, r);
    return r;
  }

  public static boolean interval_literal(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "interval_literal")) return false;
    // INTERVAL followed by a string. Without the string the section fails and restores the
    // position, as for DATE.
    if (!nextTokenIs(b, "<literal>", SFLAKE_INTERVAL)) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_INTERVAL_LITERAL, "<literal>");
    r = consumeToken(b, SFLAKE_INTERVAL);
    r = r && parseString(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // IS NOT DISTINCT FROM | IS DISTINCT FROM
  static boolean is_distinct_op(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "is_distinct_op")) return false;
    // Both forms start with IS, so this prefilter rejects every other token at once.
    if (!nextTokenIsSmart(b, SFLAKE_IS)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The longer IS NOT DISTINCT FROM form is tried first. If neither form matches, as with "IS
    // NOT NULL", both roll back and the method fails, leaving IS for is_null_expr_0.
    r = is_distinct_op_0(b, g + 1);
    if (!r) r = is_distinct_op_1(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean is_distinct_op_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "is_distinct_op_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokensSmart(b, 0, SFLAKE_IS, SFLAKE_NOT, SFLAKE_DISTINCT, SFLAKE_FROM);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean is_distinct_op_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "is_distinct_op_1")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokensSmart(b, 0, SFLAKE_IS, SFLAKE_DISTINCT, SFLAKE_FROM);
    exit_section_(b, m, null, r);
    return r;
  }

  // IS NOT | IS
  static boolean is_op(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "is_op")) return false;
    if (!nextTokenIsSmart(b, SFLAKE_IS)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // IS NOT is tried before plain IS, so NOT becomes part of the operator rather than the start
    // of the operand.
    r = is_op_0(b, g + 1);
    if (!r) r = consumeTokenSmart(b, SFLAKE_IS);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean is_op_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "is_op_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokensSmart(b, 0, SFLAKE_IS, SFLAKE_NOT);
    exit_section_(b, m, null, r);
    return r;
  }

  // NOT LIKE | LIKE | NOT ILIKE | ILIKE
  static boolean like_op(PsiBuilder b, int g) {
    // There is no prefilter; the four forms are tried in order. Each NOT form is tried before its
    // plain form, and a NOT form that fails rolls back completely.
    if (!recursion_guard_(b, g, "like_op")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = like_op_0(b, g + 1);
    if (!r) r = consumeTokenSmart(b, SFLAKE_LIKE);
    if (!r) r = like_op_2(b, g + 1);
    if (!r) r = consumeTokenSmart(b, SFLAKE_ILIKE);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean like_op_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "like_op_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokensSmart(b, 0, SFLAKE_NOT, SFLAKE_LIKE);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean like_op_2(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "like_op_2")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokensSmart(b, 0, SFLAKE_NOT, SFLAKE_ILIKE);
    exit_section_(b, m, null, r);
    return r;
  }

  /**
   * literal_impl needs no marker, because each alternative restores the builder when it fails.
   * Most alternatives first check their own starting token, so non-matches are cheap.
   */
  static boolean literal_impl(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "literal_impl")) return false;
    boolean r;
    r = null_literal(b, g + 1);
    if (!r) r = special_literal(b, g + 1);
    if (!r) r = boolean_literal(b, g + 1);
    if (!r) r = numeric_literal(b, g + 1);
    if (!r) r = timestamp_literal(b, g + 1);
    if (!r) r = date_literal(b, g + 1);
    if (!r) r = time_literal(b, g + 1);
    if (!r) r = interval_literal(b, g + 1);
    // A positional reference such as "$1" is accepted as a literal in this list.
    if (!r) r = positional_reference(b, g + 1);
    if (!r) r = array_literal(b, g + 1);
    if (!r) r = object_literal(b, g + 1);
    return r;
  }

  static boolean mfa_allowed_method(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "mfa_allowed_method")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The method tries the known method keywords first and falls back to any string.
    r = consumeToken(b, SFLAKE_ALL);
    if (!r) r = consumeToken(b, SFLAKE_PASSKEY);
    if (!r) r = consumeToken(b, SFLAKE_TOTP);
    if (!r) r = consumeToken(b, SFLAKE_OTP);
    if (!r) r = consumeToken(b, SFLAKE_DUO);
    if (!r) r = parseString(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  static boolean mfa_enrollment_value(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "mfa_enrollment_value")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The enrollment value is a known keyword or, failing those, any string.
    r = consumeToken(b, SFLAKE_REQUIRED);
    if (!r) r = consumeToken(b, SFLAKE_OPTIONAL);
    if (!r) r = consumeToken(b, SFLAKE_REQUIRED_PASSWORD_ONLY);
    if (!r) r = consumeToken(b, SFLAKE_REQUIRED_SNOWFLAKE_UI_PASSWORD_ONLY);
    if (!r) r = parseString(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  static boolean mfa_policy_option(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "mfa_policy_option")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // Each of the three option forms starts with its own keyword.
    r = mfa_policy_option_0(b, g + 1);
    if (!r) r = mfa_policy_option_1(b, g + 1);
    if (!r) r = mfa_policy_option_2(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // ALLOWED_METHODS OP_EQ p_list(mfa_allowed_method)
  private static boolean mfa_policy_option_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "mfa_policy_option_0")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    // Pin index 1, as in the authentication options: once the option keyword matches, a missing
    // '=' is reported instead of failing.
    r = consumeTokens(b, 1, SFLAKE_ALLOWED_METHODS, SFLAKE_OP_EQ);
    p = r;
    r = r && SFlakeGeneratedParser.p_list(b, g + 1, SFlakeExpressionParsing::mfa_allowed_method);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // ENFORCE_MFA_ON_EXTERNAL_AUTHENTICATION OP_EQ (ALL | NONE | string)
  private static boolean mfa_policy_option_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "mfa_policy_option_1")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeTokens(b, 1, SFLAKE_ENFORCE_MFA_ON_EXTERNAL_AUTHENTICATION, SFLAKE_OP_EQ);
    p = r;
    r = r && mfa_policy_option_1_2(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean mfa_policy_option_1_2(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "mfa_policy_option_1_2")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // ALL or NONE, with any string accepted as a fallback.
    r = consumeToken(b, SFLAKE_ALL);
    if (!r) r = consumeToken(b, SFLAKE_NONE);
    if (!r) r = parseString(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // MFA_AUTHENTICATION_METHODS OP_EQ (ALL | SAML | PASSWORD)
  private static boolean mfa_policy_option_2(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "mfa_policy_option_2")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeTokens(b, 1, SFLAKE_MFA_AUTHENTICATION_METHODS, SFLAKE_OP_EQ);
    p = r;
    r = r && mfa_policy_option_2_2(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean mfa_policy_option_2_2(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "mfa_policy_option_2_2")) return false;
    boolean r;
    // Only the three keywords are accepted here; unlike mfa_policy_option_1_2, there is no string
    // fallback.
    r = consumeToken(b, SFLAKE_ALL);
    if (!r) r = consumeToken(b, SFLAKE_SAML);
    if (!r) r = consumeToken(b, SFLAKE_PASSWORD);
    return r;
  }

  static boolean mfa_policy_options(PsiBuilder b, int g) {
    // No recursion guard of its own. The depth is raised before the list parser runs.
    return SFlakeGeneratedParser.p_list(b, g + 1, SFlakeExpressionParsing::mfa_policy_option);
  }

  // expression above the boolean and comparison operators
  static boolean non_bool_expr(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "non_bool_expr")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, null, "<expression>");
    // Priority 5 means root_expr_0 takes only add/sub, OP_LOGICAL_OR, mul/div and the postfix
    // forms. Comparisons, IS, LIKE, IN, BETWEEN, AND and OR are left to the caller. For "1 + 2 AND
    // 5" it stops after "1 + 2".
    r = root_expr(b, g + 1, 5);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  public static boolean null_literal(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "null_literal")) return false;
    if (!nextTokenIs(b, "<literal>", SFLAKE_NULL)) return false;
    boolean r;
    // NULL produces an SFLAKE_SPECIAL_LITERAL node, the same type that DEFAULT produces in
    // special_literal.
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_SPECIAL_LITERAL, "<literal>");
    r = consumeToken(b, SFLAKE_NULL);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  public static boolean numeric_literal(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "numeric_literal")) return false;
    // The prefilter accepts either numeric token type, and both become SFLAKE_NUMERIC_LITERAL.
    if (!nextTokenIs(b, "<literal>", SFLAKE_FLOAT_TOKEN, SFLAKE_INTEGER_TOKEN)) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_NUMERIC_LITERAL, "<literal>");
    r = consumeToken(b, SFLAKE_INTEGER_TOKEN);
    if (!r) r = consumeToken(b, SFLAKE_FLOAT_TOKEN);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // LEFT_BRACE (&RIGHT_BRACE | object_literal_asterisk_item | comma_list(object_literal_item)) RIGHT_BRACE
  public static boolean object_literal(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "object_literal")) return false;
    if (!nextTokenIs(b, "<literal>", SFLAKE_LEFT_BRACE)) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_OBJECT_LITERAL, "<literal>");
    r = consumeToken(b, SFLAKE_LEFT_BRACE);
    // The contents are parsed by object_literal_1. No pin is used, so a missing '}' rolls the
    // whole literal back.
    r = r && object_literal_1(b, g + 1);
    r = r && consumeToken(b, SFLAKE_RIGHT_BRACE);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  private static boolean object_literal_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "object_literal_1")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // Order of the three forms: empty "{}" through the lookahead, then star forms such as "{*}" or
    // "{t.*}", then key-value pairs.
    r = object_literal_1_0(b, g + 1);
    if (!r) r = object_literal_asterisk_item(b, g + 1);
    if (!r) r = SFlakeGeneratedParser.comma_list(b, g + 1, SFlakeExpressionParsing::object_literal_item);
    exit_section_(b, m, null, r);
    return r;
  }

  // &RIGHT_BRACE
  private static boolean object_literal_1_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "object_literal_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _AND_);
    r = consumeToken(b, SFLAKE_RIGHT_BRACE);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // (asterisk_ref | qualified_asterisk_ref) [select_regex_filter_clause | select_except_clause]
  static boolean object_literal_asterisk_item(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "object_literal_asterisk_item")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // A star form is required first, and the optional regex-filter or except clause follows it.
    r = object_literal_asterisk_item_0(b, g + 1);
    r = r && object_literal_asterisk_item_1(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean object_literal_asterisk_item_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "object_literal_asterisk_item_0")) return false;
    boolean r;
    r = SFlakeDmlParsing.asterisk_ref(b, g + 1);
    if (!r) r = SFlakeDmlParsing.qualified_asterisk_ref(b, g + 1);
    return r;
  }

  private static boolean object_literal_asterisk_item_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "object_literal_asterisk_item_1")) return false;
    // Either filter clause is optional; the result is ignored.
    object_literal_asterisk_item_1_0(b, g + 1);
    return true;
  }

  private static boolean object_literal_asterisk_item_1_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "object_literal_asterisk_item_1_0")) return false;
    boolean r;
    r = SFlakeDmlParsing.select_regex_filter_clause(b, g + 1);
    if (!r) r = SFlakeDmlParsing.select_except_clause(b, g + 1);
    return r;
  }

  // string_literal COLON value_expression
  static boolean object_literal_item(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "object_literal_item")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_);
    // Each pair needs a string-literal key, a colon and a value. A pair that fails here is handled
    // by object_literal_item_recover at exit.
    r = parseStringLiteral(b, g + 1);
    r = r && consumeToken(b, SFLAKE_COLON);
    r = r && value_expression(b, g + 1);
    // A broken pair is skipped up to the next comma, '}' or ';', so later pairs still parse.
    exit_section_(b, g, m, r, false, SFlakeExpressionParsing::object_literal_item_recover);
    return r;
  }

  // stops at COMMA, RIGHT_BRACE or SEMICOLON
  static boolean object_literal_item_recover(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "object_literal_item_recover")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NOT_);
    // Negative lookahead, the same as array_item_recover, with '}' in place of ']'.
    r = !object_literal_item_recover_0(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  private static boolean object_literal_item_recover_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "object_literal_item_recover_0")) return false;
    boolean r;
    r = consumeTokenFast(b, SFLAKE_COMMA);
    if (!r) r = consumeTokenFast(b, SFLAKE_RIGHT_BRACE);
    if (!r) r = consumeTokenFast(b, SFLAKE_SEMICOLON);
    return r;
  }

  // wraps a multi-token operator into a generic element, unwrapped when it holds a single token
  public static boolean op(PsiBuilder b, int g, GeneratedParserUtilBase.Parser _param) {
    if (!recursion_guard_(b, g, "op")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The wrapped operator parser runs at the same depth g.
    r = _param.parse(b, g);
    register_hook_(b, UNWRAP_IF_SINGLE, null);
    // The matched tokens are grouped under an SFLAKE_GENERIC_ELEMENT marker, and the
    // UNWRAP_IF_SINGLE hook registered just above decides on unwrapping.
    exit_section_(b, m, SFLAKE_GENERIC_ELEMENT, r);
    return r;
  }

  // DOT identifier | array_item_indexer
  static boolean path_selector(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "path_selector")) return false;
    // Prefilter: a selector can only begin with DOT or '['.
    if (!nextTokenIs(b, "", SFLAKE_DOT, SFLAKE_LEFT_BRACKET)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The DOT form is tried first; otherwise an index in brackets.
    r = path_selector_0(b, g + 1);
    if (!r) r = array_item_indexer(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean path_selector_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "path_selector_0")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = consumeToken(b, SFLAKE_DOT);
    p = r;
    // Pinned on DOT, so "x." with no identifier after it reports an error instead of failing the
    // selector.
    r = r && consumeIdentifier(b, g + 1);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // OP_DOLLAR INTEGER_TOKEN
  static boolean positional_qualifier(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "positional_qualifier")) return false;
    if (!nextTokenIs(b, SFLAKE_OP_DOLLAR)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // Pin 0: both the dollar token and the integer must be present, otherwise the tokens are not
    // consumed.
    r = consumeTokens(b, 0, SFLAKE_OP_DOLLAR, SFLAKE_INTEGER_TOKEN);
    exit_section_(b, m, null, r);
    return r;
  }

  public static boolean positional_reference(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "positional_reference")) return false;
    if (!nextTokenIs(b, SFLAKE_OP_DOLLAR)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = positional_qualifier(b, g + 1);
    // Wraps the qualifier in an SFLAKE_POSITIONAL_REFERENCE node, for example for "$1".
    exit_section_(b, m, SFLAKE_POSITIONAL_REFERENCE, r);
    return r;
  }

  public static boolean query_or_value(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "query_or_value")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _COLLAPSE_, SFLAKE_PARENTHESIZED_EXPRESSION, "<query or value>");
    // The contents come from parseParenContentQorV at depth g + 1. The node is typed
    // SFLAKE_PARENTHESIZED_EXPRESSION with the _COLLAPSE_ modifier.
    r = parseParenContentQorV(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // LEFT_PAREN qv_element_list RIGHT_PAREN
  public static boolean query_or_value_paren_expression(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "query_or_value_paren_expression")) return false;
    if (!nextTokenIs(b, SFLAKE_LEFT_PAREN)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_PARENTHESIZED_EXPRESSION, null);
    r = consumeToken(b, SFLAKE_LEFT_PAREN);
    p = r;
    // report_error_ lets ')' still be consumed after a bad element list, because the method is
    // already pinned on '('.
    r = r && report_error_(b, qv_element_list(b, g + 1));
    r = p && consumeToken(b, SFLAKE_RIGHT_PAREN) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  static boolean qv_element_list(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "qv_element_list")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    // qv_element_list_0 always succeeds without consuming, so the list is pinned from its start
    // and never fails its caller.
    r = qv_element_list_0(b, g + 1);
    p = r;
    // Elements come from the shared parenthesized_values_expr_1_0_parser_ alias, and they are
    // separated by COMMA_parser_.
    r = r && parseListAsTree(b, g + 1, qv_element_list_1_0_parser_, COMMA_parser_);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean qv_element_list_0(PsiBuilder b, int g) {
    return true;
  }

  // NOT RLIKE | RLIKE | NOT REGEXP | REGEXP
  static boolean regexp_op(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "regexp_op")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The NOT forms are tried before the plain RLIKE and REGEXP tokens, the same ordering as
    // like_op.
    r = regexp_op_0(b, g + 1);
    if (!r) r = consumeTokenSmart(b, SFLAKE_RLIKE);
    if (!r) r = regexp_op_2(b, g + 1);
    if (!r) r = consumeTokenSmart(b, SFLAKE_REGEXP);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean regexp_op_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "regexp_op_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokensSmart(b, 0, SFLAKE_NOT, SFLAKE_RLIKE);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean regexp_op_2(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "regexp_op_2")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokensSmart(b, 0, SFLAKE_NOT, SFLAKE_REGEXP);
    exit_section_(b, m, null, r);
    return r;
  }

  static boolean row_element(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "row_element")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    // row_element_0 always succeeds, so each row element is pinned on entry. A value that does not
    // parse is skipped by comma_paren_semicolon_recover, and the element still counts as present.
    r = row_element_0(b, g + 1);
    p = r;
    r = r && value_expression(b, g + 1);
    exit_section_(b, g, m, r, p, SFlakeGeneratedParser::comma_paren_semicolon_recover);
    return r || p;
  }

  private static boolean row_element_0(PsiBuilder b, int g) {
    return true;
  }

  static boolean row_element_list(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "row_element_list")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    // Pinned from the start, the same way as qv_element_list.
    r = row_element_list_0(b, g + 1);
    p = r;
    // Elements are row_element entries, and the separator is row_element_list_separator, which
    // also handles a missing comma.
    r = r && parseListAsTree(b, g + 1, SFlakeExpressionParsing::row_element,
                             SFlakeExpressionParsing::row_element_list_separator);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean row_element_list_0(PsiBuilder b, int g) {
    return true;
  }

  // COMMA | &value_expression_fast COMMA
  static boolean row_element_list_separator(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "row_element_list_separator")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // An actual comma is the normal separator.
    r = consumeToken(b, SFLAKE_COMMA);
    if (!r) r = row_element_list_separator_1(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean row_element_list_separator_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "row_element_list_separator_1")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    // When no comma is present but a literal follows, the lookahead pins, the comma check fails
    // and reports an error, and the separator still succeeds. For "(1 2)", the 2 is parsed as the
    // next element with a missing-comma error.
    r = row_element_list_separator_1_0(b, g + 1);
    p = r;
    r = r && consumeToken(b, SFLAKE_COMMA);
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  private static boolean row_element_list_separator_1_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "row_element_list_separator_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _AND_);
    // The lookahead uses value_expression_fast, so only a literal outside completion triggers this
    // path.
    r = value_expression_fast(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // DEFAULT !LEFT_PAREN
  public static boolean special_literal(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "special_literal")) return false;
    if (!nextTokenIs(b, "<literal>", SFLAKE_DEFAULT)) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_SPECIAL_LITERAL, "<literal>");
    r = consumeToken(b, SFLAKE_DEFAULT);
    // The literal requires that no '(' follows DEFAULT.
    r = r && special_literal_1(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  private static boolean special_literal_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "special_literal_1")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NOT_);
    // Negative lookahead: "DEFAULT(x)" fails here and is restored, so root_expr's later
    // alternatives can parse it as a call.
    r = !consumeToken(b, SFLAKE_LEFT_PAREN);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  public static boolean subquery_or_paren(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "subquery_or_paren")) return false;
    boolean r;
    // Used as the right side of IN: a parenthesized list or subquery first, otherwise a custom
    // reference expression. Typed SFLAKE_EXPRESSION with _COLLAPSE_.
    Marker m = enter_section_(b, g, _COLLAPSE_, SFLAKE_EXPRESSION, "<subquery or paren>");
    r = parenthesized_values_expr(b, g + 1);
    if (!r) r = parseCustomReferenceExpression(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  public static boolean time_literal(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "time_literal")) return false;
    // Keyword-plus-string literal, restored on failure, the same way as DATE.
    if (!nextTokenIs(b, "<literal>", SFLAKE_TIME)) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_TIME_LITERAL, "<literal>");
    r = consumeToken(b, SFLAKE_TIME);
    r = r && parseString(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  public static boolean timestamp_literal(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "timestamp_literal")) return false;
    // Keyword-plus-string literal, restored on failure, the same way as DATE.
    if (!nextTokenIs(b, "<literal>", SFLAKE_TIMESTAMP)) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_TIMESTAMP_LITERAL, "<literal>");
    r = consumeToken(b, SFLAKE_TIMESTAMP);
    r = r && parseString(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // a lone literal followed by a comma, paren or semicolon is taken without the full expression parser
  static boolean value_expression(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "value_expression")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The fast path is tried first. If it fails, its section rolls back fully and the full
    // expression parser reparses from the same token at priority -1.
    r = value_expression_0(b, g + 1);
    if (!r) r = root_expr(b, g + 1, -1);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean value_expression_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "value_expression_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = value_expression_fast(b, g + 1);
    // The literal alone is accepted only when commaParenSemicolonStrict succeeds right after it.
    // Otherwise the literal is undone, so it is never left half-parsed in the tree.
    r = r && commaParenSemicolonStrict(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // literal_expr, skipped during completion
  static boolean value_expression_fast(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "value_expression_fast")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = value_expression_fast_0(b, g + 1);
    r = r && literal_expr(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean value_expression_fast_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "value_expression_fast_0")) return false;
    boolean r;
    Marker m = enter_section_(b, g, _NOT_);
    // The _NOT_ section negates isInCompletion and restores the builder, so this check consumes no
    // tokens.
    r = !isInCompletion(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  // LEFT_PAREN row_element_list RIGHT_PAREN
  public static boolean value_paren_expression(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "value_paren_expression")) return false;
    // Prefilter on '('.
    if (!nextTokenIs(b, SFLAKE_LEFT_PAREN)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_PARENTHESIZED_EXPRESSION, null);
    r = consumeToken(b, SFLAKE_LEFT_PAREN);
    p = r;
    // Pinned on '('. A bad row list is reported, and the closing ')' is still consumed.
    r = r && report_error_(b, row_element_list(b, g + 1));
    r = p && consumeToken(b, SFLAKE_RIGHT_PAREN) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // unary_not_expr | unary_expr | case_expr | parenthesized_row_values_expr | parenthesized_values_expr | parseOdbcSequence | literal_expr | parseCustomReferenceExpression | parseSimpleRefOrFunction
  public static boolean root_expr(PsiBuilder b, int g, int l) {
    if (!recursion_guard_(b, g, "root_expr")) return false;
    // Registers "<expression>" as an expected variant at this position, which is used in messages
    // and completion.
    addVariant(b, "<expression>");
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, "<expression>");
    // The operand alternatives are tried in a fixed order and the first match wins. Prefix NOT and
    // sign operators come first, then CASE, then ROW(...) before plain parentheses, then ODBC
    // sequences and literals, and references and function calls come last.
    r = unary_not_expr(b, g + 1);
    if (!r) r = unary_expr(b, g + 1);
    if (!r) r = case_expr(b, g + 1);
    if (!r) r = parenthesized_row_values_expr(b, g + 1);
    if (!r) r = parenthesized_values_expr(b, g + 1);
    if (!r) r = parseOdbcSequence(b, g + 1);
    if (!r) r = literal_expr(b, g + 1);
    if (!r) r = parseCustomReferenceExpression(b, g + 1);
    if (!r) r = parseSimpleRefOrFunction(b, g + 1, null);
    p = r; // pin = 1
    // After an operand, the operator loop runs with the caller's priority l, which limits how
    // tightly operators may bind here.
    r = r && root_expr_0(b, g + 1, l);
    // The element type is null, so root_expr builds no node of its own. The nodes come from the
    // operand rules and from root_expr_0.
    exit_section_(b, g, m, null, r, p, null);
    return r || p;
  }

  // postfix and binary operators; only those binding tighter than priority l are taken
  public static boolean root_expr_0(PsiBuilder b, int g, int l) {
    if (!recursion_guard_(b, g, "root_expr_0")) return false;
    boolean r = true;
    while (true) {
      // The _LEFT_ section makes the node built on exit enclose the operand already parsed, so
      // that operand becomes the left child of the binary or postfix node.
      Marker m = enter_section_(b, g, _LEFT_, null);
      // Assignment is accepted only at l < 0. Its right side is parsed again at -1, so "a := b :=
      // c" groups to the right: the inner call consumes the second assignment before returning.
      if (l < 0 && consumeTokenSmart(b, SFLAKE_OP_ASSIGN)) {
        r = root_expr(b, g, -1);
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 1 && consumeTokenSmart(b, SFLAKE_OR)) {
        // OR's right side is parsed at priority 1, which excludes OR and admits AND. "a OR b AND
        // c" gives a OR (b AND c). "a OR b OR c" gives (a OR b) OR c, because the outer loop takes
        // the second OR.
        r = root_expr(b, g, 1);
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 2 && consumeTokenSmart(b, SFLAKE_AND)) {
        // AND's right side is parsed at priority 2, so AND groups to the left and binds tighter
        // than OR.
        r = root_expr(b, g, 2);
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 4 && set_comparison_expr_0(b, g + 1)) {
        r = true;
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 4 && comparison_op(b, g + 1)) {
        // The right side is parsed at priority 4, which admits BETWEEN but no further comparison.
        // "a = b BETWEEN 1 AND 2" gives a = (b BETWEEN 1 AND 2), and "a = b = c" gives (a = b) =
        // c.
        r = root_expr(b, g, 4);
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 4 && op(b, g + 1, SFlakeExpressionParsing::is_distinct_op)) {
        r = root_expr(b, g, 4);
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 4 && is_null_expr_0(b, g + 1)) {
        r = true;
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 4 && like_all_any_expr_0(b, g + 1)) {
        r = true;
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 4 && op(b, g + 1, SFlakeExpressionParsing::like_op)) {
        // report_error_ lets an optional ESCAPE clause still be parsed when the pattern operand is
        // bad.
        r = report_error_(b, root_expr(b, g, 4));
        r = like_expr_1(b, g + 1) && r;
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 4 && op(b, g + 1, SFlakeExpressionParsing::regexp_op)) {
        r = root_expr(b, g, 4);
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 4 && in_expr_0(b, g + 1)) {
        r = true;
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 5 && between_expr_0(b, g + 1)) {
        r = true;
        exit_section_(b, g, m, SFLAKE_BETWEEN_EXPRESSION, r, true, null);
      } else if (l < 6 && add_sub_expr_0(b, g + 1)) {
        // The right side is parsed at 6: "a - b - c" gives (a - b) - c. Because multiplication is
        // admitted there, "a + b * c" gives a + (b * c).
        r = root_expr(b, g, 6);
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 7 && consumeTokenSmart(b, SFLAKE_OP_LOGICAL_OR)) {
        // OP_LOGICAL_OR sits at priority 7, binding tighter than add/sub and looser than mul/div.
        r = root_expr(b, g, 7);
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 8 && mul_div_expr_0(b, g + 1)) {
        // Mul/div/modulo sit at priority 8 and group to the left like add/sub.
        r = root_expr(b, g, 8);
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 10 && type_cast_expr_0(b, g + 1)) {
        // The cast is a postfix at priority 10, above the unary sign's 9. The cast is applied to
        // the operand of "-x" before the sign node is built.
        r = true;
        exit_section_(b, g, m, SFLAKE_TYPE_CAST_EXPRESSION, r, true, null);
      } else if (l < 11 && array_item_expr_0(b, g + 1)) {
        // Index access, optionally followed by path selectors, sits at priority 11.
        r = true;
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 12 && unary_get_path_expr_0(b, g + 1)) {
        // The colon path form, such as "v:a.b[0]", sits at priority 12, so it is applied before a
        // cast that follows.
        r = true;
        exit_section_(b, g, m, SFLAKE_UNARY_EXPRESSION, r, true, null);
      } else if (l < 14 && consumeTokenSmart(b, SFLAKE_OP_JOIN_OPERATOR)) {
        // OP_JOIN_OPERATOR is a single-token postfix marker that produces a unary node.
        r = true;
        exit_section_(b, g, m, SFLAKE_UNARY_EXPRESSION, r, true, null);
      } else if (l < 15 && collate_expr_0(b, g + 1)) {
        // COLLATE followed by a string is a postfix at priority 15.
        r = true;
        exit_section_(b, g, m, SFLAKE_BINARY_EXPRESSION, r, true, null);
      } else if (l < 16 && num_ref_expr_0(b, g + 1)) {
        // A DOT followed by a positional qualifier, as in "t.$2", becomes
        // SFLAKE_POSITIONAL_REFERENCE.
        r = true;
        exit_section_(b, g, m, SFLAKE_POSITIONAL_REFERENCE, r, true, null);
      } else if (l < 17 && parseArgumentListTail(b, g + 1)) {
        // An argument list after an expression turns it into SFLAKE_FUNCTION_CALL, with the callee
        // as the left child.
        r = true;
        exit_section_(b, g, m, SFLAKE_FUNCTION_CALL, r, true, null);
      } else if (l < 18 && qualified_expr_0(b, g + 1)) {
        // Qualification binds tightest, so "a.b.c" nests reference nodes left to right before any
        // other operator applies.
        r = true;
        exit_section_(b, g, m, SFLAKE_REFERENCE, r, true, null);
      } else {
        // No operator matched: the pending marker is dropped without a node and the loop ends.
        exit_section_(b, g, m, null, false, false, null);
        break;
      }
    }
    // r is true when no operator was found, or when the last right operand parsed.
    return r;
  }

  // NOT root_expr
  public static boolean unary_not_expr(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "unary_not_expr")) return false;
    if (!nextTokenIsSmart(b, SFLAKE_NOT)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, null);
    r = consumeTokenSmart(b, SFLAKE_NOT);
    p = r;
    // NOT's operand is parsed at priority 3, which admits comparisons but not AND or OR. "NOT a =
    // b AND c" gives (NOT (a = b)) AND c.
    r = p && root_expr(b, g, 3);
    exit_section_(b, g, m, SFLAKE_UNARY_EXPRESSION, r, p, null);
    return r || p;
  }

  // (OP_MINUS | OP_PLUS | PRIOR | CONNECT_BY_ROOT) root_expr
  public static boolean unary_expr(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "unary_expr")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, null);
    r = unary_expr_0(b, g + 1);
    p = r;
    // The sign operand is parsed at 9, which stops before mul/div. "-a * b" gives (-a) * b: the
    // outer loop applies the multiplication.
    r = p && root_expr(b, g, 9);
    exit_section_(b, g, m, SFLAKE_UNARY_EXPRESSION, r, p, null);
    return r || p;
  }

  // OP_MINUS | OP_PLUS | PRIOR | CONNECT_BY_ROOT
  private static boolean unary_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "unary_expr_0")) return false;
    boolean r;
    // Four single-token prefixes with no marker, since a failed consumeTokenSmart consumes
    // nothing.
    r = consumeTokenSmart(b, SFLAKE_OP_MINUS);
    if (!r) r = consumeTokenSmart(b, SFLAKE_OP_PLUS);
    if (!r) r = consumeTokenSmart(b, SFLAKE_PRIOR);
    if (!r) r = consumeTokenSmart(b, SFLAKE_CONNECT_BY_ROOT);
    return r;
  }

  // ANY | SOME | ALL
  private static boolean set_comparison_expr_0_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "set_comparison_expr_0_1")) return false;
    boolean r;
    r = consumeTokenSmart(b, SFLAKE_ANY);
    if (!r) r = consumeTokenSmart(b, SFLAKE_SOME);
    if (!r) r = consumeTokenSmart(b, SFLAKE_ALL);
    return r;
  }

  // comparison_op (ANY | SOME | ALL) parenthesized_query_expression
  private static boolean set_comparison_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "set_comparison_expr_0")) return false;
    boolean r;
    // All three parts must match. Otherwise the marker rolls back, including the comparison
    // operator, which plain comparison_op then reparses.
    Marker m = enter_section_(b);
    r = comparison_op(b, g + 1);
    r = r && set_comparison_expr_0_1(b, g + 1);
    r = r && SFlakeDmlParsing.parenthesized_query_expression(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // op(is_op) null_literal
  private static boolean is_null_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "is_null_expr_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = op(b, g + 1, SFlakeExpressionParsing::is_op);
    // The operator is wrapped by op and must be followed directly by NULL.
    r = r && null_literal(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // op(LIKE ALL | LIKE ANY | ILIKE ANY) parenthesized_values_expr [ESCAPE root_expr]
  private static boolean like_all_any_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "like_all_any_expr_0")) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_);
    r = op(b, g + 1, SFlakeExpressionParsing::like_all_any_expr_0_0_0);
    p = r;
    // The section is pinned once the operator matched. A missing parenthesized list is reported,
    // and the optional ESCAPE is still tried.
    r = p && report_error_(b, parenthesized_values_expr(b, g + 1));
    r = p && like_all_any_expr_0_2(b, g + 1) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // LIKE ALL | LIKE ANY | ILIKE ANY
  private static boolean like_all_any_expr_0_0_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "like_all_any_expr_0_0_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The three two-token forms are tried in order, and each is all or nothing.
    r = parseTokensSmart(b, 0, SFLAKE_LIKE, SFLAKE_ALL);
    if (!r) r = parseTokensSmart(b, 0, SFLAKE_LIKE, SFLAKE_ANY);
    if (!r) r = parseTokensSmart(b, 0, SFLAKE_ILIKE, SFLAKE_ANY);
    exit_section_(b, m, null, r);
    return r;
  }

  // (escape root_expr)?
  private static boolean like_all_any_expr_0_2(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "like_all_any_expr_0_2")) return false;
    like_all_any_expr_0_2_0(b, g + 1);
    return true;
  }

  // escape root_expr
  private static boolean like_all_any_expr_0_2_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "like_all_any_expr_0_2_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokenSmart(b, SFLAKE_ESCAPE);
    // The escape value may be any full expression at priority -1.
    r = r && root_expr(b, g + 1, -1);
    exit_section_(b, m, null, r);
    return r;
  }

  // (escape root_expr)?
  private static boolean like_expr_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "like_expr_1")) return false;
    like_expr_1_0(b, g + 1);
    return true;
  }

  // escape root_expr
  private static boolean like_expr_1_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "like_expr_1_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, SFLAKE_ESCAPE);
    // Same as like_all_any_expr_0_2_0: ESCAPE followed by a full expression, rolled back as a unit
    // on failure.
    r = r && root_expr(b, g + 1, -1);
    exit_section_(b, m, null, r);
    return r;
  }

  // op(in_op) subquery_or_paren
  private static boolean in_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "in_expr_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = op(b, g + 1, SFlakeExpressionParsing::in_op);
    // The IN operator must be followed by a parenthesized list, a subquery or a custom reference
    // expression, or the whole section rolls back.
    r = r && subquery_or_paren(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // op(between_op) between_range
  private static boolean between_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "between_expr_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = op(b, g + 1, SFlakeExpressionParsing::between_op);
    // The BETWEEN operator is wrapped by op, and the bounds come from between_range, which is
    // pinned.
    r = r && between_range(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // OP_MINUS | OP_PLUS
  private static boolean add_sub_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "add_sub_expr_0")) return false;
    boolean r;
    // Binary add/sub tokens. The same tokens act as prefix signs only through unary_expr_0, which
    // runs in operand position.
    r = consumeTokenSmart(b, SFLAKE_OP_MINUS);
    if (!r) r = consumeTokenSmart(b, SFLAKE_OP_PLUS);
    return r;
  }

  // OP_MUL | OP_DIV | OP_MODULO
  private static boolean mul_div_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "mul_div_expr_0")) return false;
    boolean r;
    r = consumeTokenSmart(b, SFLAKE_OP_MUL);
    if (!r) r = consumeTokenSmart(b, SFLAKE_OP_DIV);
    if (!r) r = consumeTokenSmart(b, SFLAKE_OP_MODULO);
    return r;
  }

  // OP_CAST type_element
  private static boolean type_cast_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "type_cast_expr_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokenSmart(b, SFLAKE_OP_CAST);
    // The target type is parsed by SFlakeDdlParsing.type_element.
    r = r && SFlakeDdlParsing.type_element(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // array_item_indexer (path_selector)*
  private static boolean array_item_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "array_item_expr_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // For "x[0].a[1]", the indexer takes [0] and the loop then takes .a and [1] as selectors.
    r = array_item_indexer(b, g + 1);
    r = r && array_item_expr_0_1(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // (path_selector)*
  private static boolean array_item_expr_0_1(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "array_item_expr_0_1")) return false;
    while (true) {
      int c = current_position_(b);
      if (!path_selector(b, g + 1)) break;
      // Stops the selector loop if an iteration leaves the position unchanged.
      if (!empty_element_parsed_guard_(b, "array_item_expr_0_1", c)) break;
    }
    return true;
  }

  // COLON identifier (path_selector)*
  private static boolean unary_get_path_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "unary_get_path_expr_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokenSmart(b, SFLAKE_COLON);
    // The colon must be followed by an identifier. Trace for "v:a.b[0]": COLON, identifier a, then
    // the selectors .b and [0].
    r = r && consumeIdentifier(b, g + 1);
    r = r && unary_get_path_expr_0_2(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // (path_selector)*
  private static boolean unary_get_path_expr_0_2(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "unary_get_path_expr_0_2")) return false;
    while (true) {
      int c = current_position_(b);
      if (!path_selector(b, g + 1)) break;
      if (!empty_element_parsed_guard_(b, "unary_get_path_expr_0_2", c)) break;
    }
    return true;
  }

  // CASE case_expr_body END
  public static boolean case_expr(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "case_expr")) return false;
    // Prefilter on CASE.
    if (!nextTokenIsSmart(b, SFLAKE_CASE)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_CASE_EXPRESSION, "<expression>");
    r = consumeTokenSmart(b, SFLAKE_CASE);
    p = r; // pin = 1
    // Pinned on CASE. A bad body is reported, and END is still consumed if it follows.
    r = r && report_error_(b, case_expr_body(b, g + 1));
    r = p && consumeToken(b, SFLAKE_END) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // COLLATE string
  private static boolean collate_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "collate_expr_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokenSmart(b, SFLAKE_COLLATE);
    r = r && parseString(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // DOT positional_qualifier
  private static boolean num_ref_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "num_ref_expr_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokenSmart(b, SFLAKE_DOT);
    r = r && positional_qualifier(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // DOT <<parseQualificationItem>>
  private static boolean qualified_expr_0(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "qualified_expr_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeTokenSmart(b, SFLAKE_DOT);
    r = r && parseQualificationItem(b, g + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // ROW LEFT_PAREN row_element_list RIGHT_PAREN
  public static boolean parenthesized_row_values_expr(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "parenthesized_row_values_expr")) return false;
    if (!nextTokenIsSmart(b, SFLAKE_ROW)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_PARENTHESIZED_EXPRESSION, "<expression>");
    // Pin index 2 commits only after ROW and '(' both match.
    r = consumeTokensSmart(b, 2, SFLAKE_ROW, SFLAKE_LEFT_PAREN);
    p = r;
    r = r && report_error_(b, row_element_list(b, g + 1));
    r = p && consumeToken(b, SFLAKE_RIGHT_PAREN) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // LEFT_PAREN p_item(<<parseParenContentQorV>>) RIGHT_PAREN
  public static boolean parenthesized_values_expr(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "parenthesized_values_expr")) return false;
    if (!nextTokenIsSmart(b, SFLAKE_LEFT_PAREN)) return false;
    boolean r, p;
    Marker m = enter_section_(b, g, _NONE_, SFLAKE_PARENTHESIZED_EXPRESSION, "<expression>");
    r = consumeTokenSmart(b, SFLAKE_LEFT_PAREN);
    p = r;
    // The single parenthesized item is parsed by parseParenContentQorV through p_item. It is
    // pinned on '(', so ')' is still consumed after errors.
    r = r && report_error_(b, SFlakeGeneratedParser.p_item(b, g + 1, parenthesized_values_expr_1_0_parser_));
    r = p && consumeToken(b, SFLAKE_RIGHT_PAREN) && r;
    exit_section_(b, g, m, r, p, null);
    return r || p;
  }

  // literal_impl | string_literal
  public static boolean literal_expr(PsiBuilder b, int g) {
    if (!recursion_guard_(b, g, "literal_expr")) return false;
    boolean r;
    // literal_impl is tried before a plain string literal.
    Marker m = enter_section_(b, g, _COLLAPSE_, SFLAKE_BINARY_EXPRESSION, "<expression>");
    r = literal_impl(b, g + 1);
    if (!r) r = parseStringLiteral(b, g + 1);
    exit_section_(b, g, m, r, false, null);
    return r;
  }

  /**
   * The separator used by qv_element_list.
   */
  static final GeneratedParserUtilBase.Parser COMMA_parser_ = (b, l) -> consumeToken(b, SFLAKE_COMMA);
  /**
   * Raises the depth by one before parsing the parenthesized contents.
   */
  static final GeneratedParserUtilBase.Parser parenthesized_values_expr_1_0_parser_ = (b, l) -> parseParenContentQorV(b, l + 1);
  /**
   * Shares the very same parser instance, so qv_element_list elements and
   * parenthesized_values_expr contents are parsed identically.
   */
  static final GeneratedParserUtilBase.Parser qv_element_list_1_0_parser_ = parenthesized_values_expr_1_0_parser_;
}
