// Stand-in for the platform's background job: a Quartz job with its schedule, run while it is enabled.
package com.torneno.quartz;

import org.quartz.Job;

public interface BackgroundJob extends Job {
    String getCronExpression();

    boolean isEnabled();
}
