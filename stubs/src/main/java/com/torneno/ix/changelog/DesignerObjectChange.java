// Stand-in for the platform's change log entry: which design object changed, how and when.
package com.torneno.ix.changelog;

public class DesignerObjectChange {
    private final String objectUuid;
    private final long objectTypeId;
    private final ChangeType changeType;
    private final long ts;

    public DesignerObjectChange(String objectUuid, long objectTypeId, ChangeType changeType, long ts) {
        this.objectUuid = objectUuid;
        this.objectTypeId = objectTypeId;
        this.changeType = changeType;
        this.ts = ts;
    }

    public String getObjectUuid() {
        return objectUuid;
    }

    public long getObjectTypeId() {
        return objectTypeId;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public long getTs() {
        return ts;
    }
}
