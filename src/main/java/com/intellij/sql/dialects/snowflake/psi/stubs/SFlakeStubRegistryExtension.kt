/*
 * Registers stub support for the Snowflake SQL dialect with the platform's stub registry, so its
 * files and named statements can be stored as stubs and indexed. The file element gets a file
 * serializer. External tables get a table-specific factory and serializer pair. The other
 * definitions go through the shared definition-stub helper, and one alter statement goes through
 * the alter-statement helper. All of this runs inside the single register call.
 */
package com.intellij.sql.dialects.snowflake.psi.stubs

import com.intellij.psi.stubs.StubRegistry
import com.intellij.psi.stubs.StubRegistryExtension
import com.intellij.sql.dialects.base.psi.stubs.registerAlterStatementStub
import com.intellij.sql.dialects.base.psi.stubs.registerDefinitionStub
import com.intellij.sql.dialects.snowflake.SFlakeElementTypes.Stubs.*
import com.intellij.sql.dialects.snowflake.SFlakeParserDefinition.SFLAKE_SQL_FILE
import com.intellij.sql.psi.stubs.factories.SqlTableStubElementFactory
import com.intellij.sql.psi.stubs.serializers.SqlFileStubSerializer
import com.intellij.sql.psi.stubs.serializers.SqlTableStubSerializer

class SFlakeStubRegistryExtension : StubRegistryExtension {
  override fun register(registry: StubRegistry) {
    registry.registerStubSerializer(SFLAKE_SQL_FILE, SqlFileStubSerializer(SFLAKE_SQL_FILE))

    // External tables skip registerDefinitionStub and register the table factory and serializer by
    // hand, both keyed on the same element type. If only one of the pair is registered, that
    // element has either no way to build its stub or no way to store it.
    registry.registerStubFactory(SFLAKE_CREATE_EXTERNAL_TABLE_STATEMENT, SqlTableStubElementFactory(SFLAKE_CREATE_EXTERNAL_TABLE_STATEMENT))
    registry.registerStubSerializer(SFLAKE_CREATE_EXTERNAL_TABLE_STATEMENT, SqlTableStubSerializer(SFLAKE_CREATE_EXTERNAL_TABLE_STATEMENT))

    // Each element type passed here is wired up by the shared base helper. A new Snowflake
    // definition that should appear in stubs needs its own line in this list.
    registry.registerDefinitionStub(SFLAKE_CREATE_EVENT_TABLE_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_HYBRID_TABLE_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_ICEBERG_TABLE_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_DYNAMIC_TABLE_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_FILE_FORMAT_STATEMENT)


    registry.registerDefinitionStub(SFLAKE_CREATE_MANAGED_ACCOUNT_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_NETWORK_POLICY_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_PROJECTION_POLICY_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_AGGREGATION_POLICY_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_AUTHENTIFICATION_POLICY_STATEMENT)

    registry.registerDefinitionStub(SFLAKE_CREATE_PIPE_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_RESOURCE_MONITOR_STATEMENT)

    registry.registerDefinitionStub(SFLAKE_CREATE_SHARE_STATEMENT)

    registry.registerDefinitionStub(SFLAKE_CREATE_STAGE_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_WAREHOUSE_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_TASK_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_STREAM_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_API_INTEGRATION_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_NOTIFICATION_INTEGRATION_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_SECURITY_INTEGRATION_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_STORAGE_INTEGRATION_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_CLASS_INSTANCE_STATEMENT)
    registry.registerDefinitionStub(SFLAKE_CREATE_DATABASE_ROLE_STATEMENT)
    // The result-set definition is not a CREATE statement, yet it is registered through the same
    // definition helper.
    registry.registerDefinitionStub(SFLAKE_RESULTSET_DEFINITION)
    // This is the only alter statement given a stub, and it uses the alter-statement helper rather
    // than the definition helper.
    registry.registerAlterStatementStub(SFLAKE_ALTER_DATABASE_ROLE_STATEMENT)
  }
}
