// Stands in for the IDE host: gets the definition element type of a name from the registry.
package com.intellij.sql.psi.stubs.elementTypes;

import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.util.SqlTokenRegistry;

public class SqlDefinitionExStubElementType {
  public static SqlDefinitionStubElementType getDefinitionType(String name, SqlReferenceElementType referenceType) {
    return (SqlDefinitionStubElementType)SqlTokenRegistry.getCompositeType(name, SqlTypedDefinitionElementType.factory(referenceType));
  }
}
