// The example plays the IDE host's part, and no more: it loads the plug-in's classes as the host
// would (parser definition, stub registry extension, type system), fills the host's model of the
// database with the tables named on the command line, parses the SQL file, and prints the tree, the
// indexed definitions and the type of each reference that resolves to a stream.
//
// Usage: SFlakeExample file.sql [table:column=type,column=type ...]

import com.intellij.database.Dbms;
import com.intellij.database.dialects.snowflake.types.SFlakeTypeSystem;
import com.intellij.database.psi.DbTable;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.stubs.StubRegistry;
import com.intellij.sql.dialects.snowflake.SFlakeParserDefinition;
import com.intellij.sql.dialects.snowflake.psi.SFlakeCreateStreamStatement;
import com.intellij.sql.dialects.snowflake.psi.stubs.SFlakeStubRegistryExtension;
import com.intellij.sql.psi.SqlReference;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.stubs.elementTypes.SqlDefinitionStubElementType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a parse and prints what it finds. main builds the project model, registers the stub
 * serializers, parses the file and then walks the same AST three times. The project must get its
 * type system before any table spec is read, because table() builds column types through
 * project.getTypeSystem(). printTree, printDefinitions and printStreamReferences are separate
 * preorder recursions over ASTNode children. Only printDefinitions reads the registry and only
 * printStreamReferences resolves references, so no output section depends on another.
 */
public class SFlakeExample {
  public static void main(String[] args) throws IOException {
    // With no arguments there is no SQL file to read, so main exits with status 2 before creating
    // anything; a single argument means a file with no tables.
    if (args.length == 0) {
      System.err.println("usage: SFlakeExample file.sql [table:column=type,column=type ...]");
      System.exit(2);
    }
    Project project = new Project();
    project.setTypeSystem(new SFlakeTypeSystem(new Dbms("SNOWFLAKE")));
    // Index 0 is the SQL path, so table specs start at index 1; each argument becomes one table,
    // added in command-line order.
    for (int i = 1; i < args.length; i++) project.addTable(table(project, args[i]));
    StubRegistry registry = new StubRegistry();
    // The registry matters only to printDefinitions, which ignores any node whose element type has
    // no serializer registered here.
    new SFlakeStubRegistryExtension().register(registry);

    // Files.readString decodes the file as UTF-8 and throws IOException for a missing or
    // unreadable path, which main does not catch.
    PsiFile file = PsiFileFactory.createFileFromText(project, new SFlakeParserDefinition(), Files.readString(Path.of(args[0])));
    printTree(file.getNode(), "");
    System.out.println("Definitions:");
    printDefinitions(registry, file.getNode());
    System.out.println("Stream references:");
    printStreamReferences(file.getNode());
  }

  private static DbTable table(Project project, String spec) {
    // Limit 2 splits at the first colon only: "orders:id=NUMBER,name=VARCHAR" gives "orders" and
    // "id=NUMBER,name=VARCHAR"; a spec without a colon yields one element and a table with no
    // columns.
    String[] nameAndColumns = spec.split(":", 2);
    List<SqlTableType.Column> columns = new ArrayList<>();
    for (String column : nameAndColumns.length > 1 ? nameAndColumns[1].split(",") : new String[0]) {
      // Limit 2 splits at the first '=' only, so "id=NUMBER" gives the name "id" and the type text
      // "NUMBER"; a piece with no '=' has no second element, and reading it on the next line
      // throws ArrayIndexOutOfBoundsException.
      String[] nameAndType = column.split("=", 2);
      columns.add(new SqlTableType.Column(nameAndType[0], project.getTypeSystem().createType(nameAndType[1])));
    }
    return new DbTable(nameAndColumns[0], SqlImplUtil.createType(columns, null));
  }

  private static void printTree(ASTNode node, String indent) {
    String line = indent + node.getElementType();
    // Error nodes show their message instead of their text, leaves show their quoted text, and
    // composite nodes show only their type.
    if (node.getErrorMessage() != null) line += ": " + node.getErrorMessage();
    else if (node.isLeaf()) line += " '" + node.getText() + "'";
    System.out.println(line);
    for (ASTNode child : node.getChildren()) printTree(child, indent + "  ");
  }

  private static void printDefinitions(StubRegistry registry, ASTNode node) {
    // Both tests are needed: the serializer lookup limits output to stub types this registry
    // knows, and the pattern match supplies getReferenceType for the name search below.
    if (registry.getStubSerializer(node.getElementType()) != null &&
        node.getElementType() instanceof SqlDefinitionStubElementType definition) {
      for (ASTNode child : node.getChildren()) {
        // Only direct children are checked, so a definition prints the name reference right under
        // it and not references nested deeper.
        if (child.getElementType() == definition.getReferenceType()) {
          System.out.println("  " + definition.getReferenceType().getObjectKind() + " " + ((SqlReference)child.getPsi()).getReferenceName());
        }
      }
    }
    // Recursion continues below definitions too, so definitions nested inside other definitions
    // are printed as well.
    for (ASTNode child : node.getChildren()) printDefinitions(registry, child);
  }

  private static void printStreamReferences(ASTNode node) {
    if (node.getElementType() instanceof SqlReferenceElementType) {
      SqlReference reference = (SqlReference)node.getPsi();
      // resolve() may give null; the instanceof test below is false for null, so unresolved
      // references print nothing.
      PsiElement resolved = reference.resolve();
      // the name of the CREATE STREAM statement itself is not a use of the stream
      if (resolved instanceof SFlakeCreateStreamStatement && resolved != reference.getParent()) {
        SqlTableType type = (SqlTableType)reference.getDasType();
        StringBuilder text = new StringBuilder("  " + reference.getReferenceName() + ":");
        // The unresolved marker is printed first, and any columns the type still has follow it.
        if (type.isUnresolved()) text.append(" unresolved table type");
        // Each column adds " name type,"; for columns id and name the text is "  s: id T1, name
        // T2," before trimming.
        for (SqlTableType.Column column : type.getColumns()) text.append(" ").append(column.name()).append(" ").append(column.type()).append(",");
        // The regex drops only the final comma, giving "  s: id T1, name T2"; with no columns
        // nothing is trimmed and the line ends at the colon.
        System.out.println(text.toString().replaceAll(",$", ""));
      }
    }
    for (ASTNode child : node.getChildren()) printStreamReferences(child);
  }
}
