/*
 * Fluent builder for ApplicationEditHistory. Set the app uuid and the edit event list, then call
 * build, which creates a new entity and copies both values across, the list through
 * setEditEventsAsObject. Any field that was never set is passed on as null.
 */
package com.torneno.quickAccess.persistence.entities;

import java.util.ArrayList;

public final class ApplicationEditHistoryBuilder {
    private String appUuid;
    private ArrayList<ApplicationEditEvent> recentEditEvents;

    /**
     * The constructor is private, so builder() is the only way to get an instance.
     */
    private ApplicationEditHistoryBuilder() {
    }

    public static ApplicationEditHistoryBuilder builder() {
        return new ApplicationEditHistoryBuilder();
    }

    public ApplicationEditHistoryBuilder setAppUuid(String appUuid) {
        this.appUuid = appUuid;
        return this;
    }

    public ApplicationEditHistoryBuilder setEditEvents(ArrayList<ApplicationEditEvent> editEvents) {
        // Keeps the caller's list reference rather than a copy, so changes made to that list
        // before build are carried into the entity.
        this.recentEditEvents = editEvents;
        return this;
    }

    public ApplicationEditHistory build() {
        ApplicationEditHistory applicationEditHistory = new ApplicationEditHistory();
        applicationEditHistory.setAppUuid(this.appUuid);
        applicationEditHistory.setEditEventsAsObject(this.recentEditEvents);
        return applicationEditHistory;
    }
}
