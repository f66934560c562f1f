// Stands in for the IDE host: the element types that the host itself gives to bad input.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

/**
 * Lacks the platform's WHITE_SPACE and its other host types.
 */
public interface TokenType {
  IElementType BAD_CHARACTER = new IElementType("BAD_CHARACTER");
  IElementType ERROR_ELEMENT = new IElementType("ERROR_ELEMENT");
}
