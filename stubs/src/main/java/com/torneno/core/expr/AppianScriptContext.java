// Stand-in for the expression engine's evaluation context: the session's time zone and the evaluation's current time.
package com.torneno.core.expr;

import java.sql.Timestamp;
import java.util.TimeZone;

public class AppianScriptContext {
    private final TimeZone timeZone;
    private final Timestamp currentTimestamp;

    public AppianScriptContext(TimeZone timeZone, Timestamp currentTimestamp) {
        this.timeZone = timeZone;
        this.currentTimestamp = currentTimestamp;
    }

    /** The stand-in is its own session. */
    public AppianScriptContext getSession() {
        return this;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public Timestamp getCurrentTimestamp() {
        return currentTimestamp;
    }
}
