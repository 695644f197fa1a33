// Stand-in for the platform's common services: the user service over the user directory, the tracer and the audit logger.
package com.torneno.common.config;

import com.torneno.common.logging.DesignObjectAuditLogger;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.security.user.service.UserService;
import com.torneno.tracing.SafeTracer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppianServicesSpringConfig {
    @Bean
    public UserService userService(DaoContext daoContext) {
        return new UserService(daoContext);
    }

    @Bean
    public SafeTracer safeTracer() {
        return new SafeTracer();
    }

    @Bean
    public DesignObjectAuditLogger designObjectAuditLogger() {
        return new DesignObjectAuditLogger();
    }
}
