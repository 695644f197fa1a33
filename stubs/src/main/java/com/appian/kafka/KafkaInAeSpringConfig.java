// Stand-in for the platform's Kafka configuration: the in-process topic manager over the topics that the context defines.
package com.appian.kafka;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class KafkaInAeSpringConfig {
    @Bean
    public KafkaTopicManager kafkaTopicManager(List<RegisteredKafkaTopic<?>> topics) {
        return new KafkaTopicManager(topics);
    }
}
