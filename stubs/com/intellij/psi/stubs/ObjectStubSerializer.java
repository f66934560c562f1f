// Stands in for the IDE host: what writes the index entries (stubs) of one element type.
package com.intellij.psi.stubs;

public interface ObjectStubSerializer {
}
