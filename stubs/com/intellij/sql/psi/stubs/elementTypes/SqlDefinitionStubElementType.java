// Stands in for the IDE host: the element type of a statement that defines a named object; the
// kind and the name node of that object come from its reference type. It is its own stub
// serializer and factory.
package com.intellij.sql.psi.stubs.elementTypes;

import com.intellij.psi.stubs.ObjectStubSerializer;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;

public class SqlDefinitionStubElementType extends SqlCompositeElementType implements ObjectStubSerializer, StubElementFactory {
  private final SqlReferenceElementType referenceType;

  public SqlDefinitionStubElementType(String debugName, SqlReferenceElementType referenceType) {
    super(debugName);
    this.referenceType = referenceType;
  }

  public SqlReferenceElementType getReferenceType() {
    return referenceType;
  }
}
