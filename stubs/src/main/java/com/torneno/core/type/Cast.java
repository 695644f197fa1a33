// Stand-in for the expression engine's casts: an epoch time as the engine's timestamp.
package com.torneno.core.type;

import java.sql.Timestamp;

public final class Cast {
    private Cast() {}

    public static Timestamp toKTimestamp(long epochMillis) {
        return new Timestamp(epochMillis);
    }
}
