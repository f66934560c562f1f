/*
 * Supplies the host with what it needs to parse Snowflake SQL: a new SFlakeLexer and
 * SFlakeGeneratedParser on each request, the file element type at the root of every parsed tree,
 * and the PSI element for each AST node. createElement picks the element by node type, tests the
 * two exact types before the broader SqlReferenceElementType check, and falls back to a plain
 * wrapper.
 */
package com.intellij.sql.dialects.snowflake;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.sql.dialects.snowflake.psi.impl.SFlakeCreateStreamStatementImpl;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlObjectLiteralExpression;
import com.intellij.sql.psi.impl.SqlReferenceImpl;

/**
 * What the host asks for to parse Snowflake SQL files: the lexer, the parser, the file element type
 * and the PSI element of each node.
 */
public class SFlakeParserDefinition implements ParserDefinition {
  /**
   * Root type of each parsed tree. The tests compare the file node against it, and the stub
   * registry gives it a file serializer.
   */
  public static final IFileElementType SFLAKE_SQL_FILE = new IFileElementType("SFLAKE_SQL_FILE");

  @Override
  public Lexer createLexer(Project project) {
    return new SFlakeLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return new SFlakeGeneratedParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return SFLAKE_SQL_FILE;
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    IElementType type = node.getElementType();
    // The exact types are tested before the instanceof check, so a type that also passed that
    // check would still get its own class.
    if (type == SFlakeTypes.SFLAKE_CREATE_STREAM_STATEMENT) return new SFlakeCreateStreamStatementImpl(node);
    if (type == SFlakeTypes.SFLAKE_OBJECT_LITERAL) return new SqlObjectLiteralExpression(node);
    // Every reference element type, whatever object it names, gets the same PSI class.
    if (type instanceof SqlReferenceElementType) return new SqlReferenceImpl(node);
    return new ASTWrapperPsiElement(node);
  }
}
