// Stands in for the IDE host: what all type systems share.
package com.intellij.database.types;

public abstract class DasTypeSystemBase {
  public static final DasType UNKNOWN = new DasBuiltinType("unknown", DasTypeCategory.UNKNOWN);
}
