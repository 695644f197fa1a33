// Stand-in for the platform's user service: adds users to the user directory and finds them by username.
package com.torneno.security.user.service;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.security.user.User;
import com.torneno.type.refs.UserRef;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class UserService {
    private final DaoContext daoContext;

    public UserService(DaoContext daoContext) {
        this.daoContext = daoContext;
    }

    public void createUser(String uuid, String username) {
        daoContext.getSessionFactory().getCurrentSession().save(new User(uuid, username));
    }

    public UserRef getUserRef(String username) {
        return new UserRef(daoContext.getSessionFactory().getCurrentSession()
            .createQuery("select u.id from User u where u.username = :username", Long.class)
            .setParameter("username", username).uniqueResult());
    }
}
