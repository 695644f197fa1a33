// Stand-in for the platform's Kafka client: what a consumer group runs on each batch of its topic.
package com.appian.kafka;

import java.util.List;

public interface KafkaConsumerProcessor<T> {
    int processMessages(List<T> messages);

    void onDeadLetteringDataItems(List<T> dataItems);

    Class<T> getSupportedMessageType();
}
