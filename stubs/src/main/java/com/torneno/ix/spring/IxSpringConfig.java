// Stand-in for the platform's design object index configuration: the dependency index and the change log.
package com.torneno.ix.spring;

import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.changelog.DesignerObjectChangelogService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class IxSpringConfig {
    @Bean
    public DesignObjectSearchService designObjectSearchService() {
        return new DesignObjectSearchService();
    }

    @Bean
    public DesignerObjectChangelogService designerObjectChangelogService() {
        return new DesignerObjectChangelogService();
    }
}
