// Stand-in for the platform's system content: the system folder that the platform creates, known by its uuid.
package com.torneno.security.authz;

public enum SystemContent {
    SYSTEM_FOLDER_DESIGN_GUIDANCE;

    public String getContentUuid() {
        return name();
    }
}
