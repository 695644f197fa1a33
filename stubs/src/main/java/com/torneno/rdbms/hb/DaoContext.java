// Stand-in for the platform's DAO context: the session factory that the DAOs work on.
package com.torneno.rdbms.hb;

import org.hibernate.SessionFactory;

public class DaoContext {
    private final SessionFactory sessionFactory;

    public DaoContext(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }
}
