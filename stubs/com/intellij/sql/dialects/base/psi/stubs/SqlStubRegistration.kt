// Stands in for the IDE host: registration helpers; a definition or alter element type is its own
// stub factory and serializer.
package com.intellij.sql.dialects.base.psi.stubs

import com.intellij.psi.stubs.StubRegistry
import com.intellij.sql.psi.stubs.elementTypes.SqlAlterStatementStubElementType
import com.intellij.sql.psi.stubs.elementTypes.SqlDefinitionStubElementType

fun StubRegistry.registerDefinitionStub(type: SqlDefinitionStubElementType) {
  registerStubFactory(type, type)
  registerStubSerializer(type, type)
}

fun StubRegistry.registerAlterStatementStub(type: SqlAlterStatementStubElementType) {
  registerStubFactory(type, type)
  registerStubSerializer(type, type)
}
