/*
 * Fluent builder for UserApplicationActivity. Set the user uuid and the recent activity list, then
 * call build, which copies both onto a new entity, the list through setRecentActivityAsObject. The
 * list starts as an empty ArrayList, so a build without setRecentActivity passes an empty list
 * rather than null.
 */
package com.torneno.quickAccess.persistence.entities;

import java.util.ArrayList;

public class UserApplicationActivityBuilder {
    private String userUuid;
    private ArrayList<ApplicationActivity> recentActivity = new ArrayList<>();

    UserApplicationActivityBuilder() {
    }

    public static UserApplicationActivityBuilder builder() {
        return new UserApplicationActivityBuilder();
    }

    public UserApplicationActivityBuilder setUserUuid(String userUuid) {
        this.userUuid = userUuid;
        return this;
    }

    public UserApplicationActivityBuilder setRecentActivity(ArrayList<ApplicationActivity> recentActivity) {
        // Passing null here replaces the empty default list with null, and the caller's list is
        // stored by reference.
        this.recentActivity = recentActivity;
        return this;
    }

    public UserApplicationActivity build() {
        UserApplicationActivity userApplicationActivity = new UserApplicationActivity();
        userApplicationActivity.setUserUuid(this.userUuid);
        userApplicationActivity.setRecentActivityAsObject(this.recentActivity);
        return userApplicationActivity;
    }
}
