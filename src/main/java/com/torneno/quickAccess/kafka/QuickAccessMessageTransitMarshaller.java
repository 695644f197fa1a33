/*
 * Encodes QuickAccessMessage as a Transit tagged five-element list and decodes it back. rep writes
 * fields at the positions named by the index constants, and fromRep reads them from the same
 * positions, so both sides must keep that order. The action travels as its enum name and is
 * rebuilt with valueOf.
 */
package com.torneno.quickAccess.kafka;

import com.cognitect.transit.ReadHandler;
import com.cognitect.transit.WriteHandler;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class QuickAccessMessageTransitMarshaller implements WriteHandler<QuickAccessMessage, List>, ReadHandler<QuickAccessMessage, List> {

  public static final String QUICK_ACCESS_MESSAGE_TAG = "QUICK_ACCESS_MESSAGE_TAG";

  private static final int UUID_INDEX = 0;
  private static final int TYPE_INDEX = 1;
  private static final int USER_UUID_INDEX = 2;
  private static final int ACTION_INDEX = 3;
  private static final int TIMESTAMP_INDEX = 4;

  @Override
  public String tag(QuickAccessMessage o) {
    return QUICK_ACCESS_MESSAGE_TAG;
  }

  @Override
  public List rep(QuickAccessMessage o) {
    // ImmutableList.of rejects null elements, so a message with a null UUID throws
    // NullPointerException here, as does a null action on name().
    return ImmutableList.of(o.getObjectUuid(), o.getTypeId(), o.getUserUuid(), o.getAction().name(), o.getTs());
  }

  @Override
  public String stringRep(QuickAccessMessage o) {
    return o.toString();
  }

  @Override
  public WriteHandler getVerboseHandler() {
    // Returning this makes verbose Transit output use the same tag and list form as the compact
    // output.
    return this;
  }

  @Override
  public QuickAccessMessage fromRep(List list) {
    String uuid = (String) list.get(UUID_INDEX);
    // Casting Object to long unboxes a Long; any other boxed type in this position throws
    // ClassCastException.
    long longAppianType = (long) list.get(TYPE_INDEX);
    String userUuid = (String) list.get(USER_UUID_INDEX);
    // valueOf throws IllegalArgumentException when the name matches no action constant.
    QuickAccessActionType action = QuickAccessActionType.valueOf((String) list.get(ACTION_INDEX));
    long timestamp = (long) list.get(TIMESTAMP_INDEX);
    return new QuickAccessMessage(uuid, longAppianType, userUuid, action, timestamp);
  }
}
