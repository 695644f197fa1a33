package com.torneno.quickAccess.persistence.entities;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.Cast;
import com.google.common.base.MoreObjects;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * ApplicationEditEvent is a POJO representing an edit of an Application by a User.
 * UserUuid identifies the User who made the edit.
 * Timestamp is the timestamp of the edit.
 */
public class ApplicationEditEvent {
    /**
     * Leaves userUuid null and timestamp at 0 until the setters run.
     */
    ApplicationEditEvent() {
    }

    /**
     * The epoch value is stored as given; its unit must be the one Cast.toKTimestamp expects when
     * getEditorInfoMap converts it.
     */
    public ApplicationEditEvent(String userUuid, long epochTimestamp) {
        this.userUuid = userUuid;
        timestamp = epochTimestamp;
    }

    public String getUserUuid() {
        return userUuid;
    }

    /**
     * Builds a new map on every call, so callers may change it without affecting this event.
     */
    public Map<String, Value> getEditorInfoMap() {
        Map<String, Value> result = new HashMap<>();
        result.put("userUuid", Type.STRING.valueOf(userUuid));
        result.put("timestamp", Type.TIMESTAMP.valueOf(Cast.toKTimestamp(timestamp)));
        return result;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The userUuid of the User who edited the Application.
     */
    private String userUuid;

    /**
     * The timestamp of this interaction between the User and the Application.
     */
    private long timestamp;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ApplicationEditEvent that = (ApplicationEditEvent) o;
        // Equality uses only userUuid and timestamp, so the same user editing at the same instant
        // counts as one event.
        return new EqualsBuilder()
                .append(userUuid, that.userUuid)
                .append(timestamp, that.timestamp)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return Objects.hash(userUuid, timestamp);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("userUuid", userUuid)
                .add("timestamp", timestamp)
                .toString();
    }
}
