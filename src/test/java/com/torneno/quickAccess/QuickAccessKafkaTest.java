/*
 * Follows quick-access messages from the change log, the app-view function and user cleanup
 * through to stored activity, edit history, the design-object audit log and processing metrics.
 * For each test, a log4j appender copies DesignObjectAuditLogger output into a StringWriter, one
 * message per line. Audit assertions therefore compare exact text, and an empty log shows that
 * nothing was audited. Each assertion reads results straight after the triggering call, so in this
 * context messages are handled before that call returns.
 */
package com.torneno.quickAccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.appian.kafka.KafkaConsumerProcessor;
import com.appian.kafka.KafkaTopicManager;
import com.torneno.common.logging.DesignObjectAuditLogger;
import com.torneno.core.expr.portable.Value;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.ix.changelog.ChangeType;
import com.torneno.object.AppianObjectService;
import com.torneno.object.designguidance.content.DesignGuidanceContentPersister;
import com.torneno.quickAccess.functions.WriteAppViewToKafkaFunction;
import com.torneno.quickAccess.kafka.QuickAccessKafkaMetricsCollector;
import com.torneno.quickAccess.kafka.QuickAccessMessage;
import com.torneno.quickAccess.persistence.entities.ActivityType;
import com.torneno.quickAccess.persistence.entities.ApplicationActivity;
import com.torneno.quickAccess.persistence.entities.ApplicationEditEvent;
import com.torneno.quickAccess.persistence.service.ApplicationEditHistoryService;
import com.torneno.quickAccess.persistence.service.UserApplicationActivityService;
import com.torneno.quickaccess.kafka.QuickAccessUserCleanupMessenger;
import com.torneno.record.domain.RecordType;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.authz.SystemContent;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;

import io.prometheus.client.CollectorRegistry;

import java.io.StringWriter;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class QuickAccessKafkaTest extends QuickAccessContextTest {
    /**
     * Type id used for ordinary design objects in these tests; it shows up as 10 in the third
     * field of audit lines.
     */
    private static final long OTHER_OBJECT = 10;
    private final StringWriter auditLog = new StringWriter();
    private final WriterAppender auditAppender = new WriterAppender(new PatternLayout("%m%n"), auditLog);

    @BeforeEach
    void readAuditLog() {
        // Log4j loggers are global, so the appender is added before each test and removed after
        // it. Otherwise appenders from finished tests would pile up on the shared logger.
        Logger.getLogger(DesignObjectAuditLogger.class).addAppender(auditAppender);
        addUser("u1", "alice");
    }

    @AfterEach
    void stopReadingAuditLog() {
        Logger.getLogger(DesignObjectAuditLogger.class).removeAppender(auditAppender);
    }

    private List<ApplicationActivity> activities(String userUuid) {
        // Dereferences the row directly, so it suits only users known to have one. The tests check
        // absence with assertNull on getByUserUuid instead.
        return bean(UserApplicationActivityService.class).getByUserUuid(userUuid).getRecentActivityAsObject().getActivities();
    }

    @Test
    void appViewFromTheFunctionIsRecordedAsTheSignedInUsersActivity() {
        SpringSecurityContextHelper.signIn("u1");
        // The function answers TRUE and records a VIEW under the signed-in user without changing
        // who is signed in.
        assertEquals(Value.TRUE.toString(), eval(WriteAppViewToKafkaFunction.FN_ID, 0, text("app")).toString());
        assertEquals(ActivityType.VIEW, activities("u1").get(0).getActivityType());
        assertEquals("u1", SpringSecurityContextHelper.getCurrentUserUuid());

        // An empty uuid answers FALSE and adds nothing, and app views never write audit lines.
        assertEquals(Value.FALSE.toString(), eval(WriteAppViewToKafkaFunction.FN_ID, 0, text("")).toString());
        assertEquals(1, activities("u1").size());
        assertEquals("", auditLog.toString());
    }

    @Test
    void applicationSavesAndDeletesFromTheChangeLogKeepTheEditHistory() {
        // An application save at 100 starts the app's edit history and also records an EDIT
        // activity for the user at the same time.
        change("u1", ChangeType.upsert, AppianTypeLong.APPLICATION, "app", 100);
        assertEquals(List.of(new ApplicationEditEvent("u1", 100)), bean(ApplicationEditHistoryService.class).getByAppUuid("app").getEditEventsAsList());
        assertEquals(List.of(new ApplicationActivity("app", 100L, ActivityType.EDIT)), activities("u1"));

        change("u1", ChangeType.delete, AppianTypeLong.APPLICATION, "app", 200);
        // Deleting the application removes its history row entirely rather than emptying it.
        assertNull(bean(ApplicationEditHistoryService.class).getByAppUuid("app"));
    }

    @Test
    void anObjectEditCountsForItsApplicationOnlyWhenExactlyOneHoldsIt() {
        DesignObjectSearchService index = bean(DesignObjectSearchService.class);
        // rule belongs only to app1, while shared belongs to both app1 and app2.
        index.addDependent("rule", new TypedUuid(IaType.APPLICATION, "app1"));
        index.addDependent("shared", new TypedUuid(IaType.APPLICATION, "app1"));
        index.addDependent("shared", new TypedUuid(IaType.APPLICATION, "app2"));
        change("u1", ChangeType.upsert, OTHER_OBJECT, "shared", 100);
        // An edit to an object held by two applications is credited to neither, so no activity row
        // is created.
        assertNull(bean(UserApplicationActivityService.class).getByUserUuid("u1"));

        change("u1", ChangeType.upsert, OTHER_OBJECT, "rule", 200);
        // An edit to rule is credited to its single application, app1, with the edit's time.
        assertEquals(List.of(new ApplicationActivity("app1", 200L, ActivityType.EDIT)), activities("u1"));
        assertEquals(List.of(new ApplicationEditEvent("u1", 200)), bean(ApplicationEditHistoryService.class).getByAppUuid("app1").getEditEventsAsList());
    }

    @Test
    void userCleanupRemovesTheUsersRecentActivity() {
        bean(UserApplicationActivityService.class).updateOrCreateWithActivity("u1", new ApplicationActivity("a", 1L, ActivityType.VIEW));
        bean(UserApplicationActivityService.class).updateOrCreateWithActivity("u2", new ApplicationActivity("a", 1L, ActivityType.VIEW));
        // This overload takes a list of uuids. Only u1's row goes, u2's activity stays, and
        // cleanup writes no audit lines.
        bean(QuickAccessUserCleanupMessenger.class).sendMessageForUserCleanup(List.of("u1"));
        assertNull(bean(UserApplicationActivityService.class).getByUserUuid("u1"));
        assertEquals(1, activities("u2").size());
        assertEquals("", auditLog.toString());
    }

    @Test
    void auditLogHasEditsAndDeletesAndDocumentsOutsideIgnoredFolders() {
        AppianObjectService objects = bean(AppianObjectService.class);
        objects.add(AppianTypeLong.DOCUMENT, "doc", "Doc", "folder");
        // doc sits in an ordinary folder and guide in the design-guidance system folder. The size
        // check pins that folder as the only ignored one, so adding another would fail here first.
        objects.add(AppianTypeLong.CONTENT_DOCUMENT, "guide", "Guide", SystemContent.SYSTEM_FOLDER_DESIGN_GUIDANCE.getContentUuid());
        assertEquals(1, DesignGuidanceContentPersister.FOLDERS_WHOSE_CHILDREN_TO_IGNORE.size());

        change("u1", ChangeType.upsert, OTHER_OBJECT, "rule", 0);
        change("u1", ChangeType.delete, OTHER_OBJECT, "rule", 1000);
        change("u1", ChangeType.upsert, AppianTypeLong.DOCUMENT, "doc", 2000);
        change("u1", ChangeType.upsert, AppianTypeLong.CONTENT_DOCUMENT, "guide", 3000);
        change("u1", ChangeType.upsert, AppianTypeLong.DOCUMENT, "unknown-doc", 4000);
        // Each line holds the action, uuid, type id, user uuid, username and edit time as a UTC
        // instant, so 1000 ms prints as one second past the epoch. guide, which is in an ignored
        // folder, and unknown-doc, which was never added to the object service, produce no line.
        assertEquals("Created or Updated\trule\t10\tu1\talice\t1970-01-01T00:00:00Z\n"
            + "Deleted\trule\t10\tu1\talice\t1970-01-01T00:00:01Z\n"
            + "Created or Updated\tdoc\t3\tu1\talice\t1970-01-01T00:00:02Z\n", auditLog.toString());
    }

    @Test
    void changeLogListenerSkipsSystemObjectsAndPluginRulesAndSendsRecordTypesAsRecordTypeIds() {
        // The first two changes use the same type as the audited rule and are dropped because of
        // their uuids. The system record type, reported with the record type datatype id, is
        // audited under AppianTypeLong.RECORD_TYPE_ID instead.
        change("u1", ChangeType.upsert, OTHER_OBJECT, "SYSTEM_RULE", 0);
        change("u1", ChangeType.upsert, OTHER_OBJECT, "plugin_rule", 0);
        change("u1", ChangeType.upsert, ExtendedDataTypeProvider.RECORD_TYPE_DATATYPE_ID, RecordType.SYSTEM_RECORD_TYPE_USER_UUID, 0);
        assertEquals("Created or Updated\tSYSTEM_RECORD_TYPE_USER\t" + AppianTypeLong.RECORD_TYPE_ID + "\tu1\talice\t1970-01-01T00:00:00Z\n", auditLog.toString());
    }

    @Test
    void processingTimeIsMeasuredForEachBatchInFractionsOfASecond() {
        // Sleeps 300 ms per batch and reports every message as handled, which gives a known lower
        // bound on processing time.
        KafkaConsumerProcessor<QuickAccessMessage> slowConsumer = new KafkaConsumerProcessor<>() {
            @Override
            public int processMessages(List<QuickAccessMessage> messages) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return messages.size();
            }

            @Override
            public void onDeadLetteringDataItems(List<QuickAccessMessage> dataItems) {}

            @Override
            public Class<QuickAccessMessage> getSupportedMessageType() {
                return QuickAccessMessage.class;
            }
        };
        // The consumer is registered on the quick-access topic with the module's metrics
        // collector, so the single change below is timed through this slow consumer.
        bean(KafkaTopicManager.class).registerQueueConsumer("QUICK_ACCESS_KAFKA_TOPIC", "QUICK_ACCESS_KAFKA_TOPIC", 10, () -> 100L, () -> 30,
            QuickAccessKafkaMetricsCollector.QUICK_ACCESS_KAFKA_METRICS_COLLECTOR, slowConsumer, "TEST_GROUP");
        change("u1", ChangeType.upsert, AppianTypeLong.APPLICATION, "app", 0);
        double seconds = CollectorRegistry.defaultRegistry.getSampleValue("quick_access_object_modification_current_time_spent_processing",
            new String[] {"topic"}, new String[] {"QUICK_ACCESS_KAFKA_TOPIC"});
        // A value between 0.3 and 1 shows the gauge is in seconds; a millisecond value would be
        // near 300.
        assertTrue(seconds >= 0.3 && seconds < 1, "seconds: " + seconds);
    }
}
