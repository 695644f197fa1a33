// Stand-in for the platform's Kafka broker and client, in process: every consumer group of a topic gets each message, written to bytes and read back by the topic's message handler, and a batch whose processing throws is dead-lettered.
package com.appian.kafka;

import com.torneno.common.monitoring.Stopwatch;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.google.common.collect.ImmutableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaTopicManager {
    private static final Logger LOG = LoggerFactory.getLogger(KafkaTopicManager.class);

    private final Map<String, RegisteredKafkaTopic<?>> topics;
    private final List<Consumer<?>> consumers = new CopyOnWriteArrayList<>();

    public KafkaTopicManager(List<RegisteredKafkaTopic<?>> topics) {
        this.topics = topics.stream().collect(Collectors.toMap(RegisteredKafkaTopic::getTopicName, topic -> topic));
    }

    /**
     * This stub ignores the queue, batch size, high-water marks and consumer group: each message
     * goes, on the sending thread, as a batch of one to every consumer of the topic, unlike Kafka,
     * where consumers poll on their own and a group's members share its messages.
     */
    public <T> void registerQueueConsumer(String topicName, String queueName, int maxBatchSize,
            Supplier<Long> highWaterMarkQueueSize, DoubleSupplier highWaterMarkTimeSec,
            KafkaMetricsCollector metricsCollector, KafkaConsumerProcessor<T> processor, String consumerGroup) {
        consumers.add(new Consumer<>(topicName, metricsCollector, processor));
    }

    @SuppressWarnings("unchecked")
    public <T> void sendMessage(T message, String topicName) throws Exception {
        KafkaMessageHandler<T> handler = (KafkaMessageHandler<T>) topics.get(topicName).getMessageHandler();
        byte[] value = handler.toKafkaMessageValue(message);
        for (Consumer<?> consumer : consumers) {
            if (consumer.topicName.equals(topicName)) {
                ((Consumer<T>) consumer).consume(handler.fromKafkaMessageValue(value));
            }
        }
    }

    private static final class Consumer<T> {
        private final String topicName;
        private final KafkaMetricsCollector metricsCollector;
        private final KafkaConsumerProcessor<T> processor;

        private Consumer(String topicName, KafkaMetricsCollector metricsCollector, KafkaConsumerProcessor<T> processor) {
            this.topicName = topicName;
            this.metricsCollector = metricsCollector;
            this.processor = processor;
        }

        private void consume(T message) {
            List<T> batch = ImmutableList.of(message);
            Stopwatch stopwatch = new Stopwatch();
            try {
                processor.processMessages(batch);
            } catch (RuntimeException e) {
                LOG.warn("Processing a batch of " + topicName + " failed", e);
                processor.onDeadLetteringDataItems(batch);
            } finally {
                metricsCollector.recordCurrentTimeSpentProcessing(stopwatch, topicName);
            }
        }
    }
}
