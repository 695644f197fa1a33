// Stand-in for the platform's package reminder cache configuration: the cache.
package com.torneno.deploymentpackages.cache;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PackageSmartReminderCacheSpringConfig {
    @Bean
    public PackageSmartReminderBannerCache packageSmartReminderBannerCache() {
        return new PackageSmartReminderBannerCache();
    }
}
