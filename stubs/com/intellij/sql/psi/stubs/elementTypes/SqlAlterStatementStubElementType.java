// Stands in for the IDE host: the element type of a statement that alters a named object. It is its
// own stub serializer and factory.
package com.intellij.sql.psi.stubs.elementTypes;

import com.intellij.psi.stubs.ObjectStubSerializer;
import com.intellij.psi.stubs.StubElementFactory;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;

import java.util.function.Function;

public class SqlAlterStatementStubElementType extends SqlCompositeElementType implements ObjectStubSerializer, StubElementFactory {
  private final SqlReferenceElementType referenceType;

  public SqlAlterStatementStubElementType(String debugName, SqlReferenceElementType referenceType) {
    super(debugName);
    this.referenceType = referenceType;
  }

  public SqlReferenceElementType getReferenceType() {
    return referenceType;
  }

  public static Function<String, SqlAlterStatementStubElementType> factory(SqlReferenceElementType referenceType) {
    return name -> new SqlAlterStatementStubElementType(name, referenceType);
  }
}
