package com.torneno.quickAccess.persistence.entities;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * ApplicationActivity is a POJO representing the details of a User's interaction with an Application
 * ActivityType is the type of interaction that User had with the Application.
 * Timestamp is the timestamp of the interaction between the User and the Application.
 */
public class ApplicationActivity implements Serializable {
    /**
     * Leaves appUuid, activityType and timestamp null until the setters fill them in.
     */
    ApplicationActivity() {
    }

    /**
     * timestamp is a boxed Long, so it may be null; none of the arguments is checked here.
     */
    public ApplicationActivity(String appUuid, Long timestamp, ActivityType activityType) {
        this.appUuid = appUuid;
        this.timestamp = timestamp;
        this.activityType = activityType;
    }

    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppUuid() {
        return appUuid;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * The uuid of the Application.
     */
    private String appUuid;

    /**
     * An activityType is either VIEW or EDIT.
     */
    private ActivityType activityType;

    /**
     * The timestamp of this interaction between the User and the Application.
     */
    private Long timestamp;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ApplicationActivity that = (ApplicationActivity) o;
        // All three fields must match, so two activities with the same app, type and timestamp
        // count as one in sets and as map keys.
        return new EqualsBuilder()
                .append(appUuid, that.appUuid)
                .append(activityType, that.activityType)
                .append(timestamp, that.timestamp)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Must hash exactly the fields equals compares, or HashSet and HashMap lookups give
        // inconsistent results.
        return Objects.hash(appUuid, activityType, timestamp);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("appUuid", appUuid)
                .add("activityType", activityType)
                .add("timestamp", timestamp)
                .toString();
    }
}
