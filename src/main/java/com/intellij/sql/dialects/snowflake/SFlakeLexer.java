package com.intellij.sql.dialects.snowflake;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Locale;
import java.util.Set;

import static com.intellij.sql.dialects.snowflake.SFlakeTypes.*;

/**
 * Turns Snowflake SQL text into {@link SFlakeTypes} tokens: keywords (matched ignoring case, by the
 * text given to {@code token}), identifiers and "quoted identifiers", 'strings', numbers, operators
 * and punctuation. White space and comments are skipped.
 */
public class SFlakeLexer implements Lexer {
  /** Token types whose text names a class of tokens rather than a keyword the user writes. */
  private static final Set<IElementType> NOT_KEYWORDS =
    Set.of(SFLAKE_IDENTIFIER_TOKEN, SFLAKE_INTEGER_TOKEN, SFLAKE_FLOAT_TOKEN, SFLAKE_STRING_TOKEN);
  /**
   * Symbols are tried from this length down, so a symbol longer than three characters would never
   * be matched.
   */
  private static final int LONGEST_SYMBOL = 3;

  /** Whether the type is a keyword's, one that an identifier of the same text would be lexed as. */
  static boolean isKeyword(IElementType type) {
    // The letter test leaves out operators and punctuation, and the lookup must give back this
    // very type for its own text.
    return type != null && !NOT_KEYWORDS.contains(type) && Character.isLetter(type.toString().charAt(0)) &&
           SFlakeElementFactory.findToken(type.toString()) == type;
  }

  private CharSequence buffer;
  private int start;
  private int end;
  private IElementType type;

  @Override
  public void start(CharSequence buffer) {
    this.buffer = buffer;
    // Resetting end makes the first advance start its skip at offset zero, as every token starts
    // where the previous one ended.
    end = 0;
    advance();
  }

  @Override
  public IElementType getTokenType() {
    return type;
  }

  @Override
  public int getTokenStart() {
    return start;
  }

  @Override
  public int getTokenEnd() {
    return end;
  }

  @Override
  public void advance() {
    start = skipWhiteSpaceAndComments(end);
    end = start;
    if (start >= buffer.length()) {
      // A null type tells callers that the text has no more tokens.
      type = null;
      return;
    }
    char c = buffer.charAt(start);
    if (Character.isLetter(c) || c == '_') {
      while (end < buffer.length() && isIdentifierPart(buffer.charAt(end))) end++;
      // Keywords are looked up in upper case with the root locale, so "select" and "Select" match
      // and the default locale can't change the result.
      IElementType keyword = SFlakeElementFactory.findToken(buffer.subSequence(start, end).toString().toUpperCase(Locale.ROOT));
      // A word whose text happens to name a token class, or no token at all, stays an identifier.
      type = keyword == null || NOT_KEYWORDS.contains(keyword) ? SFLAKE_IDENTIFIER_TOKEN : keyword;
    }
    else if (c == '"') {
      end = quotedEnd('"');
      type = SFLAKE_IDENTIFIER_TOKEN;
    }
    else if (c == '\'') {
      end = quotedEnd('\'');
      type = SFLAKE_STRING_TOKEN;
    }
    else if (Character.isDigit(c) || c == '.' && isDigitAt(start + 1)) {
      type = number();
    }
    else {
      type = symbol();
    }
  }

  private int skipWhiteSpaceAndComments(int offset) {
    while (offset < buffer.length()) {
      if (Character.isWhitespace(buffer.charAt(offset))) {
        offset++;
      }
      else if (startsWith(offset, "--")) {
        while (offset < buffer.length() && buffer.charAt(offset) != '\n') offset++;
      }
      else if (startsWith(offset, "/*")) {
        int close = buffer.toString().indexOf("*/", offset + 2);
        offset = close < 0 ? buffer.length() : close + 2;
      }
      else {
        break;
      }
    }
    return offset;
  }

  /** The end of a quoted token; a doubled quote stands inside it for the quote itself. */
  private int quotedEnd(char quote) {
    // The opening quote is skipped.
    int offset = start + 1;
    while (offset < buffer.length()) {
      if (buffer.charAt(offset) == quote) {
        // 'it''s' stays one string token: the doubled quote is stepped over as a pair.
        if (offset + 1 < buffer.length() && buffer.charAt(offset + 1) == quote) offset += 2;
        else return offset + 1;
      }
      else {
        offset++;
      }
    }
    // An unterminated quote runs to the end of the text and still makes one token.
    return offset;
  }

  private IElementType number() {
    boolean isFloat = false;
    while (isDigitAt(end)) end++;
    // A dot after the digits makes a float even with no digits after it: "1." is a float.
    if (end < buffer.length() && buffer.charAt(end) == '.') {
      isFloat = true;
      end++;
      while (isDigitAt(end)) end++;
    }
    // The exponent is taken only when a digit follows the optional sign: "1e+5" is one float, but
    // "1e" is integer 1 then identifier e.
    if (end < buffer.length() && (buffer.charAt(end) == 'e' || buffer.charAt(end) == 'E')) {
      int exponent = end + 1;
      if (exponent < buffer.length() && (buffer.charAt(exponent) == '+' || buffer.charAt(exponent) == '-')) exponent++;
      if (isDigitAt(exponent)) {
        isFloat = true;
        end = exponent;
        while (isDigitAt(end)) end++;
      }
    }
    return isFloat ? SFLAKE_FLOAT_TOKEN : SFLAKE_INTEGER_TOKEN;
  }

  /** The longest symbol that starts here, or a bad character. */
  private IElementType symbol() {
    // Longest first, so ":=" and "::" win over ":"; the length is capped at what is left of the
    // text.
    for (int length = Math.min(LONGEST_SYMBOL, buffer.length() - start); length > 0; length--) {
      IElementType symbol = SFlakeElementFactory.findToken(buffer.subSequence(start, start + length).toString());
      if (symbol != null) {
        end = start + length;
        return symbol;
      }
    }
    // An unknown character becomes a one-character bad token, so lexing goes on after it.
    end = start + 1;
    return TokenType.BAD_CHARACTER;
  }

  private boolean startsWith(int offset, String text) {
    return offset + text.length() <= buffer.length() && buffer.subSequence(offset, offset + text.length()).toString().equals(text);
  }

  private boolean isDigitAt(int offset) {
    return offset < buffer.length() && Character.isDigit(buffer.charAt(offset));
  }

  private static boolean isIdentifierPart(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$';
  }
}
