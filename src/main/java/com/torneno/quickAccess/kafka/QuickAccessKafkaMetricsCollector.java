/*
 * Publishes Prometheus metrics for processing quick access object modification messages, under one
 * fixed subsystem name, with every metric split by a topic label. The private constructor runs
 * once, for the shared static instance, and builds three gauges and one latency histogram through
 * the base class builders. The two timing methods read elapsed milliseconds from the caller's
 * Stopwatch, convert them to seconds, record that value and return it to the caller. Queue size
 * and consumer recreations are recorded per topic without any timing.
 */
package com.torneno.quickAccess.kafka;

import com.appian.kafka.KafkaMetricsCollector;
import com.torneno.common.monitoring.Stopwatch;
import com.torneno.monitoring.prometheus.common.ServiceMetricsCollector;

import io.prometheus.client.Gauge;
import io.prometheus.client.Histogram;

public final class QuickAccessKafkaMetricsCollector extends ServiceMetricsCollector implements KafkaMetricsCollector {

  private static final String SUBSYSTEM = "quick_access_object_modification";

  private static final String TOPIC_NAME_LABEL = "topic";

  /**
   * Histogram bucket upper bounds, in seconds, for processing latency; a 7.5 s latency first lands
   * in the 10 bucket, and anything over 60 s is counted only in the +Inf bucket that the
   * Prometheus client adds.
   */
  private static final double[] LATENCY_BUCKETS = {1, 5, 10, 60};

  private final Gauge numberOfKafkaConsumerCreations;
  private final Gauge pendingQueueCount;
  private final Gauge currentProcessingTime;
  private final Histogram processingLatency;

  /**
   * Built eagerly when the class is initialised, so the constructor and its metric builders run
   * only once per class loader.
   */
  public static final QuickAccessKafkaMetricsCollector QUICK_ACCESS_KAFKA_METRICS_COLLECTOR = new QuickAccessKafkaMetricsCollector();

  private QuickAccessKafkaMetricsCollector() {
    super(SUBSYSTEM);
    numberOfKafkaConsumerCreations = buildGauge("recreation_count", "Number of recreations of the" + QuickAccessObjectInteractionConsumer.class.getName() + "kafka consumer", TOPIC_NAME_LABEL);
    processingLatency = buildHistogram("latency_seconds", "Latency of processing a Quick Access Object Modification (seconds)", LATENCY_BUCKETS, TOPIC_NAME_LABEL);
    currentProcessingTime = buildGauge("current_time_spent_processing", "Measures time spent processing current message (seconds)", TOPIC_NAME_LABEL);
    pendingQueueCount = buildGauge("message_count_in_queue", "Number of unprocessed messages in queue", TOPIC_NAME_LABEL);
  }

  @Override
  public void incrementConsumerRecreation(String topicName) {
    // Used as a counter: inc adds one to the series for this topic name, and each distinct topic
    // string gets its own series.
    numberOfKafkaConsumerCreations.labels(topicName).inc();
  }

  public double recordLatency(Stopwatch stopwatch, String topicName) {
    long timeInMilliseconds = stopwatch.measureMillis();
    // Dividing by 1000.0 keeps the fraction, so 2500 ms becomes 2.5 s, which the histogram counts
    // in the 5, 10 and 60 buckets cumulatively.
    double timeInSeconds = timeInMilliseconds / 1000.0;
    processingLatency.labels(topicName).observe(timeInSeconds);
    return timeInSeconds;
  }

  @Override
  public double recordCurrentTimeSpentProcessing(Stopwatch stopwatch, String topicName) {
    long timeInMilliseconds = stopwatch.measureMillis();
    double timeInSeconds = timeInMilliseconds / 1000.0;
    // set overwrites the previous value, so this gauge shows only the latest measurement for the
    // topic, not a total.
    currentProcessingTime.labels(topicName).set(timeInSeconds);
    return timeInSeconds;
  }

  public void recordNumberInQueueMetric(long numberInQueue, String topicName) {
    // The long count is stored as the gauge's double value and replaces the previous count for
    // this topic.
    pendingQueueCount.labels(topicName).set(numberInQueue);
  }
}
