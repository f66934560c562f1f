// Stands in for the IDE host: the element type of a reference, tied to the kind of object it names.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

public class SqlReferenceElementType extends SqlCompositeElementType {
  private final ObjectKind objectKind;
  private final boolean schemaScoped;

  public SqlReferenceElementType(String debugName, ObjectKind objectKind, boolean schemaScoped) {
    super(debugName);
    this.objectKind = objectKind;
    this.schemaScoped = schemaScoped;
  }

  public ObjectKind getObjectKind() {
    return objectKind;
  }

  public boolean isSchemaScoped() {
    return schemaScoped;
  }
}
