/*
 * Wires the quick-access persistence layer. It builds three Hibernate-backed DAOs on the shared
 * DaoContext and three services, each wrapping its DAO. Spring resolves the DaoContext and
 * UserService parameters from the context, which includes the two imported configurations. The
 * user object edit service is the only bean that takes a second dependency, the user service.
 * Spring builds each DAO before the service that takes it as a parameter, whatever order the
 * methods are declared in.
 */
package com.torneno.quickAccess.persistence;

import com.torneno.common.config.AppianServicesSpringConfig;
import com.torneno.common.persistence.PersistenceSpringConfig;
import com.torneno.quickAccess.persistence.entities.ApplicationEditHistoryDao;
import com.torneno.quickAccess.persistence.entities.ApplicationEditHistoryDaoHbImpl;
import com.torneno.quickAccess.persistence.entities.UserApplicationActivityDao;
import com.torneno.quickAccess.persistence.entities.UserApplicationActivityDaoHbImpl;
import com.torneno.quickAccess.persistence.entities.UserObjectEditDao;
import com.torneno.quickAccess.persistence.entities.UserObjectEditDaoHbImpl;
import com.torneno.quickAccess.persistence.service.ApplicationEditHistoryService;
import com.torneno.quickAccess.persistence.service.ApplicationEditHistoryServiceImpl;
import com.torneno.quickAccess.persistence.service.UserApplicationActivityService;
import com.torneno.quickAccess.persistence.service.UserApplicationActivityServiceImpl;
import com.torneno.quickAccess.persistence.service.UserObjectEditService;
import com.torneno.quickAccess.persistence.service.UserObjectEditServiceImpl;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.security.user.service.UserService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(value={AppianServicesSpringConfig.class, PersistenceSpringConfig.class})
public class QuickAccessPersistenceSpringConfig
{
    @Bean
    public UserApplicationActivityDao userApplicationActivityDao(final DaoContext daoContext) {
        return new UserApplicationActivityDaoHbImpl(daoContext);
    }

    @Bean
    public ApplicationEditHistoryDao applicationEditHistoryDao(final DaoContext daoContext) {
        return new ApplicationEditHistoryDaoHbImpl(daoContext);
    }

    @Bean
    public UserApplicationActivityService userApplicationActivityService(final UserApplicationActivityDao userApplicationActivityDao) {
        return new UserApplicationActivityServiceImpl(userApplicationActivityDao);
    }

    @Bean
    public ApplicationEditHistoryService applicationEditHistoryService(final ApplicationEditHistoryDao applicationEditHistoryDao) {
        return new ApplicationEditHistoryServiceImpl(applicationEditHistoryDao);
    }

    @Bean
    public UserObjectEditDao userObjectEditDao(final DaoContext daoContext) {
        return new UserObjectEditDaoHbImpl(daoContext);
    }

    // This is the only service bean that needs a UserService as well as its DAO.
    @Bean
    public UserObjectEditService userObjectEditService(final UserObjectEditDao userObjectEditDao, final UserService userService) {
        return new UserObjectEditServiceImpl(userObjectEditDao, userService);
    }
}
