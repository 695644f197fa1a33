// Stand-in for the platform's interface that it calls when it deactivates users.
package com.torneno.quickaccess.kafka;

import java.util.List;

public interface QuickAccessUserCleanupMessenger {
    void sendMessageForUserCleanup(String userUuid);

    void sendMessageForUserCleanup(List<String> userUuids);
}
