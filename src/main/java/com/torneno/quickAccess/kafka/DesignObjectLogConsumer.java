/*
 * Consumes quick-access object-interaction messages from Kafka and writes design-object audit log
 * entries for them while a feature toggle is on. Each batch runs as admin. View messages and
 * messages of the USERNAME type are skipped, most remaining messages are logged directly, and
 * document messages are held back. Held-back documents are looked up through the object service,
 * and any whose parent folder is in an ignored set are left out of the log. The consumer registers
 * itself with the topic manager in its constructor.
 */
package com.torneno.quickAccess.kafka;

import com.appian.kafka.KafkaConsumerProcessor;
import com.appian.kafka.KafkaTopicManager;
import com.torneno.ag.ExtendedUserService;
import com.torneno.common.logging.DesignObjectAuditLogger;
import com.torneno.core.data.Dictionary;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.features.FeatureToggleClient;
import com.torneno.object.AppianObjectSelection;
import com.torneno.object.AppianObjectSelectionResult;
import com.torneno.object.AppianObjectService;
import com.torneno.object.designguidance.content.DesignGuidanceContentPersister;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectId;
import com.torneno.object.selector.SelectUnion;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.authz.SystemContent;
import com.torneno.type.AppianTypeLong;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DesignObjectLogConsumer implements KafkaConsumerProcessor<QuickAccessMessage> {

	private static final Logger LOG = LoggerFactory.getLogger(DesignObjectLogConsumer.class);
	/**
	 * Computed once at class load, turning the ignored system folders into content UUID strings so
	 * they can be compared with the parent UUIDs returned by the object service.
	 */
	private static final Set<String> FOLDERS_UUIDS_WHOSE_CHILDREN_TO_IGNORE = DesignGuidanceContentPersister.FOLDERS_WHOSE_CHILDREN_TO_IGNORE
			.stream().map(SystemContent::getContentUuid).collect(Collectors.toSet());
	/**
	 * Passed as the batch size limit when registering with the topic manager.
	 */
	private static final int MAX_ALLOWED_BATCH_SIZE = 10;
	/**
	 * A consumer group separate from PKG_REMINDER_OBJ_MOD_GROUP, used by
	 * PackageSmartReminderConsumer on the same topic; in Kafka each group receives its own copy of
	 * the topic's messages.
	 */
	private static final String CONSUMER_GROUP = "QUICK_ACCESS_DESIGN_OBJ_GROUP";
	private final FeatureToggleClient featureToggleClient;
	private final DesignObjectAuditLogger designObjectAuditLogger;
	private final ExtendedUserService extendedUserService;

	private final AppianObjectService aos;

	public DesignObjectLogConsumer(final KafkaTopicManager kafkaTopicManager,
			final QuickAccessObjectInteractionConfiguration quickAccessObjectInteractionConfiguration,
			final FeatureToggleClient featureToggleClient,
			final DesignObjectAuditLogger designObjectAuditLogger,
			final ExtendedUserService extendedUserService,
			final AppianObjectService aos) {
		this.featureToggleClient = featureToggleClient;
		this.designObjectAuditLogger = designObjectAuditLogger;
		this.extendedUserService = extendedUserService;
		this.aos = aos;
		// The high-water mark settings are passed as method references, so the manager can read
		// the configuration values each time it needs them rather than a snapshot taken here.
		kafkaTopicManager.registerQueueConsumer(
				QuickAccessObjectInteractionTopic.QUICK_ACCESS_TOPIC_NAME,
				QuickAccessObjectInteractionTopic.QUICK_ACCESS_TOPIC_NAME,
				MAX_ALLOWED_BATCH_SIZE,
				quickAccessObjectInteractionConfiguration::getHighWaterMarkQueueSize,
				quickAccessObjectInteractionConfiguration::getHighWaterMarkTimeSec,
				QuickAccessKafkaMetricsCollector.QUICK_ACCESS_KAFKA_METRICS_COLLECTOR,
				this,
				CONSUMER_GROUP);
	}

	@Override
	public int processMessages(final List<QuickAccessMessage> messages) {
		// Object service lookups and username resolution run with admin rights whatever user sent
		// the message.
		return SpringSecurityContextHelper.runAsAdmin(() -> processMessagesAsAdmin(messages));
	}

	private int processMessagesAsAdmin(final List<QuickAccessMessage> messages) {
		List<QuickAccessMessage> documentMessages = new ArrayList<>();

		// With the toggle off nothing is logged, but messages.size() is still returned, reporting
		// the whole batch as handled.
		if (featureToggleClient.isFeatureEnabled(QuickAccessKafkaSpringConfig.DESIGN_OBJECT_LOG_FT)) {
			for (QuickAccessMessage message : messages) {
				if (QuickAccessActionType.VIEW.equals(message.getAction())
						|| AppianTypeLong.USERNAME.equals(message.getTypeId())) {
					continue;
				}

				// Both document type ids are deferred, though the lookup below builds every
				// reference with CONTENT_DOCUMENT.
				if (AppianTypeLong.DOCUMENT.equals(message.getTypeId()) || AppianTypeLong.CONTENT_DOCUMENT.equals(message.getTypeId())) {
					documentMessages.add(message);
				}
				else {
					logMessage(message);
				}
			}
			// Runs for every batch while the toggle is on, even when no document messages were
			// collected.
			logDocumentsAfterFilter(documentMessages);
		}
		return messages.size();
	}

	@Override
	public void onDeadLetteringDataItems(final List<QuickAccessMessage> dataItems) {
		LOG.warn(
				"Quick Access Object Interaction Topic: Kafka failed to process messages and is committing {} messages to unblock the queue",
				dataItems.size());
	}

	@Override
	public Class<QuickAccessMessage> getSupportedMessageType() {
		return QuickAccessMessage.class;
	}

	/**
	 * VIEW messages are skipped before logging, so in this class only EDIT and DELETE reach here
	 * with a name.
	 */
	private String getActionName(QuickAccessActionType messageType) {
		switch (messageType) {
		case EDIT:
			return "Created or Updated";
		case DELETE:
			return "Deleted";
		default:
			return "";
		}
	}

	/**
	 * Groups messages by object UUID first, so that when a document passes the parent check all of
	 * its messages in the batch are logged. Documents missing from the selection results are not
	 * logged at all, and a null result or result page logs nothing.
	 */
	private void logDocumentsAfterFilter(List<QuickAccessMessage> messages) {
		Map<String, List<QuickAccessMessage>> objectUuidToMessages = createMapOfObjectUuidToMessages(messages);
		AppianObjectSelectionResult selectionResult = callAOSForParentUuidOfDocuments(messages);

		if (selectionResult == null || selectionResult.getResultPage() == null) {
			return;
		}

		// Each result is read as a Dictionary holding the two properties requested in
		// callAOSForParentUuidOfDocuments, UUID and PARENT_UUID.
		for (Object field : selectionResult.getResultPage().getResults()) {
			String parentUuid = (String) ((Dictionary) field).get(ObjectPropertyName.PARENT_UUID.getParameterName()).getValue();
			String objectUuid = (String) ((Dictionary) field).get(ObjectPropertyName.UUID.getParameterName()).getValue();

			if (!FOLDERS_UUIDS_WHOSE_CHILDREN_TO_IGNORE.contains(parentUuid)) {
				List<QuickAccessMessage> documentMessagesWhoseParentIsValid = objectUuidToMessages.get(objectUuid);
				documentMessagesWhoseParentIsValid.forEach(this::logMessage);
			}
		}
	}

	/**
	 * Builds one union selector with a CONTENT_DOCUMENT UUID reference per message and fetches
	 * only the UUID and parent UUID of the matches.
	 */
	private AppianObjectSelectionResult callAOSForParentUuidOfDocuments(final List<QuickAccessMessage> messages) {
		List<Select> selectors = messages.stream()
				.map(message -> SelectId.buildUuidReference(AppianTypeLong.CONTENT_DOCUMENT, message.getObjectUuid()))
				.collect(Collectors.toList());

		AppianObjectSelection selection = aos.select(new SelectUnion(selectors));

		ObjectPropertyName[] props = { ObjectPropertyName.UUID, ObjectPropertyName.PARENT_UUID };

		return selection.getAll(props);
	}

	/**
	 * The username is looked up from the user UUID each time a message is logged, and the action
	 * text comes from getActionName.
	 */
	private void logMessage(QuickAccessMessage message) {
		designObjectAuditLogger.log(
				message.getObjectUuid(), message.getTypeId(), getActionName(message.getAction()),
				message.getUserUuid(), extendedUserService.getUsernameByUuid(message.getUserUuid()),
				message.getTs());
	}

	/**
	 * Lists keep arrival order, so messages A edit, B edit, A delete become {A: [edit, delete], B:
	 * [edit]}, and A's entries are logged in that order.
	 */
	private Map<String, List<QuickAccessMessage>> createMapOfObjectUuidToMessages(List<QuickAccessMessage> messages) {
		Map<String, List<QuickAccessMessage>> objectUuidToMessages = new HashMap<>();
		messages.forEach(message -> {
			if (objectUuidToMessages.containsKey(message.getObjectUuid())) {
				objectUuidToMessages.get(message.getObjectUuid()).add(message);
			} else {
				objectUuidToMessages.put(message.getObjectUuid(), new ArrayList<>(Arrays.asList(message)));
			}
		});
		return objectUuidToMessages;
	}
}
