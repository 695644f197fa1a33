// Stand-in for the platform's date utilities: the engine's timestamp as a Java timestamp.
package com.torneno.util;

import java.sql.Timestamp;

public final class DateTimeUtils {
    private DateTimeUtils() {}

    public static Timestamp toJavaUnroundedTimestamp(Timestamp timestamp) {
        return new Timestamp(timestamp.getTime());
    }
}
