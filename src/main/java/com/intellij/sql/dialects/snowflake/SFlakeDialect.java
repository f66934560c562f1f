package com.intellij.sql.dialects.snowflake;

import com.intellij.lang.Language;

/**
 * The Snowflake SQL dialect, as the host knows it.
 */
public final class SFlakeDialect extends Language {
  public static final SFlakeDialect INSTANCE = new SFlakeDialect();

  /**
   * Private, so only INSTANCE exists. A second Language with the same ID would clash.
   */
  private SFlakeDialect() {
    super("SnowflakeSQL");
  }
}
