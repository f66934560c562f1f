// Stands in for the IDE host: the stub serializer of a whole SQL file.
package com.intellij.sql.psi.stubs.serializers;

import com.intellij.psi.stubs.ObjectStubSerializer;
import com.intellij.psi.tree.IElementType;

public record SqlFileStubSerializer(IElementType elementType) implements ObjectStubSerializer {
}
