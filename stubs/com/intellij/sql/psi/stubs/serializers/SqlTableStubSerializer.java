// Stands in for the IDE host: the stub serializer of statements that define tables.
package com.intellij.sql.psi.stubs.serializers;

import com.intellij.psi.stubs.ObjectStubSerializer;
import com.intellij.psi.tree.IElementType;

public record SqlTableStubSerializer(IElementType elementType) implements ObjectStubSerializer {
}
