// Stand-in for the platform's configuration: settings from the named properties bundle when there is one, else the callers' defaults.
package com.torneno.common.config;

import com.atlassian.core.util.DateUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class AbstractConfiguration {
    private final ResourceBundle bundle;

    protected AbstractConfiguration(String bundleName, boolean reloadable) {
        ResourceBundle found;
        try {
            found = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            found = null;
        }
        this.bundle = found;
    }

    private Long getLong(String key) {
        return bundle != null && bundle.containsKey(key) ? Long.valueOf(bundle.getString(key).trim()) : null;
    }

    protected int getPositiveInt(String key, int defaultValue) {
        Long value = getLong(key);
        return value != null && value > 0 ? value.intValue() : defaultValue;
    }

    /** A duration set in milliseconds, in the given unit. */
    protected double getDuration(String key, DateUtils.Duration unit, long defaultMilliseconds) {
        Long value = getLong(key);
        return (double) (value != null ? value : defaultMilliseconds) / unit.getMilliseconds();
    }
}
