// Stand-in for the platform's Spring listener base: onStart when the context is refreshed, onStop when it closes.
package com.torneno.common.spring;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public abstract class AbstractSpringContextListener implements ApplicationListener<ApplicationContextEvent> {

    @Override
    public void onApplicationEvent(ApplicationContextEvent event) {
        if (event instanceof ContextRefreshedEvent) {
            onStart((ContextRefreshedEvent) event, false);
        } else if (event instanceof ContextClosedEvent) {
            onStop((ContextClosedEvent) event);
        }
    }

    protected abstract void onStart(ContextRefreshedEvent event, boolean runningInAppServer);

    protected abstract void onStop(ContextClosedEvent event);
}
