/*
 * Bundles the quick-access Spring setup by importing the functions configuration and the Kafka
 * configuration into one configuration class.
 */
package com.torneno.quickAccess;

import com.torneno.quickAccess.functions.QuickAccessFunctionsSpringConfig;
import com.torneno.quickAccess.kafka.QuickAccessKafkaSpringConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
	QuickAccessFunctionsSpringConfig.class,
	QuickAccessKafkaSpringConfig.class
})
public class QuickAccessSpringConfig {}
