/*
 * Attaches the quick access tracked-changes listener to the designer object changelog service when
 * the Spring context is refreshed. The registration runs inside the security helper's admin
 * context. Context close does nothing, so no deregistration happens from this class.
 */
package com.torneno.quickAccess.kafka;

import com.torneno.common.spring.AbstractSpringContextListener;
import com.torneno.ix.changelog.DesignerObjectChangelogService;
import com.torneno.security.auth.SpringSecurityContextHelper;

import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public class QuickAccessSpringContextListener extends AbstractSpringContextListener {

    private final DesignerObjectChangelogService changelogService;
    private final QuickAccessTrackedChangesListener quickAccessTrackedChangesListener;

    public QuickAccessSpringContextListener(DesignerObjectChangelogService changelogService,
        QuickAccessTrackedChangesListener quickAccessTrackedChangesListener) {
        this.changelogService = changelogService;
        this.quickAccessTrackedChangesListener = quickAccessTrackedChangesListener;
    }

    @Override
    protected void onStart(ContextRefreshedEvent event, boolean runningInAppServer) {
        // The lambda runs through the security helper's admin wrapper rather than under whatever
        // user context the refresh thread has.
        SpringSecurityContextHelper.runAsAdmin(() -> {
            changelogService.registerSynchronousListener(quickAccessTrackedChangesListener);
        });
    }

    @Override
    protected void onStop(ContextClosedEvent event) {
        //intentionally empty
    }
}
