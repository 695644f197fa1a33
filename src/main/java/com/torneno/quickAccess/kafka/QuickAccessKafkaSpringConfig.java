/*
 * Wires the quick access Kafka pipeline into Spring, drawing the injected services from the
 * imported configurations. One message handler backs the registered topic, while the object
 * interaction, package smart reminder and design object log consumers all share the same
 * KafkaTopicManager and the same configuration bean. Creating the object interaction consumer also
 * gives the interaction manager its message sender. The tracked-changes listener is only a bean
 * here; it is hooked into the changelog service by the context listener bean when the context
 * starts.
 */
package com.torneno.quickAccess.kafka;

import com.appian.kafka.KafkaInAeSpringConfig;
import com.appian.kafka.KafkaTopicManager;
import com.torneno.ag.AgSpringConfig;
import com.torneno.ag.ExtendedUserService;
import com.torneno.common.config.AppianServicesSpringConfig;
import com.torneno.common.logging.DesignObjectAuditLogger;
import com.torneno.common.monitoring.MonitoringSpringConfig;
import com.torneno.features.EngFeatureTogglesSpringConfig;
import com.torneno.features.FeatureToggleClient;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.changelog.DesignerObjectChangelogService;
import com.torneno.ix.spring.IxSpringConfig;
import com.torneno.object.AppianObjectService;
import com.torneno.object.query.ObjectQuerySpringConfig;
import com.torneno.quickAccess.kafka.manager.QuickAccessManagerSpringConfig;
import com.torneno.quickAccess.kafka.manager.QuickAccessObjectInteractionManager;
import com.torneno.quickAccess.persistence.QuickAccessPersistenceSpringConfig;
import com.torneno.quickAccess.persistence.service.ApplicationEditHistoryService;
import com.torneno.quickAccess.persistence.service.UserApplicationActivityService;
import com.torneno.quickAccess.persistence.service.UserObjectEditService;
import com.torneno.security.user.service.UserService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.TypeSpringConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({AgSpringConfig.class,
  AppianServicesSpringConfig.class,
  EngFeatureTogglesSpringConfig.class,
  IxSpringConfig.class,
  KafkaInAeSpringConfig.class,
  MonitoringSpringConfig.class,
  ObjectQuerySpringConfig.class,
  QuickAccessManagerSpringConfig.class,
  QuickAccessPersistenceSpringConfig.class,
  TypeSpringConfig.class
})
public class QuickAccessKafkaSpringConfig {
  // Feature toggle key; the same constant is used to define the toggle bean further down, so both
  // must refer to this one value.
  public static final String DESIGN_OBJECT_LOG_FT = "ae.mining-data-prep.design-object-log";

  @Bean
  public QuickAccessKafkaMessageHandler quickAccessKafkaMessageHandler() {
    return new QuickAccessKafkaMessageHandler();
  }

  // Spring injects the handler bean defined above, so the topic and any other consumer of that
  // bean share one handler instance.
  @Bean
  public QuickAccessObjectInteractionTopic quickAccessObjectInteractionTopic(QuickAccessKafkaMessageHandler quickAccessKafkaMessageHandler) {
    return new QuickAccessObjectInteractionTopic(quickAccessKafkaMessageHandler);
  }

  @Bean
  public QuickAccessObjectInteractionConsumer quickAccessObjectInteractionConsumer(
    UserApplicationActivityService userApplicationActivityService,
    ApplicationEditHistoryService applicationEditHistoryService,
    DesignObjectSearchService designObjectSearchService,
    TypeService typeService,
    KafkaTopicManager kafkaTopicManager,
    QuickAccessObjectInteractionConfiguration quickAccessObjectInteractionConfiguration,
    QuickAccessObjectInteractionManager quickAccessObjectInteractionManager
  ) {
    // Side effect of creating this consumer: the interaction manager receives the topic manager as
    // its message sender, so the manager's sender depends on this bean being instantiated.
    quickAccessObjectInteractionManager.setQuickAccessMessageSender(kafkaTopicManager);
    return new QuickAccessObjectInteractionConsumer(
      userApplicationActivityService,
      applicationEditHistoryService,
      designObjectSearchService,
      typeService,
      kafkaTopicManager,
      quickAccessObjectInteractionConfiguration
    );
  }

  // Depends on the interaction manager and the type provider; being a bean does not attach it to
  // the changelog, which happens in the context listener's start callback.
  @Bean
  public QuickAccessTrackedChangesListener quickAccessTrackedChangesListener(
      QuickAccessObjectInteractionManager quickAccessManager,
      ExtendedDataTypeProvider extendedDataTypeProvider
  ) {
    return new QuickAccessTrackedChangesListener(quickAccessManager, extendedDataTypeProvider);
  }

  // Only constructed here; registration of the tracked-changes listener happens later, when the
  // context refresh event reaches this listener.
  @Bean
  public QuickAccessSpringContextListener quickAccessSpringContextListener(
      DesignerObjectChangelogService changelogService,
      QuickAccessTrackedChangesListener quickAccessTrackedChangesListener
  ) {
    return new QuickAccessSpringContextListener(changelogService, quickAccessTrackedChangesListener);
  }

  // Single shared configuration instance, injected into the object interaction, package smart
  // reminder and design object log consumers.
  @Bean
  public QuickAccessObjectInteractionConfiguration quickAccessObjectInteractionConfiguration() {
    return new QuickAccessObjectInteractionConfiguration();
  }

  // Bean name comes from the method name, while the declared type is the implementation class.
  @Bean
  public QuickAccessUserCleanupMessengerImpl quickAccessUserCleanupMessenger(
    QuickAccessObjectInteractionManager quickAccessObjectInteractionManager
  ) {
    return new QuickAccessUserCleanupMessengerImpl(quickAccessObjectInteractionManager);
  }


  // Shares the topic manager and configuration with the other consumers and additionally reads
  // user data, object edits and feature toggles.
  @Bean
  public PackageSmartReminderConsumer packageSmartReminderConsumer(
    KafkaTopicManager kafkaTopicManager,
    QuickAccessObjectInteractionConfiguration quickAccessObjectInteractionConfiguration,
    UserObjectEditService userObjectEditService,
    UserService userService,
    ExtendedUserService extendedUserService,
    FeatureToggleClient featureToggleClient
  ) {
    return new PackageSmartReminderConsumer(
      kafkaTopicManager,
      quickAccessObjectInteractionConfiguration,
      userObjectEditService,
      userService,
      extendedUserService,
      featureToggleClient);
  }

  @Bean
  public FeatureToggleDefinition designObjectLogFeatureToggle() {
    // Defines the design object log toggle under the key above, with the boolean argument set to
    // true.
    return new FeatureToggleDefinition(DESIGN_OBJECT_LOG_FT, true);
  }

  @Bean
  public DesignObjectLogConsumer designObjectLogConsumer(
    KafkaTopicManager kafkaTopicManager,
    QuickAccessObjectInteractionConfiguration quickAccessObjectInteractionConfiguration,
    ExtendedUserService extendedUserService,
    DesignObjectAuditLogger designObjectAuditLogger,
    FeatureToggleClient featureToggleClient,
    AppianObjectService aos
  ) {
    // Constructor arguments are not in the method's parameter order: the feature toggle client
    // comes third and the audit logger fourth, so reordering must follow the constructor
    // signature.
    return new DesignObjectLogConsumer(
      kafkaTopicManager,
      quickAccessObjectInteractionConfiguration,
      featureToggleClient,
      designObjectAuditLogger,
      extendedUserService,
      aos
    );
  }
}
