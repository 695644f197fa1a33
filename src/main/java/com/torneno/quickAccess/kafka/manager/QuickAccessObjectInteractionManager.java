/*
 * Forwards quick-access messages to the Kafka topic named by QUICK_ACCESS_TOPIC_NAME, but only
 * after a topic manager has been injected.
 */
package com.torneno.quickAccess.kafka.manager;

import com.appian.kafka.KafkaTopicManager;
import com.torneno.quickAccess.kafka.QuickAccessMessage;
import com.torneno.quickAccess.kafka.QuickAccessObjectInteractionTopic;

public class QuickAccessObjectInteractionManager {
    private KafkaTopicManager kafkaTopicManager;

    /**
     * The setter is the only way to supply the topic manager, and sends made before it is called
     * do nothing.
     */
    public void setQuickAccessMessageSender(KafkaTopicManager kafkaTopicManager) {
        this.kafkaTopicManager = kafkaTopicManager;
    }

    public void sendQuickAccessMessage(QuickAccessMessage message) throws Exception {
        // With no topic manager set, the message is dropped without an exception, so callers
        // cannot tell it was not sent.
        if (kafkaTopicManager != null) {
            kafkaTopicManager.sendMessage(message, QuickAccessObjectInteractionTopic.QUICK_ACCESS_TOPIC_NAME);
        }
    }
}
