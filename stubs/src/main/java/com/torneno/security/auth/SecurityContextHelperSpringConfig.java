// Stand-in for the platform's security configuration: the security context and its provider.
package com.torneno.security.auth;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SecurityContextHelperSpringConfig {
    @Bean
    public SpringSecurityContext springSecurityContext() {
        return new SpringSecurityContext();
    }

    @Bean
    public SecurityContextProvider securityContextProvider() {
        return new SecurityContextProvider();
    }
}
