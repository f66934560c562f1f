// Stands in for the IDE host: the tree builder. It reads every token from the lexer up front, records
// the parser's markers in order, and makes the tree from them when asked.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class PsiBuilderImpl implements PsiBuilder {
  private final CharSequence text;
  private final List<IElementType> types = new ArrayList<>();
  private final List<int[]> ranges = new ArrayList<>();
  private final List<Object> production = new ArrayList<>();
  private int current;

  /**
   * This stub passes every token the lexer gives to the parser, whitespace and comments included,
   * and counts them all in token indexes and lookahead, unlike the IntelliJ platform's builder,
   * which hides from the parser the whitespace and comment tokens that the parser definition names
   * and places them in the tree itself.
   */
  public PsiBuilderImpl(Lexer lexer, CharSequence text) {
    this.text = text;
    lexer.start(text);
    while (lexer.getTokenType() != null) {
      types.add(lexer.getTokenType());
      ranges.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
      lexer.advance();
    }
  }

  @Override
  public IElementType getTokenType() {
    return lookAhead(0);
  }

  @Override
  public String getTokenText() {
    return eof() ? null : text.subSequence(ranges.get(current)[0], ranges.get(current)[1]).toString();
  }

  @Override
  public IElementType lookAhead(int steps) {
    return current + steps < types.size() ? types.get(current + steps) : null;
  }

  @Override
  public void advanceLexer() {
    if (!eof()) current++;
  }

  @Override
  public boolean eof() {
    return current >= types.size();
  }

  @Override
  public int rawTokenIndex() {
    return current;
  }

  @Override
  public Marker mark() {
    StartMarker marker = new StartMarker(current);
    production.add(marker);
    return marker;
  }

  /** Whether the marker holds exactly one node, which spans all of it. */
  public boolean hasSingleChild(Marker marker) {
    int i = production.indexOf(marker);
    return i + 1 < production.size() &&
           production.get(i + 1) instanceof StartMarker child &&
           child.start == ((StartMarker)marker).start &&
           production.get(production.size() - 1) == child.done &&
           child.done.end == current;
  }

  /** Whether the marker is still there, not dropped or rolled back. */
  public boolean isPresent(Marker marker) {
    return production.contains(marker);
  }

  /** How many tokens a done marker spans. */
  public int tokenCount(Marker marker) {
    StartMarker m = (StartMarker)marker;
    return m.done.end - m.start;
  }

  @Override
  public ASTNode getTreeBuilt() {
    ASTNode root = null;
    Deque<ASTNode> stack = new ArrayDeque<>();
    int token = 0;
    for (Object event : production) {
      if (event instanceof StartMarker start) {
        if (start.done == null) throw new IllegalStateException("a marker is not done: " + start.start);
        if (!stack.isEmpty()) token = addTokens(stack.peek(), token, start.start);
        ASTNode node = new ASTNode(start.type, text, offset(start.start), offset(start.start), false);
        node.setErrorMessage(start.message);
        if (stack.isEmpty()) root = node;
        else stack.peek().addChild(node);
        stack.push(node);
      }
      else {
        DoneMarker done = (DoneMarker)event;
        ASTNode node = stack.pop();
        token = addTokens(node, token, done.end);
        node.setEnd(done.end > done.start.start ? ranges.get(done.end - 1)[1] : node.getStartOffset());
      }
    }
    return root;
  }

  private int addTokens(ASTNode parent, int from, int to) {
    for (int i = from; i < to; i++) {
      parent.addChild(new ASTNode(types.get(i), text, ranges.get(i)[0], ranges.get(i)[1], true));
    }
    return Math.max(from, to);
  }

  private int offset(int token) {
    return token < ranges.size() ? ranges.get(token)[0] : text.length();
  }

  private final class StartMarker implements Marker {
    final int start;
    IElementType type;
    DoneMarker done;
    String message;

    StartMarker(int start) {
      this.start = start;
    }

    @Override
    public Marker precede() {
      StartMarker marker = new StartMarker(start);
      production.add(production.indexOf(this), marker);
      return marker;
    }

    @Override
    public void drop() {
      production.remove(this);
      if (done != null) production.remove(done);
    }

    @Override
    public void rollbackTo() {
      current = start;
      production.subList(production.indexOf(this), production.size()).clear();
    }

    @Override
    public void done(IElementType type) {
      this.type = type;
      done = new DoneMarker(this, current);
      production.add(done);
    }

    @Override
    public void error(String message) {
      this.message = message;
      done(TokenType.ERROR_ELEMENT);
    }
  }

  private record DoneMarker(StartMarker start, int end) {
  }
}
