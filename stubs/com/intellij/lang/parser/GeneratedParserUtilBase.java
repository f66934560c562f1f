// Stands in for the IDE host: the runtime that generated recursive-descent parsers call. Sections
// (enter_section_/exit_section_) keep a stack of frames per builder; a frame may be a lookahead
// (_AND_, _NOT_), may wrap the node on its left (_LEFT_), may be dropped when it holds a single node
// (_COLLAPSE_), may be pinned, and may skip tokens with a recovery predicate. Errors are reported once
// per position, with the variants expected there.
package com.intellij.lang.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

public class GeneratedParserUtilBase {
  /**
   * The platform's runtime also has _LEFT_INNER_ and _UPPER_ and gives these flags other bit
   * values, so callers should use the names, not the numbers.
   */
  public static final int _NONE_ = 0;
  public static final int _COLLAPSE_ = 1;
  public static final int _LEFT_ = 2;
  public static final int _AND_ = 4;
  public static final int _NOT_ = 8;

  public static final int MAX_RECURSION_LEVEL = 1000;

  public interface Parser {
    boolean parse(PsiBuilder builder, int level);
  }

  public interface Hook<T> {
    Marker run(PsiBuilder builder, Marker marker, T param);
  }

  public static final Parser TRUE_CONDITION = (builder, level) -> true;

  /** Drops a done marker that spans a single token. */
  public static final Hook<Object> UNWRAP_IF_SINGLE = (builder, marker, param) -> {
    if (marker == null || ((PsiBuilderImpl)builder).tokenCount(marker) != 1) return marker;
    marker.drop();
    return null;
  };

  private static final class Frame {
    Frame parent;
    int modifiers;
    IElementType elementType;
    String name;
    int position;
    int variantCount;
    Marker marker;
    Marker leftMarker;
  }

  private static final class ErrorState {
    Frame frame;
    int predicateCount;
    int variantsPosition = -1;
    final List<String> variants = new ArrayList<>();
    int errorPosition = -1;
    Marker error;
    final List<Consumer<Marker>> hooks = new ArrayList<>();
  }

  private static final Map<PsiBuilder, ErrorState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

  private static ErrorState state(PsiBuilder b) {
    return STATES.computeIfAbsent(b, k -> new ErrorState());
  }

  public static boolean recursion_guard_(PsiBuilder b, int level, String funcName) {
    if (level <= MAX_RECURSION_LEVEL) return true;
    reportError(b, "maximum recursion level reached in " + funcName);
    return false;
  }

  /**
   * When no token was consumed, the platform also adds an "Empty element parsed" error; this stub
   * only returns false.
   */
  public static boolean empty_element_parsed_guard_(PsiBuilder b, String funcName, int position) {
    return current_position_(b) != position;
  }

  public static int current_position_(PsiBuilder b) {
    return b.rawTokenIndex();
  }

  public static boolean eof(PsiBuilder b, int level) {
    return b.eof();
  }

  public static void addVariant(PsiBuilder b, String text) {
    ErrorState state = state(b);
    int position = current_position_(b);
    if (state.predicateCount > 0 || position < state.variantsPosition) return;
    if (position > state.variantsPosition) {
      state.variants.clear();
      state.variantsPosition = position;
    }
    if (!state.variants.contains(text)) state.variants.add(text);
  }

  public static boolean nextTokenIs(PsiBuilder b, IElementType type) {
    boolean r = b.getTokenType() == type;
    if (!r) addVariant(b, type.toString());
    return r;
  }

  /** With a frame name, that name is the expected variant; with an empty one, none is. */
  public static boolean nextTokenIs(PsiBuilder b, String frameName, IElementType... types) {
    boolean r = nextTokenIsSmart(b, types);
    if (!r && frameName != null && !frameName.isEmpty()) addVariant(b, frameName);
    return r;
  }

  public static boolean nextTokenIsSmart(PsiBuilder b, IElementType... types) {
    for (IElementType type : types) {
      if (b.getTokenType() == type) return true;
    }
    return false;
  }

  public static boolean consumeToken(PsiBuilder b, IElementType type) {
    if (!nextTokenIs(b, type)) return false;
    b.advanceLexer();
    return true;
  }

  public static boolean consumeTokenSmart(PsiBuilder b, IElementType type) {
    return consumeTokenFast(b, type);
  }

  public static boolean consumeTokenFast(PsiBuilder b, IElementType type) {
    if (b.getTokenType() != type) return false;
    b.advanceLexer();
    return true;
  }

  /**
   * Consumes the tokens in order. Once `pin` tokens are consumed (pin > 0) the sequence is kept: a
   * later mismatch is reported, the rest are still tried, and the result is true. Before that, or
   * with no pin, a mismatch stops the sequence and the result is false.
   */
  public static boolean consumeTokens(PsiBuilder b, int pin, IElementType... tokens) {
    boolean r = true;
    boolean pinned = false;
    for (int i = 0; i < tokens.length && (r || pinned); i++) {
      if (pin > 0 && i == pin) pinned = r;
      boolean consumed = consumeToken(b, tokens[i]);
      if (!consumed && pinned) reportError(b);
      r = r && consumed;
    }
    return r || pinned;
  }

  public static boolean consumeTokensSmart(PsiBuilder b, int pin, IElementType... tokens) {
    return consumeTokens(b, pin, tokens);
  }

  /** Like consumeTokens, but goes back to where it started when the result is false. */
  public static boolean parseTokensSmart(PsiBuilder b, int pin, IElementType... tokens) {
    Marker m = b.mark();
    boolean r = consumeTokens(b, pin, tokens);
    if (r) m.drop();
    else m.rollbackTo();
    return r;
  }

  public static boolean report_error_(PsiBuilder b, boolean result) {
    if (!result) reportError(b);
    return result;
  }

  public static <T> void register_hook_(PsiBuilder b, Hook<T> hook, T param) {
    state(b).hooks.add(marker -> hook.run(b, marker, param));
  }

  public static Marker enter_section_(PsiBuilder b) {
    return b.mark();
  }

  public static Marker enter_section_(PsiBuilder b, int level, int modifiers) {
    return enter_section_(b, level, modifiers, null, null);
  }

  public static Marker enter_section_(PsiBuilder b, int level, int modifiers, String frameName) {
    return enter_section_(b, level, modifiers, null, frameName);
  }

  public static Marker enter_section_(PsiBuilder b, int level, int modifiers, IElementType elementType, String frameName) {
    ErrorState state = state(b);
    Frame frame = new Frame();
    frame.parent = state.frame;
    frame.modifiers = modifiers;
    frame.elementType = elementType;
    frame.name = frameName;
    frame.position = current_position_(b);
    frame.variantCount = state.variantsPosition == frame.position ? state.variants.size() : 0;
    state.frame = frame;
    if ((modifiers & (_AND_ | _NOT_)) != 0) state.predicateCount++;
    // a _LEFT_ frame has no marker of its own: it wraps, at its exit, what its parent has parsed
    if ((modifiers & _LEFT_) == 0) frame.marker = b.mark();
    return frame.marker;
  }

  public static void exit_section_(PsiBuilder b, Marker marker, IElementType elementType, boolean result) {
    ErrorState state = state(b);
    if (!result) {
      rollback(b, marker);
    }
    else if (elementType == null) {
      marker.drop();
    }
    else {
      marker.done(elementType);
      for (Consumer<Marker> hook : state.hooks) hook.accept(marker);
    }
    state.hooks.clear();
  }

  public static void exit_section_(PsiBuilder b, int level, Marker marker, boolean result, boolean pinned, Parser eatMore) {
    exit_section_(b, level, marker, state(b).frame.elementType, result, pinned, eatMore);
  }

  public static void exit_section_(PsiBuilder b, int level, Marker marker, IElementType elementType,
                                   boolean result, boolean pinned, Parser eatMore) {
    ErrorState state = state(b);
    Frame frame = state.frame;
    state.frame = frame.parent;
    // Hooks registered in the section are dropped here without running; the platform runs them on
    // the section's marker at its exit.
    state.hooks.clear();
    if ((frame.modifiers & (_AND_ | _NOT_)) != 0) {
      state.predicateCount--;
      marker.rollbackTo();
      return;
    }
    if (!result && !pinned) {
      if (marker != null) rollback(b, marker);
      if (frame.name != null && !frame.name.isEmpty()) {
        // a named frame that fails where it started is expected there by its name alone
        if (state.variantsPosition == frame.position) state.variants.subList(frame.variantCount, state.variants.size()).clear();
        addVariant(b, frame.name);
      }
      recover(b, level, eatMore);
      return;
    }
    if (!recover(b, level, eatMore) && !result) reportError(b);
    if ((frame.modifiers & _LEFT_) != 0) {
      if (elementType == null) return;
      Frame parent = frame.parent;
      Marker wrapper = (parent.leftMarker != null ? parent.leftMarker : parent.marker).precede();
      wrapper.done(elementType);
      parent.leftMarker = wrapper;
    }
    else if (elementType == null ||
             (frame.modifiers & _COLLAPSE_) != 0 && ((PsiBuilderImpl)b).hasSingleChild(marker)) {
      marker.drop();
    }
    else {
      marker.done(elementType);
    }
  }

  /** Skips, inside one error element, the tokens at which the recovery predicate holds; true if any. */
  private static boolean recover(PsiBuilder b, int level, Parser eatMore) {
    ErrorState state = state(b);
    if (eatMore == null || state.predicateCount > 0 || b.eof() || !eatMore.parse(b, level)) return false;
    String message = message(b);
    Marker error = b.mark();
    while (!b.eof() && eatMore.parse(b, level)) b.advanceLexer();
    error.error(message);
    state.errorPosition = current_position_(b);
    state.error = error;
    return true;
  }

  private static void rollback(PsiBuilder b, Marker marker) {
    marker.rollbackTo();
    ErrorState state = state(b);
    // an error reported after the marker is gone with it, and may be reported again
    if (state.error != null && !((PsiBuilderImpl)b).isPresent(state.error)) state.errorPosition = -1;
  }

  private static void reportError(PsiBuilder b) {
    reportError(b, message(b));
  }

  private static void reportError(PsiBuilder b, String message) {
    ErrorState state = state(b);
    if (state.predicateCount > 0 || state.errorPosition == current_position_(b)) return;
    state.errorPosition = current_position_(b);
    state.error = b.mark();
    state.error.error(message);
  }

  private static String message(PsiBuilder b) {
    ErrorState state = state(b);
    String got = b.eof() ? "end of file" : "'" + b.getTokenText() + "'";
    if (state.variantsPosition != current_position_(b) || state.variants.isEmpty()) return "unexpected " + got;
    // All variants are joined by commas; the platform puts "or" before the last, as in "A, B or C
    // expected".
    return String.join(", ", state.variants) + " expected, got " + got;
  }
}
