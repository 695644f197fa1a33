/*
 * Spring configuration that imports the persistence and feature-toggle configurations and
 * registers the cleanup job as a bean, built through its two-argument constructor.
 */
package com.torneno.quickAccess.quartz;

import com.torneno.features.EngFeatureTogglesSpringConfig;
import com.torneno.features.FeatureToggleClient;
import com.torneno.quickAccess.persistence.QuickAccessPersistenceSpringConfig;
import com.torneno.quickAccess.persistence.service.UserObjectEditService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({QuickAccessPersistenceSpringConfig.class, EngFeatureTogglesSpringConfig.class})
public class CleanupUserEditsSpringConfig {

  // Spring resolves both parameters from the context and passes them to the constructor.
  @Bean
  public CleanupUserEditJob cleanupUserEditJob(UserObjectEditService userObjectEditService, FeatureToggleClient featureToggleClient) {
    return new CleanupUserEditJob(userObjectEditService, featureToggleClient);
  }
}
