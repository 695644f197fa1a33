// Stand-in for the platform's plugin component rules: their uuids carry the plugin prefix.
package com.torneno.core.expr.rule;

public final class PluginComponentRule {
    private static final String PLUGIN_UUID_PREFIX = "plugin_";

    private PluginComponentRule() {}

    public static boolean isPluginComponentRule(String uuid) {
        return uuid.startsWith(PLUGIN_UUID_PREFIX);
    }
}
