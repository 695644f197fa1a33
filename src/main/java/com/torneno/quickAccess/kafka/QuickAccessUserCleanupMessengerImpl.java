/*
 * Publishes user-cleanup messages. Each user uuid becomes a DELETE message typed as USERNAME, with
 * an empty string in the user field and a timestamp of zero, and goes out through the object
 * interaction manager. The list overload calls the single-uuid method once per entry. Failures are
 * caught and logged per uuid, so the remaining uuids are still sent.
 */
package com.torneno.quickAccess.kafka;

import com.torneno.quickAccess.kafka.manager.QuickAccessObjectInteractionManager;
import com.torneno.quickaccess.kafka.QuickAccessUserCleanupMessenger;
import com.torneno.type.AppianTypeLong;

import java.util.List;

import org.apache.log4j.Logger;

public class QuickAccessUserCleanupMessengerImpl implements QuickAccessUserCleanupMessenger {
    private static final Logger LOG = Logger.getLogger(QuickAccessUserCleanupMessenger.class);
    private final QuickAccessObjectInteractionManager quickAccessObjectInteractionManager;

    public QuickAccessUserCleanupMessengerImpl(QuickAccessObjectInteractionManager quickAccessObjectInteractionManager) {
        this.quickAccessObjectInteractionManager = quickAccessObjectInteractionManager;
    }

    @Override
    public void sendMessageForUserCleanup(String userUuid) {
        QuickAccessMessage quickAccessMessage = 
                new QuickAccessMessage(userUuid, AppianTypeLong.USERNAME, "", QuickAccessActionType.DELETE, 0);
        try {
            quickAccessObjectInteractionManager.sendQuickAccessMessage(quickAccessMessage);
        } catch (Exception e) {
            LOG.warn("There was an exception in sending a message to the QuickAccessObjectInteractionTopic", e);
        }
    }
    
    @Override
    public void sendMessageForUserCleanup(List<String> userUuids) {
        // An empty list sends nothing, and a null list throws NullPointerException before any
        // message is sent.
        for(String userUuid : userUuids) {
            this.sendMessageForUserCleanup(userUuid);
        }
    }
    
}
