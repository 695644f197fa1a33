/*
 * Immutable value describing one quick access interaction: object UUID, numeric type id, user
 * UUID, action and time in epoch milliseconds. Equality and hashing use all five fields, so two
 * messages match only when every field matches, including the exact millisecond.
 */
package com.torneno.quickAccess.kafka;

import com.google.common.base.MoreObjects;

import java.sql.Timestamp;
import java.util.Objects;

public class QuickAccessMessage {

  private final String objectUuid;
  private final long typeId;
  private final String userUuid;
  private final QuickAccessActionType action;
  /**
   * Epoch milliseconds; the Timestamp constructor converts to this form before storing.
   */
  private final long ts;

  public QuickAccessMessage(String objectUuid, long typeId, String userUuid, QuickAccessActionType action, Timestamp ts) {
    // Converts through Instant to epoch milliseconds, dropping any sub-millisecond nanos; a null
    // Timestamp throws NullPointerException here.
    this(objectUuid, typeId, userUuid, action, ts.toInstant().toEpochMilli());
  }

  public QuickAccessMessage(String objectUuid, long typeId, String userUuid, QuickAccessActionType action, long ts) {
    this.objectUuid = objectUuid;
    this.typeId = typeId;
    this.userUuid = userUuid;
    this.action = action;
    this.ts = ts;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    QuickAccessMessage that = (QuickAccessMessage) o;
    // The action is compared by identity since it is an enum constant; the UUIDs use
    // Objects.equals, so null UUIDs compare equal to each other.
    return typeId == that.typeId && Objects.equals(objectUuid, that.objectUuid) && action == that.action && Objects.equals(userUuid, that.userUuid)
        && ts == that.ts;
  }

  @Override
  public int hashCode() {
    return Objects.hash(objectUuid, typeId, userUuid, action, ts);
  }

  public String getObjectUuid() {
    return objectUuid;
  }

  public long getTypeId() {
    return typeId;
  }

  public String getUserUuid() {
    return userUuid;
  }

  public QuickAccessActionType getAction() {
    return action;
  }

  public long getTs() {
    return ts;
  }

  @Override
  public String toString() {
    // The ts field is printed under the key "timestamp" as raw epoch milliseconds.
    return MoreObjects.toStringHelper(QuickAccessMessage.class)
        .add("objectUuid", objectUuid)
        .add("typeId", typeId)
        .add("userUuid", userUuid)
        .add("action", action)
        .add("timestamp", ts)
        .toString();
  }
}
