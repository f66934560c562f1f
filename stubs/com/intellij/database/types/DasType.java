// Stands in for the IDE host: the type of a value or of a row source.
package com.intellij.database.types;

public interface DasType {
}
