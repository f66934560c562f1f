// Stands in for the IDE host: string helpers.
package com.intellij.openapi.util.text;

import java.util.Locale;

public final class StringUtil {
  public static boolean containsIgnoreCase(String where, String what) {
    return where.toLowerCase(Locale.ROOT).contains(what.toLowerCase(Locale.ROOT));
  }
}
