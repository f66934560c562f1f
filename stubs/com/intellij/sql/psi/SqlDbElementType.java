// Stands in for the IDE host: object kinds shared by all SQL dialects.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

public interface SqlDbElementType {
  ObjectKind POLICY = new ObjectKind("policy");
  ObjectKind PATTERN_SYMBOL = new ObjectKind("pattern symbol");
}
