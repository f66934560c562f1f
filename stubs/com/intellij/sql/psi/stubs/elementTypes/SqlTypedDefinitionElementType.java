// Stands in for the IDE host: the factory of definition element types for one reference type.
package com.intellij.sql.psi.stubs.elementTypes;

import com.intellij.sql.psi.SqlReferenceElementType;

import java.util.function.Function;

public class SqlTypedDefinitionElementType {
  public static Function<String, SqlDefinitionStubElementType> factory(SqlReferenceElementType referenceType) {
    return name -> new SqlDefinitionStubElementType(name, referenceType);
  }
}
