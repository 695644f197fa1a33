package com.torneno.quickAccess.kafka;

import static com.torneno.quickAccess.kafka.QuickAccessActionType.DELETE;
import static com.torneno.quickAccess.kafka.QuickAccessObjectInteractionTopic.QUICK_ACCESS_TOPIC_NAME;
import static com.torneno.quickAccess.persistence.entities.ActivityType.EDIT;
import static com.torneno.quickAccess.persistence.entities.ActivityType.VIEW;

import com.appian.kafka.KafkaConsumerProcessor;
import com.appian.kafka.KafkaTopicManager;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.ObjectDependents;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.quickAccess.persistence.entities.ApplicationActivity;
import com.torneno.quickAccess.persistence.entities.ApplicationEditEvent;
import com.torneno.quickAccess.persistence.service.ApplicationEditHistoryService;
import com.torneno.quickAccess.persistence.service.UserApplicationActivityService;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns interaction messages into per-user application activity and application edit history.
 * Interactions with objects other than applications are credited to the application that owns
 * them.
 */
public class QuickAccessObjectInteractionConsumer implements KafkaConsumerProcessor<QuickAccessMessage> {

  private static final Logger LOG = LoggerFactory.getLogger(QuickAccessObjectInteractionConsumer.class);

  /**
   * Dependents are looked up only among applications, so each object resolves to the applications
   * it belongs to.
   */
  private static final Set<IaType> TYPE_FILTER = Collections.singleton(IaType.APPLICATION);
  private static final int MAX_ALLOWED_BATCH_SIZE = 10;
  private static final String CONSUMER_GROUP = "QUICK_ACCESS_OBJ_MOD_GROUP";
  private final UserApplicationActivityService userApplicationActivityService;
  private final ApplicationEditHistoryService applicationEditHistoryService;
  private final DesignObjectSearchService designObjectSearchService;
  private final TypeService typeService;

  public QuickAccessObjectInteractionConsumer(UserApplicationActivityService userApplicationActivityService,
    ApplicationEditHistoryService applicationEditHistoryService,
    DesignObjectSearchService designObjectSearchService,
    TypeService typeService,
    KafkaTopicManager kafkaTopicManager,
    QuickAccessObjectInteractionConfiguration quickAccessObjectInteractionConfiguration
  ) {
    this.userApplicationActivityService = userApplicationActivityService;
    this.applicationEditHistoryService = applicationEditHistoryService;
    this.designObjectSearchService = designObjectSearchService;
    this.typeService = typeService;

    // The topic name also serves as the queue name. Both thresholds are passed as method
    // references rather than fixed values.
    kafkaTopicManager.registerQueueConsumer(
      QUICK_ACCESS_TOPIC_NAME,
      QUICK_ACCESS_TOPIC_NAME,
      MAX_ALLOWED_BATCH_SIZE,
      quickAccessObjectInteractionConfiguration::getHighWaterMarkQueueSize,
      quickAccessObjectInteractionConfiguration::getHighWaterMarkTimeSec,
      QuickAccessKafkaMetricsCollector.QUICK_ACCESS_KAFKA_METRICS_COLLECTOR,
      this,
      CONSUMER_GROUP
    );
  }

  public int processMessages(List<QuickAccessMessage> messages) {
    // The whole batch runs as admin. The returned count covers every message, including ones that
    // were skipped.
    return SpringSecurityContextHelper.runAsAdmin(()-> processMessagesAsAdmin(messages));
  }

  @VisibleForTesting
  int processMessagesAsAdmin(List<QuickAccessMessage> messages) {
    // A multimap keeps every message for the same object, so repeated interactions in one batch
    // are each written.
    Multimap<TypedUuid, QuickAccessMessage> nonApplicationObjectInteractions = ArrayListMultimap.create();
    Set<String> appUuidsForDeletion = new HashSet<>();
    for (QuickAccessMessage message : messages) {
      if (AppianTypeLong.APPLICATION.equals(message.getTypeId())) {
        // Application deletes are only collected here and applied after the loop. Edit history
        // written earlier in the same batch for that application is therefore removed as well.
        if (message.getAction().equals(DELETE)) {
          appUuidsForDeletion.add(message.getObjectUuid());
        } else {
          writeAppQuickAccessTables(message.getObjectUuid(), message);
        }
      } else if (AppianTypeLong.USERNAME.equals(message.getTypeId())) {
        // A message of username type is treated as a user cleanup, and its object UUID is taken as
        // the user's UUID.
        cleanupForDeactivatedUser(message.getObjectUuid());
      } else {
        final TypedUuid typedUuid = new TypedUuid(IaType.valueOfId(message.getTypeId(), typeService), message.getObjectUuid());
        nonApplicationObjectInteractions.put(typedUuid, message);
      }
    }
    deleteFromAppQuickAccessTable(appUuidsForDeletion);
    // Runs after the deletes, so edits attributed here to an application deleted in this batch are
    // not removed.
    processNonApplicationChanges(nonApplicationObjectInteractions);
    return messages.size();
  }

  private void cleanupForDeactivatedUser(String userUuid) {
    userApplicationActivityService.deleteByUserUuids(ImmutableSet.of(userUuid));
  }

  private void processNonApplicationChanges(Multimap<TypedUuid, QuickAccessMessage> nonApplicationObjectInteractions) {
    // One lookup covers all distinct objects in the batch. Objects missing from the returned map
    // are dropped without being recorded.
    Map<TypedUuid, ObjectDependents> objectDependentsMap = designObjectSearchService.getDependentsFiltered(nonApplicationObjectInteractions.keySet(), TYPE_FILTER);
    for (Entry<TypedUuid, ObjectDependents> entry : objectDependentsMap.entrySet()) {
      final ImmutableSet<String> dependentAppUuids = entry.getValue().getAllUuids();
      // only attribute the interaction when the object belongs to exactly one application
      if (dependentAppUuids.size() == 1) {
        String appUuid = dependentAppUuids.iterator().next();
        final Collection<QuickAccessMessage> associatedMessages = nonApplicationObjectInteractions.get(entry.getKey());
        for (QuickAccessMessage message : associatedMessages) {
          writeAppQuickAccessTables(appUuid, message);
        }
      }
    }
  }

  private void writeAppQuickAccessTables(String appUuid, QuickAccessMessage message) {
    QuickAccessActionType actionType = message.getAction();
    // Also reached for DELETE messages on objects other than applications, which are ignored.
    if (actionType.equals(DELETE)) {
      return;
    }

    final ApplicationActivity applicationActivity;

    // Only EDIT adds to the edit history. Every other action except DELETE is recorded as a VIEW.
    if (message.getAction().equals(QuickAccessActionType.EDIT)) {
      final ApplicationEditEvent applicationEditEvent = new ApplicationEditEvent(message.getUserUuid(), message.getTs());
      applicationEditHistoryService.createOrUpdateEditEvents(appUuid, applicationEditEvent);
      applicationActivity = new ApplicationActivity(appUuid, message.getTs(), EDIT);
    } else {
      applicationActivity = new ApplicationActivity(appUuid, message.getTs(), VIEW);
    }

    userApplicationActivityService.updateOrCreateWithActivity(message.getUserUuid(), applicationActivity);
  }

  private void deleteFromAppQuickAccessTable(Set<String> appUuids) {
    // Skips the service call when the batch held no application deletes.
    if (!appUuids.isEmpty()) {
      applicationEditHistoryService.deleteByAppUuids(appUuids);
    }
  }

  /**
   * Only logs the count; the messages are committed and not retried here.
   */
  public void onDeadLetteringDataItems(final List<QuickAccessMessage> dataItems) {
    LOG.warn("Quick Access Object Interaction Topic: Kafka failed to process messages and is committing {} messages to unblock the queue", dataItems.size());
  }

  @Override
  public Class<QuickAccessMessage> getSupportedMessageType() {
    return QuickAccessMessage.class;
  }
}
