/*
 * Declares the Snowflake dialect's parse-tree element types and object kinds as interface
 * constants, each obtained by name from SqlTokenRegistry or SqlCompositeElementTypes. Kinds holds
 * Snowflake-specific ObjectKind values. Extra turns those kinds, and some shared library kinds,
 * into reference element types. Stubs builds the CREATE and ALTER statement stub types from those
 * references, so each statement type is tied to the kind of object it names. Because Stubs
 * initializers read Extra fields, and Extra reads Kinds fields, Java initializes Kinds and Extra
 * before Stubs finishes initializing, whichever constant is touched first.
 */
package com.intellij.sql.dialects.snowflake;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlLazyBlockToken;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.stubs.elementTypes.SqlAlterStatementStubElementType;
import com.intellij.sql.psi.stubs.elementTypes.SqlDefinitionExStubElementType;
import com.intellij.sql.psi.stubs.elementTypes.SqlDefinitionStubElementType;
import com.intellij.sql.psi.stubs.elementTypes.SqlTypedDefinitionElementType;
import com.intellij.sql.util.SqlTokenRegistry;

/**
 * Groups the constants into nested interfaces rather than declaring them at the top level, so a
 * consumer can implement only the group it needs or All for everything.
 */
public interface SFlakeElementTypes {
  /**
   * Because Extra extends Kinds, implementing All also brings every Kinds constant into scope
   * unqualified, along with Misc, Stubs and Extra.
   */
  interface All extends Misc, Stubs, Extra {}

  /**
   * Non-stub composite types: the lazy code block, the routine body, the USE ROLE, USE WAREHOUSE
   * and flow statements.
   */
  interface Misc {
    /**
     * Unlike its neighbours this entry passes a factory, so the element type created for this name
     * is a SqlLazyBlockToken bound to SFlakeDialect.INSTANCE rather than whatever the one-argument
     * overload builds.
     */
    IElementType SFLAKE_LAZY_CODE_BLOCK =
      SqlTokenRegistry.getCompositeType("SFLAKE_LAZY_CODE_BLOCK", (name -> new SqlLazyBlockToken(name, SFlakeDialect.INSTANCE)));
    SqlCompositeElementType SFLAKE_ROUTINE_BODY = SqlTokenRegistry.getCompositeType("SFLAKE_ROUTINE_BODY");
    SqlCompositeElementType SFLAKE_USE_ROLE_STATEMENT = SqlTokenRegistry.getCompositeType("SFLAKE_USE_ROLE_STATEMENT");
    SqlCompositeElementType SFLAKE_USE_WAREHOUSE_STATEMENT = SqlTokenRegistry.getCompositeType("SFLAKE_USE_WAREHOUSE_STATEMENT");

    SqlCompositeElementType SFLAKE_FLOW_STATEMENT = SqlTokenRegistry.getCompositeType("SFLAKE_FLOW_STATEMENT");
  }

  /**
   * Snowflake object kinds, each created from a display name; every one of them is used as the
   * kind argument of a reference type in Extra.
   */
  interface Kinds {
    ObjectKind ACCOUNT = new ObjectKind("account");
    ObjectKind PIPE = new ObjectKind("pipe");
    ObjectKind SHARE = new ObjectKind("share");
    ObjectKind RESOURCE_MONITOR = new ObjectKind("resource monitor");
    ObjectKind STAGE = new ObjectKind("stage");
    ObjectKind INTEGRATION = new ObjectKind("integration");
    ObjectKind AGGREGATION_POLICY = new ObjectKind("aggregation policy");
    ObjectKind PROJECTION_POLICY = new ObjectKind("projection policy");
    ObjectKind MASKING_POLICY = new ObjectKind("masking policy");
    ObjectKind SESSION_POLICY = new ObjectKind("session policy");
    ObjectKind AUTHENTIFICATION_POLICY = new ObjectKind("authentification policy");
    ObjectKind MFA_METHOD = new ObjectKind("mfa method");
    ObjectKind TAG = new ObjectKind("tag");
    ObjectKind RESULTSET = new ObjectKind("resultset");
    ObjectKind ICEBERG_TABLE = new ObjectKind("iceberg table");
    ObjectKind EVENT_TABLE = new ObjectKind("event table");
    ObjectKind HYBRID_TABLE = new ObjectKind("hybrid table");
  }

  /**
   * Each CREATE statement type is built from its own name plus the reference element type of the
   * object it defines, which links the statement to that object's kind.
   */
  interface Stubs {
    SqlDefinitionStubElementType SFLAKE_CREATE_EVENT_TABLE_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_EVENT_TABLE_STATEMENT", Extra.SFLAKE_EVENT_TABLE_REFERENCE);
    /**
     * External tables reuse the generic SQL_FOREIGN_TABLE_REFERENCE from SqlCompositeElementTypes
     * instead of a Snowflake-specific reference, so they resolve as foreign tables.
     */
    SqlDefinitionStubElementType SFLAKE_CREATE_EXTERNAL_TABLE_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_EXTERNAL_TABLE_STATEMENT", SqlCompositeElementTypes.SQL_FOREIGN_TABLE_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_HYBRID_TABLE_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_HYBRID_TABLE_STATEMENT", Extra.SFLAKE_HYBRID_TABLE_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_ICEBERG_TABLE_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_ICEBERG_TABLE_STATEMENT", Extra.SFLAKE_ICEBERG_TABLE_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_DYNAMIC_TABLE_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_DYNAMIC_TABLE_STATEMENT", Extra.SFLAKE_DYNAMIC_TABLE_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_FILE_FORMAT_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_FILE_FORMAT_STATEMENT", Extra.SFLAKE_FILE_FORMAT_REFERENCE);
    /**
     * Managed accounts go through SFLAKE_ACCOUNT_REFERENCE, so the defined object has the ACCOUNT
     * kind.
     */
    SqlDefinitionStubElementType SFLAKE_CREATE_MANAGED_ACCOUNT_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_MANAGED_ACCOUNT_STATEMENT", Extra.SFLAKE_ACCOUNT_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_AUTHENTIFICATION_POLICY_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_AUTHENTIFICATION_POLICY_STATEMENT", Extra.SFLAKE_AUTHENTIFICATION_POLICY_REFERENCE);
    /**
     * The network policy reference carries the shared SqlDbElementType.POLICY kind, not one of the
     * policy kinds declared in Kinds.
     */
    SqlDefinitionStubElementType SFLAKE_CREATE_NETWORK_POLICY_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_NETWORK_POLICY_STATEMENT", Extra.SFLAKE_NETWORK_POLICY_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_PROJECTION_POLICY_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_PROJECTION_POLICY_STATEMENT", Extra.SFLAKE_PROJECTION_POLICY_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_AGGREGATION_POLICY_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_AGGREGATION_POLICY_STATEMENT", Extra.SFLAKE_AGGREGATION_POLICY_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_PIPE_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_PIPE_STATEMENT", Extra.SFLAKE_PIPE_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_RESOURCE_MONITOR_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_RESOURCE_MONITOR_STATEMENT", Extra.SFLAKE_RESOURCE_MONITOR_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_SHARE_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_SHARE_STATEMENT", Extra.SFLAKE_SHARE_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_STAGE_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_STAGE_STATEMENT", Extra.SFLAKE_STAGE_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_WAREHOUSE_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_WAREHOUSE_STATEMENT", Extra.SFLAKE_WAREHOUSE_REFERENCE);
    /**
     * Tasks are defined through SFLAKE_TASK_REFERENCE, whose kind is ObjectKind.SCHEDULED_EVENT.
     */
    SqlDefinitionStubElementType SFLAKE_CREATE_TASK_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_TASK_STATEMENT", Extra.SFLAKE_TASK_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_STREAM_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_STREAM_STATEMENT", Extra.SFLAKE_STREAM_REFERENCE);
    /**
     * The API, notification, security and storage integration statements all share
     * SFLAKE_INTEGRATION_REFERENCE, so all four define objects of the single INTEGRATION kind.
     */
    SqlDefinitionStubElementType SFLAKE_CREATE_API_INTEGRATION_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_API_INTEGRATION_STATEMENT", Extra.SFLAKE_INTEGRATION_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_NOTIFICATION_INTEGRATION_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_NOTIFICATION_INTEGRATION_STATEMENT", Extra.SFLAKE_INTEGRATION_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_SECURITY_INTEGRATION_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_SECURITY_INTEGRATION_STATEMENT", Extra.SFLAKE_INTEGRATION_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_STORAGE_INTEGRATION_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_STORAGE_INTEGRATION_STATEMENT", Extra.SFLAKE_INTEGRATION_REFERENCE);
    SqlDefinitionStubElementType SFLAKE_CREATE_CLASS_INSTANCE_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_CLASS_INSTANCE_STATEMENT", Extra.SFLAKE_CLASS_INSTANCE_REFERENCE);
    /**
     * Shares SFLAKE_DATABASE_ROLE_REFERENCE with the ALTER DATABASE ROLE type below, so create and
     * alter name the same kind of object.
     */
    SqlDefinitionStubElementType SFLAKE_CREATE_DATABASE_ROLE_STATEMENT =
      SqlDefinitionExStubElementType.getDefinitionType("SFLAKE_CREATE_DATABASE_ROLE_STATEMENT", Extra.SFLAKE_DATABASE_ROLE_REFERENCE);
    /**
     * Built through the registry with SqlTypedDefinitionElementType.factory instead of
     * getDefinitionType; the cast holds only if the factory yields a SqlDefinitionStubElementType,
     * otherwise initializing Stubs throws ClassCastException.
     */
    SqlDefinitionStubElementType SFLAKE_RESULTSET_DEFINITION =
      (SqlDefinitionStubElementType)SqlTokenRegistry.getCompositeType("SFLAKE_RESULTSET_DEFINITION", SqlTypedDefinitionElementType.factory(Extra.SFLAKE_RESULTSET_REFERENCE));


    /**
     * The cast requires the element type produced by SqlAlterStatementStubElementType.factory to
     * be a SqlAlterStatementStubElementType, or initializing Stubs fails with ClassCastException.
     */
    SqlAlterStatementStubElementType SFLAKE_ALTER_DATABASE_ROLE_STATEMENT =
      (SqlAlterStatementStubElementType)SqlTokenRegistry.getCompositeType("SFLAKE_ALTER_DATABASE_ROLE_STATEMENT", SqlAlterStatementStubElementType.factory(Extra.SFLAKE_DATABASE_ROLE_REFERENCE));

  }

  /**
   * Extends Kinds so the kind names below resolve unqualified; the boolean third argument varies
   * per reference, for example true for stages, pipes and the table kinds and false for accounts,
   * warehouses and integrations.
   */
  interface Extra extends Kinds {
    /**
     * File formats use the library kind ObjectKind.FORMAT rather than a kind declared in Kinds.
     */
    SqlReferenceElementType SFLAKE_FILE_FORMAT_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_FILE_FORMAT_REFERENCE", ObjectKind.FORMAT, true);
    SqlReferenceElementType SFLAKE_ACCOUNT_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_ACCOUNT_REFERENCE", ACCOUNT, false);
    /**
     * Uses the shared SqlDbElementType.POLICY kind, unlike the masking, session, projection,
     * aggregation and authentification policy references, which use kinds from Kinds.
     */
    SqlReferenceElementType SFLAKE_NETWORK_POLICY_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_NETWORK_POLICY_REFERENCE", SqlDbElementType.POLICY, false);
    SqlReferenceElementType SFLAKE_PIPE_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_PIPE_REFERENCE", PIPE, true);
    SqlReferenceElementType SFLAKE_RESOURCE_MONITOR_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_RESOURCE_MONITOR_REFERENCE", RESOURCE_MONITOR, false);
    SqlReferenceElementType SFLAKE_SHARE_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_SHARE_REFERENCE", SHARE, false);
    SqlReferenceElementType SFLAKE_STAGE_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_STAGE_REFERENCE", STAGE, true);
    SqlReferenceElementType SFLAKE_WAREHOUSE_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_WAREHOUSE_REFERENCE", ObjectKind.WAREHOUSE, false);
    /**
     * Tasks map to the library kind ObjectKind.SCHEDULED_EVENT, which is the kind that
     * SFLAKE_CREATE_TASK_STATEMENT defines through this reference.
     */
    SqlReferenceElementType SFLAKE_TASK_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_TASK_REFERENCE", ObjectKind.SCHEDULED_EVENT, true);
    SqlReferenceElementType SFLAKE_STREAM_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_STREAM_REFERENCE", ObjectKind.STREAM, true);
    /**
     * Shared by four CREATE integration statement types in Stubs, so any change here affects all
     * of them at once.
     */
    SqlReferenceElementType SFLAKE_INTEGRATION_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_INTEGRATION_REFERENCE", INTEGRATION, false);
    /**
     * Pattern symbols take their kind from SqlDbElementType rather than ObjectKind, as the network
     * policy reference does.
     */
    SqlReferenceElementType SFLAKE_PATTERN_SYMBOL_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_PATTERN_SYMBOL_REFERENCE", SqlDbElementType.PATTERN_SYMBOL, false);
    SqlReferenceElementType SFLAKE_CONNECTION_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_CONNECTION_REFERENCE", ObjectKind.CONNECTION, false);
    SqlReferenceElementType SFLAKE_PROJECTION_POLICY_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_PROJECTION_POLICY_REFERENCE", PROJECTION_POLICY, true);
    SqlReferenceElementType SFLAKE_AGGREGATION_POLICY_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_AGGREGATION_POLICY_REFERENCE", AGGREGATION_POLICY, true);
    SqlReferenceElementType SFLAKE_MASKING_POLICY_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_MASKING_POLICY_REFERENCE", MASKING_POLICY, true);
    SqlReferenceElementType SFLAKE_SESSION_POLICY_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_SESSION_POLICY_REFERENCE", SESSION_POLICY, false);
    SqlReferenceElementType SFLAKE_AUTHENTIFICATION_POLICY_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_AUTHENTIFICATION_POLICY_REFERENCE", AUTHENTIFICATION_POLICY, false);
    SqlReferenceElementType SFLAKE_MFA_METHOD_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_MFA_METHOD_REFERENCE", MFA_METHOD, false);
    SqlReferenceElementType SFLAKE_TAG_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_TAG_REFERENCE", TAG, false);
    /**
     * Feeds SqlTypedDefinitionElementType.factory for SFLAKE_RESULTSET_DEFINITION, so result set
     * definitions carry the RESULTSET kind.
     */
    SqlReferenceElementType SFLAKE_RESULTSET_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_RESULTSET_REFERENCE", RESULTSET, false);
    SqlReferenceElementType SFLAKE_EXCEPTION_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_EXCEPTION_REFERENCE", ObjectKind.EXCEPTION, false);
    /**
     * Dynamic tables use the library kind ObjectKind.DYNAMIC_TABLE, while the iceberg, event and
     * hybrid table references below use kinds declared in Kinds.
     */
    SqlReferenceElementType SFLAKE_DYNAMIC_TABLE_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_DYNAMIC_TABLE_REFERENCE", ObjectKind.DYNAMIC_TABLE, true);
    SqlReferenceElementType SFLAKE_ICEBERG_TABLE_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_ICEBERG_TABLE_REFERENCE", ICEBERG_TABLE, true);
    SqlReferenceElementType SFLAKE_EVENT_TABLE_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_EVENT_TABLE_REFERENCE", EVENT_TABLE, true);
    SqlReferenceElementType SFLAKE_HYBRID_TABLE_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_HYBRID_TABLE_REFERENCE", HYBRID_TABLE, true);
    /**
     * Class and class instance references both use library kinds; only the class instance
     * reference is tied to a CREATE statement type in Stubs.
     */
    SqlReferenceElementType SFLAKE_CLASS_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_CLASS_REFERENCE", ObjectKind.CLASS, true);
    SqlReferenceElementType SFLAKE_CLASS_INSTANCE_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_CLASS_INSTANCE_REFERENCE", ObjectKind.CLASS_INSTANCE, true);
    /**
     * Referenced by both SFLAKE_CREATE_DATABASE_ROLE_STATEMENT and
     * SFLAKE_ALTER_DATABASE_ROLE_STATEMENT, so its kind, ObjectKind.DATABASE_ROLE, governs both
     * statements.
     */
    SqlReferenceElementType SFLAKE_DATABASE_ROLE_REFERENCE =
      SqlCompositeElementTypes.getCompositeRefType("SFLAKE_DATABASE_ROLE_REFERENCE", ObjectKind.DATABASE_ROLE, true);

  }
}
