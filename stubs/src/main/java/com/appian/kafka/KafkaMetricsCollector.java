// Stand-in for the platform's Kafka client: the metrics that a consumer's processing reports to.
package com.appian.kafka;

import com.torneno.common.monitoring.Stopwatch;

public interface KafkaMetricsCollector {
    void incrementConsumerRecreation(String topicName);

    double recordCurrentTimeSpentProcessing(Stopwatch stopwatch, String topicName);
}
