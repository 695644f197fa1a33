// Stand-in for the platform's record types: the uuid of the system record type of users.
package com.torneno.record.domain;

public final class RecordType {
    public static final String SYSTEM_RECORD_TYPE_USER_UUID = "SYSTEM_RECORD_TYPE_USER";

    private RecordType() {}
}
