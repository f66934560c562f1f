// Stands in for the IDE host: what makes the index entries (stubs) of one element type.
package com.intellij.psi.stubs;

public interface StubElementFactory {
}
