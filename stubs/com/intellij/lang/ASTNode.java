// Stands in for the IDE host: a node of the tree that the builder makes, a token (leaf) or a composite.
package com.intellij.lang;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ASTNode {
  private final IElementType type;
  private final CharSequence source;
  private final int start;
  private int end;
  private final boolean leaf;
  private final List<ASTNode> children = new ArrayList<>();
  private ASTNode parent;
  private String errorMessage;
  private Function<ASTNode, PsiElement> psiFactory;
  private PsiElement psi;

  public ASTNode(IElementType type, CharSequence source, int start, int end, boolean leaf) {
    this.type = type;
    this.source = source;
    this.start = start;
    this.end = end;
    this.leaf = leaf;
  }

  public IElementType getElementType() {
    return type;
  }

  public String getText() {
    return source.subSequence(start, end).toString();
  }

  public int getStartOffset() {
    return start;
  }

  public boolean isLeaf() {
    return leaf;
  }

  /**
   * Unlike the platform's getChildren(TokenSet), which returns a filtered array, this returns the
   * node's own mutable list.
   */
  public List<ASTNode> getChildren() {
    return children;
  }

  public ASTNode getTreeParent() {
    return parent;
  }

  /** The message of an error element, null for other nodes. */
  public String getErrorMessage() {
    return errorMessage;
  }

  public PsiElement getPsi() {
    if (psi == null) {
      ASTNode root = this;
      while (root.parent != null) root = root.parent;
      psi = root.psiFactory.apply(this);
    }
    return psi;
  }

  public void addChild(ASTNode child) {
    child.parent = this;
    children.add(child);
  }

  public void setEnd(int end) {
    this.end = end;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  /** The host sets, on the root, the element of the file and how the elements of the other nodes are made. */
  public void setPsi(PsiElement filePsi, Function<ASTNode, PsiElement> factory) {
    psi = filePsi;
    psiFactory = factory;
  }
}
