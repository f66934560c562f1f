// Stands in for the IDE host: a plug-in's registration of its stub serializers and factories.
package com.intellij.psi.stubs;

public interface StubRegistryExtension {
  void register(StubRegistry registry);
}
