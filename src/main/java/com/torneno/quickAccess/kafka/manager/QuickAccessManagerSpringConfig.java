/*
 * Registers a single QuickAccessObjectInteractionManager bean. It is created without a Kafka topic
 * manager, so it publishes nothing until setQuickAccessMessageSender supplies one.
 */
package com.torneno.quickAccess.kafka.manager;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class QuickAccessManagerSpringConfig {
    @Bean
        public QuickAccessObjectInteractionManager quickAccessObjectInteractionManager() {
        return new QuickAccessObjectInteractionManager();
    }
}
