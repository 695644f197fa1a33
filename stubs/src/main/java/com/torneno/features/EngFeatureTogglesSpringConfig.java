// Stand-in for the platform's feature toggle configuration: the client, with the defaults of the context's definitions.
package com.torneno.features;

import com.torneno.features.internal.FeatureToggleDefinition;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EngFeatureTogglesSpringConfig {
    @Bean
    public FeatureToggleClient featureToggleClient(ObjectProvider<FeatureToggleDefinition> definitions) {
        return new FeatureToggleClient(definitions);
    }
}
