/*
 * Nightly Quartz job that runs the user-object-edit cleanup on the service, but only while a
 * feature toggle is on. On each run it checks the toggle, logs a skip if it is off, and otherwise
 * runs the service call under the admin security context. A failure is logged and rethrown as a
 * JobExecutionException.
 */
package com.torneno.quickAccess.quartz;

import com.torneno.features.FeatureToggleClient;
import com.torneno.quartz.BackgroundJob;
import com.torneno.quickAccess.persistence.service.UserObjectEditService;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.google.common.annotations.VisibleForTesting;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Quartz will not start another run of this job while one is still in progress.
 */
@DisallowConcurrentExecution
public class CleanupUserEditJob implements BackgroundJob {
  private static final Logger LOG = LoggerFactory.getLogger(CleanupUserEditJob.class);

  /**
   * Filled by Spring field injection when the no-argument constructor is used; the two-argument
   * constructor sets both fields directly.
   */
  @Autowired
  private UserObjectEditService userObjectEditService;
  @Autowired
  private FeatureToggleClient featureToggleClient;

  @VisibleForTesting
  public CleanupUserEditJob(UserObjectEditService userObjectEditService, FeatureToggleClient featureToggleClient) {
    this.userObjectEditService = userObjectEditService;
    this.featureToggleClient = featureToggleClient;
  }

  public CleanupUserEditJob() {
  }

  @Override
  public String getCronExpression() {
    // Quartz cron fields are seconds, minutes, hours, day-of-month, month and day-of-week; "?" is
    // needed in day-of-week because day-of-month is "*".
    return "0 20 0 * * ?"; // 12:20 AM every day
  }

  @Override
  public boolean isEnabled() {
    return featureToggleClient.isFeatureEnabled("ae.comprehensible-apps.package-smart-reminder");
  }

  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException {
    // The toggle is checked again at run time, so a run that is already scheduled is skipped once
    // the toggle is turned off.
    if (!isEnabled()) {
      LOG.info("Skipping cleanup of User Object Edits exceeding maximum edits");
      return;
    }

    LOG.info("Started deletion of User Object Edits exceeding maximum edits");

    try {
      // Any exception thrown by the cleanup propagates out of the admin runner to the catch below.
      SpringSecurityContextHelper.runRunnableAsAdminWithException(() -> userObjectEditService.cleanupUserObjectEditsExceedingMaxEditsForUser());
    } catch (Exception e) {
      LOG.error("Error cleaning up User Object Edits exceeding maximum edits", e);
      // Wrapping the exception lets Quartz see a failed run instead of a normal return.
      throw new JobExecutionException(e);
    }
  }
}
