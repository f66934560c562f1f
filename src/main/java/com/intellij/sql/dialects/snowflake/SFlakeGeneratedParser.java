/*
 * This class drives a whole-file parse. parseLight opens the root node and sql_file repeats
 * root_item. Each statement_item dispatches to select_statement in SFlakeDmlParsing,
 * create_stream_statement in SFlakeDdlParsing, or the policy statements in
 * SFlakeExpressionParsing. The class also holds the list rules comma_list, p_list and p_item,
 * which the other rule classes call with a Parser for the item. It also holds the recovery
 * predicates that decide where skipping after an error stops. The level argument rises by one per
 * nested call, so recursion_guard_ can stop runaway nesting.
 */
package com.intellij.sql.dialects.snowflake;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;

import static com.intellij.sql.dialects.snowflake.SFlakeGeneratedParserUtil.*;
import static com.intellij.sql.dialects.snowflake.SFlakeTypes.*;

public class SFlakeGeneratedParser implements PsiParser {

  public ASTNode parse(IElementType t, PsiBuilder b) {
    parseLight(t, b);
    // parseLight builds into the builder, and getTreeBuilt then returns the finished root node.
    return b.getTreeBuilt();
  }

  public void parseLight(IElementType t, PsiBuilder b) {
    boolean r;
    Marker m = enter_section_(b, 0, _NONE_, t, null);
    r = sql_file(b, 1);
    // The root section is pinned and uses TRUE_CONDITION as its recovery, so tokens left over
    // after sql_file stops still go under the root with an error, and the tree covers the whole
    // text.
    exit_section_(b, 0, m, t, r, true, TRUE_CONDITION);
  }

  // <<p>> (COMMA <<p>>)*
  public static boolean comma_list(PsiBuilder b, int l, GeneratedParserUtilBase.Parser _p) {
    if (!recursion_guard_(b, l, "comma_list")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The first item is required; with none, the list fails and its marker rolls back.
    r = _p.parse(b, l);
    r = r && comma_list_1(b, l + 1, _p);
    exit_section_(b, m, null, r);
    return r;
  }

  // (COMMA <<p>>)*
  private static boolean comma_list_1(PsiBuilder b, int l, GeneratedParserUtilBase.Parser _p) {
    if (!recursion_guard_(b, l, "comma_list_1")) return false;
    while (true) {
      int c = current_position_(b);
      if (!comma_list_1_0(b, l + 1, _p)) break;
      // empty_element_parsed_guard_ ends the loop when an iteration consumed nothing, so an item
      // parser that succeeds on empty input cannot spin forever.
      if (!empty_element_parsed_guard_(b, "comma_list_1", c)) break;
    }
    return true;
  }

  // COMMA <<p>>
  private static boolean comma_list_1_0(PsiBuilder b, int l, GeneratedParserUtilBase.Parser _p) {
    if (!recursion_guard_(b, l, "comma_list_1_0")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = consumeToken(b, SFLAKE_COMMA);
    // Pinned on the comma: in "SELECT a, FROM t" the comma is kept, the missing item after it is
    // reported, and the list still ends successfully at FROM.
    p = r; // pin = 1
    r = r && _p.parse(b, l);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // stops at COMMA, RIGHT_PAREN or SEMICOLON
  static boolean comma_paren_semicolon_recover(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "comma_paren_semicolon_recover")) return false;
    boolean r;
    // A _NOT_ section only looks ahead, because the token consumed inside it is rolled back. The
    // rule is true while the next token is none of the stop tokens, which keeps the recovery
    // skipping.
    Marker m = enter_section_(b, l, _NOT_);
    r = !comma_paren_semicolon_recover_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  private static boolean comma_paren_semicolon_recover_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "comma_paren_semicolon_recover_0")) return false;
    boolean r;
    r = consumeTokenFast(b, SFLAKE_COMMA);
    if (!r) r = consumeTokenFast(b, SFLAKE_RIGHT_PAREN);
    if (!r) r = consumeTokenFast(b, SFLAKE_SEMICOLON);
    return r;
  }

  // <<p>>
  public static boolean p_item(PsiBuilder b, int l, GeneratedParserUtilBase.Parser _p) {
    if (!recursion_guard_(b, l, "p_item")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_);
    r = _p.parse(b, l);
    // A failing item skips tokens up to ")" or ";" via p_item_recover; unlike
    // comma_paren_semicolon_recover, it does not stop at a comma.
    exit_section_(b, l, m, r, false, SFlakeGeneratedParser::p_item_recover);
    return r;
  }

  // stops at RIGHT_PAREN or SEMICOLON
  static boolean p_item_recover(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "p_item_recover")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !p_item_recover_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  private static boolean p_item_recover_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "p_item_recover_0")) return false;
    boolean r;
    r = consumeTokenFast(b, SFLAKE_RIGHT_PAREN);
    if (!r) r = consumeTokenFast(b, SFLAKE_SEMICOLON);
    return r;
  }

  // LEFT_PAREN comma_list(<<p>>) RIGHT_PAREN
  public static boolean p_list(PsiBuilder b, int l, GeneratedParserUtilBase.Parser _p) {
    if (!recursion_guard_(b, l, "p_list")) return false;
    if (!nextTokenIs(b, SFLAKE_LEFT_PAREN)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = consumeToken(b, SFLAKE_LEFT_PAREN);
    p = r; // pin = 1
    r = r && report_error_(b, comma_list(b, l + 1, _p));
    // Pinned on "(": "( )" keeps the list with the missing item reported, and the closing ")" is
    // still sought after a broken list.
    r = p && consumeToken(b, SFLAKE_RIGHT_PAREN) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // root_item*
  static boolean sql_file(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "sql_file")) return false;
    while (true) {
      int c = current_position_(b);
      // The loop reads zero or more root items and stops at the first one that fails; parseLight's
      // root recovery takes what remains.
      if (!root_item(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "sql_file", c)) break;
    }
    return true;
  }

  // SEMICOLON | statement_item [SEMICOLON]
  static boolean root_item(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "root_item")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // A lone semicolon is a whole item, so ";;" parses as two empty items.
    r = consumeToken(b, SFLAKE_SEMICOLON);
    if (!r) r = root_item_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean root_item_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "root_item_1")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = statement_item(b, l + 1);
    r = r && root_item_1_1(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  private static boolean root_item_1_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "root_item_1_1")) return false;
    // The semicolon is optional, so the last statement in a file may leave it out.
    consumeToken(b, SFLAKE_SEMICOLON);
    return true;
  }

  // select_statement | create_authentification_policy_statement | create_stream_statement | drop_authentification_policy_statement
  static boolean statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "statement")) return false;
    boolean r;
    // Alternatives run in order and the first success wins; select_statement and
    // create_stream_statement each check their first token before creating a marker.
    r = SFlakeDmlParsing.select_statement(b, l + 1);
    if (!r) r = SFlakeExpressionParsing.create_authentification_policy_statement(b, l + 1);
    if (!r) r = SFlakeDdlParsing.create_stream_statement(b, l + 1);
    if (!r) r = SFlakeExpressionParsing.drop_authentification_policy_statement(b, l + 1);
    return r;
  }

  // !<<eof>> statement
  static boolean statement_item(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "statement_item")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    r = !eof(b, l + 1);
    // The item is pinned at any token before end of file, so text that starts no known statement
    // still forms an item with an error. At end of file the item fails, which ends the sql_file
    // loop.
    p = r; // pin = 1
    // Each statement recovers up to the next semicolon, so a broken statement does not take the
    // following ones with it.
    r = r && statement(b, l + 1);
    // statement_recover does not consume the semicolon it stops at, which leaves that semicolon
    // for the optional one in root_item_1.
    exit_section_(b, l, m, r, p, SFlakeGeneratedParser::statement_recover);
    return r || p;
  }

  // stops at SEMICOLON
  static boolean statement_recover(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "statement_recover")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    // The _NOT_ section rolls back what consumeTokenFast takes here, so the call only peeks at the
    // token.
    r = !consumeTokenFast(b, SFLAKE_SEMICOLON);
    exit_section_(b, l, m, r, false, null);
    return r;
  }
}
