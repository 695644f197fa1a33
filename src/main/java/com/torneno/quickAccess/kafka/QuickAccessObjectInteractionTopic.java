/*
 * Registers the quick access topic name with the Kafka layer and returns the handler supplied at
 * construction, so messages on that topic are routed to that single handler.
 */
package com.torneno.quickAccess.kafka;

import com.appian.kafka.KafkaMessageHandler;
import com.appian.kafka.RegisteredKafkaTopic;

public class QuickAccessObjectInteractionTopic implements RegisteredKafkaTopic<QuickAccessMessage> {

  public final static String QUICK_ACCESS_TOPIC_NAME = "QUICK_ACCESS_KAFKA_TOPIC";

  private final QuickAccessKafkaMessageHandler messageHandler;

  public QuickAccessObjectInteractionTopic(QuickAccessKafkaMessageHandler messageHandler) {
    this.messageHandler = messageHandler;
  }

  @Override
  public String getTopicName() {
    return QUICK_ACCESS_TOPIC_NAME;
  }

  @Override
  public KafkaMessageHandler<QuickAccessMessage> getMessageHandler() {
    return messageHandler;
  }
}
