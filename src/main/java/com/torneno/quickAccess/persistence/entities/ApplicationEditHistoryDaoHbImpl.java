/*
 * Hibernate implementation of the edit history DAO. Lookups build Criteria on the appUuid
 * property, and the bulk delete runs an HQL delete with the uuids bound as a parameter list.
 */
package com.torneno.quickAccess.persistence.entities;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;

import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class ApplicationEditHistoryDaoHbImpl extends GenericDaoHbImpl<ApplicationEditHistory, Long> implements ApplicationEditHistoryDao {
    public ApplicationEditHistoryDaoHbImpl(DaoContext daoContext) {
        super(daoContext);
    }

    @Override
    public ApplicationEditHistory getByAppUuid(String appUuid) {
        Criteria criteria = getSession().createCriteria(getEntityName());
        criteria.add(Restrictions.eq("appUuid", appUuid));
        // uniqueResult returns null when no row matches and throws when more than one row does, so
        // stored app uuids must stay unique.
        return (ApplicationEditHistory) criteria.uniqueResult();
    }

    @Override
    public List<ApplicationEditHistory> getByAppUuids(String[] appUuidList) {
        Criteria criteria = getSession().createCriteria(getEntityName());
        criteria.add(Restrictions.in("appUuid", appUuidList));
        return criteria.list();
    }

    @Override
    public void deleteByAppUuids(Set<String> appUuids) {
        Session s = getSession();
        // A bulk HQL delete bypasses the session cache and entity lifecycle, so entities already
        // loaded in this session are not updated by it.
        Query query = s.createQuery("delete " + getEntityName() + " where appUuid in (:app_uuids)");
        query.setParameterList("app_uuids", appUuids);
        query.executeUpdate();
    }

    @Override
    public Class <? extends ApplicationEditHistory> getEntityClass() { return ApplicationEditHistory.class; }
}
