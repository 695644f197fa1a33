// Stand-in for the platform's Kafka client: how a topic's messages become bytes and back.
package com.appian.kafka;

public interface KafkaMessageHandler<T> {
    byte[] toKafkaMessageValue(T message) throws Exception;

    T fromKafkaMessageValue(byte[] value) throws Exception;
}
