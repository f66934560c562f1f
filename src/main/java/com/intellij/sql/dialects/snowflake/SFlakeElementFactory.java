package com.intellij.sql.dialects.snowflake;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.util.SqlTokenRegistry;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates the element types of {@link SFlakeTypes}. Composite types come from the host's registry by
 * name, so a name that {@link SFlakeElementTypes} also declares is one instance with its special
 * type (a definition stub type, the lazy code block); token types are kept by the keyword or symbol
 * text that the lexer matches.
 */
public final class SFlakeElementFactory {
  private static final Map<String, IElementType> TOKENS = new ConcurrentHashMap<>();

  static {
    // SFlakeElementTypes registers its special types under the same names first, whichever class
    // is loaded first.
    Objects.requireNonNull(SFlakeElementTypes.Misc.SFLAKE_LAZY_CODE_BLOCK);
    Objects.requireNonNull(SFlakeElementTypes.Stubs.SFLAKE_RESULTSET_DEFINITION);
  }

  private SFlakeElementFactory() {
  }

  public static IElementType composite(String name) {
    return SqlTokenRegistry.getCompositeType(name);
  }

  public static IElementType token(String text) {
    // ConcurrentHashMap.computeIfAbsent is atomic, so one text always yields one instance, even on
    // concurrent first use.
    return TOKENS.computeIfAbsent(text, IElementType::new);
  }

  /** The token type of a keyword or symbol text, null for any other text. */
  public static IElementType findToken(String text) {
    // Uses get, not computeIfAbsent, so a lookup never adds a token type.
    return TOKENS.get(text);
  }
}
