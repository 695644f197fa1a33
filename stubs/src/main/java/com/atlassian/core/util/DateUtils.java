// Stand-in for atlassian-core's DateUtils (not served here): the units that a configured duration is read in.
package com.atlassian.core.util;

public class DateUtils {
    public enum Duration {
        SECOND(1000);

        private final long milliseconds;

        Duration(long milliseconds) {
            this.milliseconds = milliseconds;
        }

        public long getMilliseconds() {
            return milliseconds;
        }
    }
}
