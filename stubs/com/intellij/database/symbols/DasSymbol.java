// Stands in for the IDE host: a symbol that a reference may resolve to besides a PSI element.
package com.intellij.database.symbols;

public interface DasSymbol {
}
