package com.intellij.sql.dialects.snowflake;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;

import java.util.Locale;
import java.util.Set;

import static com.intellij.sql.dialects.snowflake.SFlakeTypes.*;

/**
 * The hand-written helpers that the generated Snowflake parsers call.
 */
public class SFlakeGeneratedParserUtil extends GeneratedParserUtilBase {
  /** Keywords that are never taken as identifiers. */
  static final Set<IElementType> RESERVED_KEYWORDS = Set.of(
    SFLAKE_ALL, SFLAKE_ALTER, SFLAKE_AND, SFLAKE_ANY, SFLAKE_AS, SFLAKE_BETWEEN, SFLAKE_CASE, SFLAKE_CREATE,
    SFLAKE_DELETE, SFLAKE_DISTINCT, SFLAKE_DROP, SFLAKE_ELSE, SFLAKE_EXISTS, SFLAKE_FALSE, SFLAKE_FOLLOWING,
    SFLAKE_FOR, SFLAKE_FROM, SFLAKE_FULL, SFLAKE_GRANT, SFLAKE_GROUP, SFLAKE_HAVING, SFLAKE_ILIKE, SFLAKE_IN,
    SFLAKE_INCREMENT, SFLAKE_INNER, SFLAKE_IS, SFLAKE_LIKE, SFLAKE_NOT, SFLAKE_NULL, SFLAKE_ON, SFLAKE_OR,
    SFLAKE_REGEXP, SFLAKE_RLIKE, SFLAKE_ROW, SFLAKE_SELECT, SFLAKE_SOME, SFLAKE_TABLE, SFLAKE_THEN, SFLAKE_TRUE,
    SFLAKE_WHEN, SFLAKE_WHERE);

  static boolean parseString(PsiBuilder b, int level) {
    // Consumes the bare token with no node of its own. parseStringLiteral wraps it in
    // SFLAKE_STRING_LITERAL.
    return consumeToken(b, SFLAKE_STRING_TOKEN);
  }

  static boolean parseStringLiteral(PsiBuilder b, int level) {
    if (b.getTokenType() != SFLAKE_STRING_TOKEN) return false;
    Marker m = b.mark();
    b.advanceLexer();
    m.done(SFLAKE_STRING_LITERAL);
    return true;
  }

  /** An identifier, or a keyword that is not reserved. */
  static boolean consumeIdentifier(PsiBuilder b, int level) {
    IElementType type = b.getTokenType();
    // && binds before ||: an identifier token, or a keyword that is not reserved.
    if (type == SFLAKE_IDENTIFIER_TOKEN || SFlakeLexer.isKeyword(type) && !RESERVED_KEYWORDS.contains(type)) {
      b.advanceLexer();
      return true;
    }
    // Records "<identifier>" in the expected list of the error message.
    addVariant(b, "<identifier>");
    return false;
  }

  /** After a dot any keyword is a name. */
  static boolean parseQualificationItem(PsiBuilder b, int level) {
    // After a dot even reserved keywords are names, so "s.table" qualifies.
    if (SFlakeLexer.isKeyword(b.getTokenType())) {
      b.advanceLexer();
      return true;
    }
    return consumeIdentifier(b, level);
  }

  /** A name, qualified with dots, as one node of the given reference type. */
  static boolean parseReference(PsiBuilder b, int level, IElementType type) {
    Marker m = enter_section_(b);
    boolean r = consumeIdentifier(b, level);
    // A dot is taken only when a name or keyword follows. "db.sch.t" becomes one node, while "t.*"
    // stops before the dot.
    while (r && b.getTokenType() == SFLAKE_DOT &&
           (b.lookAhead(1) == SFLAKE_IDENTIFIER_TOKEN || SFlakeLexer.isKeyword(b.lookAhead(1)))) {
      b.advanceLexer();
      // The result can be ignored because the lookahead already saw a name or keyword.
      parseQualificationItem(b, level);
    }
    exit_section_(b, m, type, r);
    return r;
  }

  /** A name, or a keyword used as a function name, as a reference of the given type or SFLAKE_REFERENCE. */
  static boolean parseSimpleRefOrFunction(PsiBuilder b, int level, IElementType type) {
    // A keyword directly followed by "(" is taken as a function name, even when reserved.
    boolean function = SFlakeLexer.isKeyword(b.getTokenType()) && b.lookAhead(1) == SFLAKE_LEFT_PAREN;
    Marker m = enter_section_(b);
    boolean r = function ? consumeTokenFast(b, b.getTokenType()) : consumeIdentifier(b, level);
    // A null type falls back to SFLAKE_REFERENCE.
    exit_section_(b, m, type == null ? SFLAKE_REFERENCE : type, r);
    return r;
  }

  /** A session variable ($name) or a bind variable (:name). */
  static boolean parseCustomReferenceExpression(PsiBuilder b, int level) {
    if (b.getTokenType() != SFLAKE_OP_DOLLAR && b.getTokenType() != SFLAKE_COLON) return false;
    Marker m = enter_section_(b);
    b.advanceLexer();
    // A "$" or ":" without a following identifier fails. The section is rolled back, so the sign
    // is not consumed.
    boolean r = consumeIdentifier(b, level);
    exit_section_(b, m, SFLAKE_REFERENCE, r);
    return r;
  }

  /** What stands inside parentheses: a query, or a list of values. */
  static boolean parseParenContentQorV(PsiBuilder b, int level) {
    // The query is tried first, so "(SELECT ...)" is not read as a list of values.
    return SFlakeDmlParsing.select_statement(b, level + 1) ||
           SFlakeGeneratedParser.comma_list(b, level + 1, SFlakeExpressionParsing::value_expression);
  }

  /** Items with separators between them; each separator must be followed by an item. */
  static boolean parseListAsTree(PsiBuilder b, int level, Parser item, Parser separator) {
    // The first item is required. After each separator a missing item is reported, but the list
    // still succeeds.
    if (!item.parse(b, level)) return false;
    while (true) {
      int position = current_position_(b);
      if (!separator.parse(b, level)) break;
      report_error_(b, item.parse(b, level));
      if (!empty_element_parsed_guard_(b, "parseListAsTree", position)) break;
    }
    return true;
  }

  /** The ODBC escapes {fn expression}, {d 'date'}, {t 'time'} and {ts 'timestamp'}. */
  static boolean parseOdbcSequence(PsiBuilder b, int level) {
    // Both tokens are checked before anything is consumed. Any escape other than fn, d, t or ts
    // fails and rolls back.
    if (b.getTokenType() != SFLAKE_LEFT_BRACE || b.lookAhead(1) != SFLAKE_IDENTIFIER_TOKEN) return false;
    Marker m = enter_section_(b);
    b.advanceLexer();
    // Lowercased, so "{FN ...}" and "{fn ...}" both match.
    String escape = b.getTokenText().toLowerCase(Locale.ROOT);
    b.advanceLexer();
    boolean r = escape.equals("fn") ? SFlakeExpressionParsing.value_expression(b, level + 1)
                                    : Set.of("d", "t", "ts").contains(escape) && parseString(b, level + 1);
    r = r && consumeToken(b, SFLAKE_RIGHT_BRACE);
    exit_section_(b, m, SFLAKE_EXPRESSION, r);
    return r;
  }

  /** The arguments of a call: ( [DISTINCT | ALL] [* | query | values] ). */
  static boolean parseArgumentListTail(PsiBuilder b, int level) {
    // Once "(" is consumed this always returns true. Later gaps are reported as errors. "f()"
    // takes no arguments, and at most one of DISTINCT or ALL is consumed.
    if (!consumeTokenFast(b, SFLAKE_LEFT_PAREN)) return false;
    if (!consumeTokenFast(b, SFLAKE_DISTINCT)) consumeTokenFast(b, SFLAKE_ALL);
    if (b.getTokenType() != SFLAKE_RIGHT_PAREN && !consumeTokenFast(b, SFLAKE_OP_MUL) &&
        !SFlakeDmlParsing.select_statement(b, level + 1)) {
      report_error_(b, SFlakeGeneratedParser.comma_list(b, level + 1, SFlakeExpressionParsing::value_expression));
    }
    report_error_(b, consumeToken(b, SFLAKE_RIGHT_PAREN));
    return true;
  }

  /** The host parses for completion only inside the IDE; no parse here is a completion one. */
  static boolean isInCompletion(PsiBuilder b, int level) {
    return false;
  }

  static boolean isCompletionHere(PsiBuilder b, int level) {
    return isInCompletion(b, level);
  }

  static boolean reservedKeywordCondition(PsiBuilder b, int level) {
    return RESERVED_KEYWORDS.contains(b.getTokenType());
  }

  /** Whether a comma, a closing parenthesis or a semicolon comes next. */
  static boolean commaParenSemicolonStrict(PsiBuilder b, int level) {
    // Only looks at the next token and consumes nothing.
    IElementType type = b.getTokenType();
    return type == SFLAKE_COMMA || type == SFLAKE_RIGHT_PAREN || type == SFLAKE_SEMICOLON;
  }
}
