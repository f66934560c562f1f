// Stands in for the IDE host: the broad category of a type.
package com.intellij.database.types;

public enum DasTypeCategory {
  INTEGER, REAL, STRING, BOOLEAN, BYTES, DATE, TIME, DATE_TIME, TIMESTAMP, RECORD, UNKNOWN
}
