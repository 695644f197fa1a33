/*
 * Turns designer object changes into quick-access messages and hands them to the object
 * interaction manager for publishing. In each batch, shouldProcess drops changes with no uuid,
 * system objects other than the system user record type, and plugin component rules. Each
 * remaining change becomes one message: the type id is remapped for record types, and the action
 * is EDIT for upserts and DELETE for anything else. While the disabled flag is set, the whole
 * batch is skipped. A failed send is logged, and the loop goes on to the next change.
 */
package com.torneno.quickAccess.kafka;

import com.torneno.common.persistence.changes.ChangeContextMetadata;
import com.torneno.core.expr.rule.PluginComponentRule;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.changelog.ChangeType;
import com.torneno.ix.changelog.DesignerObjectChange;
import com.torneno.ix.changelog.DesignerObjectChangeListener;
import com.torneno.quickAccess.kafka.manager.QuickAccessObjectInteractionManager;
import com.torneno.record.domain.RecordType;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;

import java.util.List;

import org.apache.log4j.Logger;

public class QuickAccessTrackedChangesListener implements DesignerObjectChangeListener {
    private static final Logger LOG = Logger.getLogger(QuickAccessTrackedChangesListener.class);

    private final QuickAccessObjectInteractionManager quickAccessManager;
    private final ExtendedDataTypeProvider extendedDataTypeProvider;
    /**
     * A plain mutable flag with no volatile or locking. The constructor sets it to false, so
     * messages flow until setDisabled(true) is called.
     */
    private boolean isDisabled;


    public QuickAccessTrackedChangesListener(QuickAccessObjectInteractionManager quickAccessManager, ExtendedDataTypeProvider extendedDataTypeProvider) {
        this.quickAccessManager = quickAccessManager;
        this.isDisabled = false;
        this.extendedDataTypeProvider = extendedDataTypeProvider;
    }

    /**
     * Sends each change to a designer object, as an object uuid and an action (delete or edit), to Kafka.
     */
    @Override
    public void onChanges(List<DesignerObjectChange> changes, ChangeContextMetadata changeMd) {
        if (!isDisabled) {
            for (DesignerObjectChange objectChange: changes) {
                if (shouldProcess(objectChange)) {
                    try {
                        // Record types arrive carrying the type id that IaType.RECORD_TYPE
                        // resolves through the extended data type provider. Those ids are
                        // rewritten to AppianTypeLong.RECORD_TYPE_ID, and every other type id
                        // passes through unchanged.
                        Long newObjectTypeId = IaType.RECORD_TYPE.getTypeId(extendedDataTypeProvider).equals(Long.valueOf(objectChange.getObjectTypeId())) ? AppianTypeLong.RECORD_TYPE_ID : objectChange.getObjectTypeId();
                        // The user uuid is read from the security context of the thread that
                        // delivers the changes. Every change type except upsert is sent as DELETE.
                        quickAccessManager.sendQuickAccessMessage(new QuickAccessMessage(objectChange.getObjectUuid(), newObjectTypeId, SpringSecurityContextHelper.getCurrentUserUuid(),
                                                                                            ChangeType.upsert == objectChange.getChangeType() ? QuickAccessActionType.EDIT : QuickAccessActionType.DELETE, objectChange.getTs()));
                    } catch (Exception e) {
                        // The catch sits inside the loop, so one failed send does not stop the
                        // rest of the batch from being sent.
                        LOG.warn("There was an exception in sending a message to the QuickAccessObjectInteractionTopic", e);
                    }
                }
            }
        }
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    private boolean shouldProcess(DesignerObjectChange objectChange) {
        String uuid = objectChange.getObjectUuid();
        return uuid != null && !isSystem(uuid) && !isPluginComponentRule(uuid);
    }

    private boolean isSystem(String uuid) {
        // The system record type user uuid is exempt from the SYSTEM_ prefix rule, so changes to
        // it are still sent.
        return uuid.startsWith("SYSTEM_") && !RecordType.SYSTEM_RECORD_TYPE_USER_UUID.equals(uuid);
    }

    private boolean isPluginComponentRule(String uuid) {
        return PluginComponentRule.isPluginComponentRule(uuid);
    }
}
