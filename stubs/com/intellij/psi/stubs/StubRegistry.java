// Stands in for the IDE host: records the stub serializer and factory of each element type; the
// host looks them up by element type when it indexes a file.
package com.intellij.psi.stubs;

import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

public class StubRegistry {
  private final Map<IElementType, ObjectStubSerializer> serializers = new HashMap<>();
  private final Map<IElementType, StubElementFactory> factories = new HashMap<>();

  public void registerStubSerializer(IElementType type, ObjectStubSerializer serializer) {
    serializers.put(type, serializer);
  }

  public void registerStubFactory(IElementType type, StubElementFactory factory) {
    factories.put(type, factory);
  }

  public ObjectStubSerializer getStubSerializer(IElementType type) {
    return serializers.get(type);
  }

  public StubElementFactory getStubFactory(IElementType type) {
    return factories.get(type);
  }
}
