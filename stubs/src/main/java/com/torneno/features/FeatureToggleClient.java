// Stand-in for the platform's feature toggles: on or off as the platform sets them, else by their definition's default; a toggle with neither is off.
package com.torneno.features;

import com.torneno.features.internal.FeatureToggleDefinition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeatureToggleClient {
    private final Map<String, Boolean> toggles = new ConcurrentHashMap<>();

    public FeatureToggleClient(Iterable<FeatureToggleDefinition> definitions) {
        definitions.forEach(definition -> toggles.put(definition.getName(), definition.isEnabledByDefault()));
    }

    public void setFeatureEnabled(String name, boolean enabled) {
        toggles.put(name, enabled);
    }

    public boolean isFeatureEnabled(String name) {
        return toggles.getOrDefault(name, false);
    }
}
