// Stand-in for the platform's design object audit log: one line a call, on the log that the host prints.
package com.torneno.common.logging;

import java.time.Instant;

import org.apache.log4j.Logger;

public class DesignObjectAuditLogger {
    private static final Logger LOG = Logger.getLogger(DesignObjectAuditLogger.class);

    public void log(String objectUuid, long typeId, String action, String userUuid, String username, long ts) {
        LOG.info(String.join("\t", action, objectUuid, String.valueOf(typeId), userUuid, username, Instant.ofEpochMilli(ts).toString()));
    }
}
