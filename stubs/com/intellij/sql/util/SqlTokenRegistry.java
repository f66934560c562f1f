// Stands in for the IDE host: one registry of composite element types by name. The first request
// for a name creates its type (with the given factory, or as a plain composite); later requests
// for that name get that same instance.
package com.intellij.sql.util;

import com.intellij.sql.psi.SqlCompositeElementType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class SqlTokenRegistry {
  private static final Map<String, SqlCompositeElementType> TYPES = new ConcurrentHashMap<>();

  public static SqlCompositeElementType getCompositeType(String name) {
    return getCompositeType(name, SqlCompositeElementType::new);
  }

  public static SqlCompositeElementType getCompositeType(String name, Function<String, ? extends SqlCompositeElementType> factory) {
    SqlCompositeElementType type = TYPES.get(name);
    if (type == null) {
      type = factory.apply(name);
      TYPES.put(name, type);
    }
    return type;
  }
}
