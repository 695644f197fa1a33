/*
 * Consumes the quick-access topic under its own consumer group and keeps a store of per-user
 * object edits for package smart reminders while a feature toggle is on. Application messages are
 * skipped. EDIT messages create or update an edit record at once, while DELETE messages for
 * ordinary objects are collected for one batch deletion. DELETE messages of the USERNAME type mark
 * deactivated users whose edits are all removed. The two cleanup calls run after the loop for
 * every batch, with empty lists when the toggle is off.
 */
package com.torneno.quickAccess.kafka;

import com.appian.kafka.KafkaConsumerProcessor;
import com.appian.kafka.KafkaTopicManager;
import com.torneno.ag.ExtendedUserService;
import com.torneno.features.FeatureToggleClient;
import com.torneno.quickAccess.persistence.entities.UserObjectEdit;
import com.torneno.quickAccess.persistence.service.UserObjectEditBuilder;
import com.torneno.quickAccess.persistence.service.UserObjectEditService;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.user.service.UserService;
import com.torneno.type.AppianTypeLong;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PackageSmartReminderConsumer implements KafkaConsumerProcessor<QuickAccessMessage> {
	private static final Logger LOG = LoggerFactory.getLogger(QuickAccessObjectInteractionConsumer.class);
	/**
	 * Passed as the batch size limit when registering with the topic manager.
	 */
	private static final int MAX_ALLOWED_BATCH_SIZE = 10;
	/**
	 * Separate from the design-object log consumer's group, so this consumer receives the topic's
	 * messages on its own.
	 */
	private static final String CONSUMER_GROUP = "PKG_REMINDER_OBJ_MOD_GROUP";
	private final UserObjectEditService userObjectEditService;
	private final UserService userService;
	private final ExtendedUserService extendedUserService;
	private final FeatureToggleClient featureToggleClient;

	public PackageSmartReminderConsumer(
		final KafkaTopicManager kafkaTopicManager,
		final QuickAccessObjectInteractionConfiguration quickAccessObjectInteractionConfiguration,
		final UserObjectEditService userObjectEditService,
		final UserService userService,
		final ExtendedUserService extendedUserService,
		final FeatureToggleClient featureToggleClient
	) {
		this.userObjectEditService = userObjectEditService;
		this.userService = userService;
		this.extendedUserService = extendedUserService;
		this.featureToggleClient = featureToggleClient;
		kafkaTopicManager.registerQueueConsumer(
			QuickAccessObjectInteractionTopic.QUICK_ACCESS_TOPIC_NAME,
			QuickAccessObjectInteractionTopic.QUICK_ACCESS_TOPIC_NAME,
			MAX_ALLOWED_BATCH_SIZE,
			quickAccessObjectInteractionConfiguration::getHighWaterMarkQueueSize,
			quickAccessObjectInteractionConfiguration::getHighWaterMarkTimeSec,
			QuickAccessKafkaMetricsCollector.QUICK_ACCESS_KAFKA_METRICS_COLLECTOR,
			this,
			CONSUMER_GROUP
		);
	}

	@Override
	public int processMessages(final List<QuickAccessMessage> messages) {
		// User and edit lookups run with admin rights whatever user sent the message.
		return SpringSecurityContextHelper.runAsAdmin(() -> processMessagesAsAdmin(messages));
	}

	private int processMessagesAsAdmin(final List<QuickAccessMessage> messages) {
		List<UserObjectEdit> userObjectEditsForDeletion = new ArrayList<>();
		List<QuickAccessMessage> deactivatedUsers = new ArrayList<>();
		if (featureToggleClient.isFeatureEnabled("ae.comprehensible-apps.package-smart-reminder")) {
			for (QuickAccessMessage message : messages) {
				// Application messages are skipped before the action is checked; VIEW messages of
				// other types match neither branch below and are ignored too.
				if (AppianTypeLong.APPLICATION.equals(message.getTypeId())) {
					continue;
				}
				if (QuickAccessActionType.EDIT.equals(message.getAction())) {
					createOrUpdateUserObjectEdit(message);
				} else if (QuickAccessActionType.DELETE.equals(message.getAction())) {
					if (AppianTypeLong.USERNAME.equals(message.getTypeId())) {
						deactivatedUsers.add(message);
					} else {
						// Builds the full edit record from the message, the same as for an edit,
						// and defers it to the batch deletion after the loop.
						userObjectEditsForDeletion.add(getUserObjectEdit(message));
					}
				}
			}
		}
		// Called even when the toggle is off or nothing matched, with empty lists in those cases.
		deleteFromUserObjectEditsTable(userObjectEditsForDeletion);
		cleanupForDeactivatedUser(deactivatedUsers);
		return messages.size();
	}

	/**
	 * For a USERNAME message the object UUID is the deactivated user's UUID, mapped first to a
	 * username and then to a user reference whose id is cast to Long. All ids are then removed in
	 * one call.
	 */
	private void cleanupForDeactivatedUser(final List<QuickAccessMessage> deactivatedUsers) {
		List<Long> userIdsForCleanup = deactivatedUsers
			.stream()
			.map(message -> (Long) userService.getUserRef(extendedUserService.getUsernameByUuid(message.getObjectUuid())).getId())
			.collect(Collectors.toList());
		userObjectEditService.deleteEditsForUsers(userIdsForCleanup);
	}

	/**
	 * The editing user comes from the message's user UUID, not its object UUID, through two
	 * lookups: UUID to username, then username to user reference.
	 */
	private UserObjectEdit getUserObjectEdit(final QuickAccessMessage message) {
		return UserObjectEditBuilder.builder()
			.setUser(userService.getUserRef(extendedUserService.getUsernameByUuid(message.getUserUuid())))
			.setObjectUuid(message.getObjectUuid())
			.setObjectTypeId(message.getTypeId())
			.setEditTs(message.getTs())
			.build();
	}

	/**
	 * Edits are written one message at a time inside the loop, unlike deletions, which are
	 * batched.
	 */
	private void createOrUpdateUserObjectEdit(final QuickAccessMessage quickAccessMessage) {
		userObjectEditService.createOrUpdateUserObjectEdit(getUserObjectEdit(quickAccessMessage));
	}

	private void deleteFromUserObjectEditsTable(final List<UserObjectEdit> userObjectEditsForDeletion) {
		userObjectEditService.safeDeleteByObjectUuidAndType(userObjectEditsForDeletion);
	}

	@Override
	public void onDeadLetteringDataItems(final List<QuickAccessMessage> dataItems) {
		LOG.warn(
			"Quick Access Object Interaction Topic: Kafka failed to process messages and is committing {} messages to unblock the queue",
			dataItems.size()
		);
	}

	@Override
	public Class<QuickAccessMessage> getSupportedMessageType() {
		return QuickAccessMessage.class;
	}
}
