// Stand-in for the platform's type ids: those that this module names (any other number is another kind of design object).
package com.torneno.type;

public final class AppianTypeLong {
    public static final Long APPLICATION = 1L;
    public static final Long USERNAME = 2L;
    public static final Long DOCUMENT = 3L;
    public static final Long CONTENT_DOCUMENT = 4L;
    public static final Long RECORD_TYPE_ID = 5L;

    private AppianTypeLong() {}
}
