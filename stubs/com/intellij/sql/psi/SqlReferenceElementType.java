// Stands in for the IDE host: the element type of a reference, tied to the kind of object it names.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

public class SqlReferenceElementType extends SqlCompositeElementType {
  private final ObjectKind objectKind;

  public SqlReferenceElementType(String debugName, ObjectKind objectKind) {
    super(debugName);
    this.objectKind = objectKind;
  }

  public ObjectKind getObjectKind() {
    return objectKind;
  }
}
