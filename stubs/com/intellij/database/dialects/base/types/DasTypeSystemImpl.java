// Stands in for the IDE host: the base of a dialect's type system, with the standard type names.
package com.intellij.database.dialects.base.types;

import com.intellij.database.Dbms;
import com.intellij.database.psi.DbTable;
import com.intellij.database.symbols.DasSymbol;
import com.intellij.database.types.DasBuiltinType;
import com.intellij.database.types.DasType;
import com.intellij.database.types.DasTypeCategory;
import com.intellij.database.types.DasTypeSystemBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.BuiltinFunction;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlReference;
import com.intellij.sql.psi.SqlTableType;

import java.util.Locale;
import java.util.Map;

public abstract class DasTypeSystemImpl extends DasTypeSystemBase {
  private static final Map<String, DasTypeCategory> CATEGORIES = Map.ofEntries(
    Map.entry("int", DasTypeCategory.INTEGER), Map.entry("integer", DasTypeCategory.INTEGER),
    Map.entry("number", DasTypeCategory.REAL), Map.entry("float", DasTypeCategory.REAL),
    Map.entry("varchar", DasTypeCategory.STRING), Map.entry("char", DasTypeCategory.STRING),
    Map.entry("text", DasTypeCategory.STRING), Map.entry("boolean", DasTypeCategory.BOOLEAN),
    Map.entry("date", DasTypeCategory.DATE), Map.entry("time", DasTypeCategory.TIME),
    Map.entry("binary", DasTypeCategory.BYTES));

  /** The IDE keeps one type system per DBMS; this stand-in serves the one it is made with. */
  protected DasTypeSystemImpl(Dbms dbms) {
  }

  /** The name in lower case, without its parameters: "NUMBER(10,2)" is "number". */
  public String getNormalizedTypeName(String name) {
    return normalize(name);
  }

  public DasTypeCategory getTypeCategoryByName(String typeName) {
    return CATEGORIES.getOrDefault(normalize(typeName), DasTypeCategory.UNKNOWN);
  }

  private static String normalize(String name) {
    int paren = name.indexOf('(');
    return (paren < 0 ? name : name.substring(0, paren)).trim().toLowerCase(Locale.ROOT);
  }

  /** The type of a column that the database reports by this name. */
  public DasType createType(String typeName) {
    return new DasBuiltinType(typeName, getTypeCategoryByName(typeName));
  }

  public DasType createArrayType(DasType componentType) {
    return doCreateArrayType(componentType);
  }

  protected abstract DasType doCreateArrayType(DasType componentType);

  public DasType getStringType() {
    return new DasBuiltinType("varchar", DasTypeCategory.STRING);
  }

  public DasType getBooleanType() {
    return new DasBuiltinType("boolean", DasTypeCategory.BOOLEAN);
  }

  /** The type of what a reference resolves to: a database table's own type, else unknown. */
  public DasType getDasType(SqlReference ref, PsiElement resolved, DasSymbol symbol) {
    return resolved instanceof DbTable table ? table.getType() : UNKNOWN;
  }

  public boolean supportsAsteriskArgument(BuiltinFunction definition) {
    return definition.getName().equalsIgnoreCase("count");
  }

  /**
   * The columns that an unqualified * stands for: when its context is an item of a SELECT list,
   * those of the tables that the rest of that statement reads; null elsewhere.
   */
  public DasType getUnqualifiedAsteriskType(PsiElement context) {
    PsiElement clause = context.getParent();
    if (clause == null || clause.getNode().getElementType() != SqlCompositeElementTypes.SQL_SELECT_CLAUSE) return null;
    SqlTableType result = null;
    for (ASTNode part : clause.getParent().getNode().getChildren()) {
      if (part != clause.getNode()) result = addTableTypes(part, result);
    }
    return result;
  }

  private static SqlTableType addTableTypes(ASTNode node, SqlTableType result) {
    if (node.getElementType() == SqlCompositeElementTypes.SQL_TABLE_REFERENCE &&
        ((SqlReference)node.getPsi()).getDasType() instanceof SqlTableType type) {
      return result == null ? type : result.add(type);
    }
    for (ASTNode child : node.getChildren()) result = addTableTypes(child, result);
    return result;
  }
}
