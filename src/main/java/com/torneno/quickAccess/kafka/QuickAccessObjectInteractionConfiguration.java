/*
 * Reads quick access high water marks from the monitoring resource bundle through the base class
 * getters, passing the constants below as the fallback values: 100 queued messages and 30 seconds,
 * given in milliseconds.
 */
package com.torneno.quickAccess.kafka;

import com.torneno.common.config.AbstractConfiguration;
import com.atlassian.core.util.DateUtils;

import java.util.concurrent.TimeUnit;

public class QuickAccessObjectInteractionConfiguration extends AbstractConfiguration {
  private static final String RESOURCE_BUNDLE = "conf.monitoring";

  // High water marks
  private static final long QUICK_ACCESS_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS = TimeUnit.SECONDS.toMillis(30);
  private static final int QUICK_ACCESS_COUNT_HIGH_WATER_MARK = 100;

  public QuickAccessObjectInteractionConfiguration() {
    super(RESOURCE_BUNDLE, false);
  }

  /**
   * @return high water mark for the number of messages in the queue
   */
  public Long getHighWaterMarkQueueSize() {
    // The int result is widened to long and boxed to match the Long return type.
    return (long) getPositiveInt("quickAccess.highWaterMark.COUNT", QUICK_ACCESS_COUNT_HIGH_WATER_MARK);
  }

  public double getHighWaterMarkTimeSec() {
    return getDuration("quickAccess.highWaterMark.CURRENT_PROCESSING_TIME_PERIOD", DateUtils.Duration.SECOND, QUICK_ACCESS_CURRENT_PROCESSING_TIME_HIGH_WATER_MARK_MS);
  }
}
