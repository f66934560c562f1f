// Stands in for the IDE host: what a language hands the host so that it can parse a file.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IFileElementType;

/**
 * Lacks the platform's whitespace, comment and string-literal token sets and its createFile.
 */
public interface ParserDefinition {
  Lexer createLexer(Project project);

  PsiParser createParser(Project project);

  IFileElementType getFileNodeType();

  PsiElement createElement(ASTNode node);
}
