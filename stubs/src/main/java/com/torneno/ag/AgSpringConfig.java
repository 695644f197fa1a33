// Stand-in for the platform's user directory configuration: the extended user service.
package com.torneno.ag;

import com.torneno.rdbms.hb.DaoContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AgSpringConfig {
    @Bean
    public ExtendedUserService extendedUserService(DaoContext daoContext) {
        return new ExtendedUserService(daoContext);
    }
}
