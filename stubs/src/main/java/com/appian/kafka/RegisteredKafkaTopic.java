// Stand-in for the platform's Kafka client: a topic and its message handler, as the topic manager learns them.
package com.appian.kafka;

public interface RegisteredKafkaTopic<T> {
    String getTopicName();

    KafkaMessageHandler<T> getMessageHandler();
}
