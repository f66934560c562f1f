// Stands in for the IDE host: the stub factory of statements that define tables.
package com.intellij.sql.psi.stubs.factories;

import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.psi.tree.IElementType;

public record SqlTableStubElementFactory(IElementType elementType) implements StubElementFactory {
}
