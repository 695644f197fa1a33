/*
 * Hibernate implementation of the activity DAO. It provides a Criteria lookup by user uuid, an HQL
 * bulk delete over a set of uuids, and a bulk delete that keeps system rows.
 */
package com.torneno.quickAccess.persistence.entities;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;

import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class UserApplicationActivityDaoHbImpl extends GenericDaoHbImpl<UserApplicationActivity, Long> implements UserApplicationActivityDao {
    public UserApplicationActivityDaoHbImpl(DaoContext daoContext) {
        super(daoContext);
    }

    @Override
    public UserApplicationActivity getByUserUuid(String userUuid) {
        Criteria criteria = getSession().createCriteria(getEntityName());
        criteria.add(Restrictions.eq("userUuid", userUuid));
        // Returns null for an unknown user and throws if more than one row shares the uuid.
        return (UserApplicationActivity) criteria.uniqueResult();
    }

    @Override
    public void deleteByUserUuids(Set<String> userUuids) {
        Session s = getSession();
        Query query = s.createQuery("delete " + getEntityName() + " where userUuid in (:user_uuids)");
        query.setParameterList("user_uuids", userUuids);
        query.executeUpdate();
    }

    @Override
    public void deleteAllNonSystem() {
        // The '!' escape makes the underscore literal; without it, '_' would match any single
        // character. So a row for SYSTEM_abc survives and a row for user-1 is deleted. A row with
        // a null userUuid is also kept, because NOT LIKE on null is not true in SQL.
        getSession().createQuery("delete " + getEntityName() + " where userUuid not like 'SYSTEM!_%' escape '!'").executeUpdate();
    }

    @Override
    public Class <? extends UserApplicationActivity> getEntityClass() { return UserApplicationActivity.class; }
}
