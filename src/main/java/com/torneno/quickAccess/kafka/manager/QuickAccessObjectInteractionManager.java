package com.torneno.quickAccess.kafka.manager;

import com.appian.kafka.KafkaTopicManager;
import com.torneno.quickAccess.kafka.QuickAccessMessage;

public class QuickAccessObjectInteractionManager {
    private KafkaTopicManager kafkaTopicManager;

    public void setQuickAccessMessageSender(KafkaTopicManager kafkaTopicManager) {
        this.kafkaTopicManager = kafkaTopicManager;
    }

    public void sendQuickAccessMessage(QuickAccessMessage message) throws Exception {
        if (kafkaTopicManager != null) {
            kafkaTopicManager.sendMessage(message, "QUICK_ACCESS_KAFKA_TOPIC");
        }
    }
}
