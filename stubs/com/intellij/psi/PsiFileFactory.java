// Stands in for the IDE host: parses a text with a language's parser definition into a file.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;

public final class PsiFileFactory {
  /**
   * The platform's method is an instance method that takes a file name and a language, not a
   * definition.
   */
  public static PsiFile createFileFromText(Project project, ParserDefinition definition, CharSequence text) {
    PsiBuilderImpl builder = new PsiBuilderImpl(definition.createLexer(project), text);
    ASTNode root = definition.createParser(project).parse(definition.getFileNodeType(), builder);
    PsiFile file = new PsiFile(root, project);
    root.setPsi(file, definition::createElement);
    return file;
  }
}
