// Stand-in for the platform's Hibernate DAO base: the entity operations on the current session; each call joins the caller's transaction or, called on its own, runs in one of its own.
package com.torneno.rdbms.hb;

import com.torneno.common.persistence.SpringDao;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;

import org.hibernate.Session;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public abstract class GenericDaoHbImpl<T, ID extends Serializable> implements SpringDao<T, ID> {
    private final DaoContext daoContext;

    protected GenericDaoHbImpl(DaoContext daoContext) {
        this.daoContext = daoContext;
    }

    public abstract Class<? extends T> getEntityClass();

    protected Session getSession() {
        return daoContext.getSessionFactory().getCurrentSession();
    }

    protected EntityManager getEntityManager() {
        return getSession();
    }

    protected String getEntityName() {
        return getEntityClass().getName();
    }

    @SuppressWarnings("unchecked")
    protected List<T> getListByProperty(String property, List<?> values) {
        return (List<T>) JpaQueryHelper.newEntityQuery(getEntityClass(), getEntityManager()).predicateIn(property, values).getAllResults();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ID create(T entity) {
        return (ID) getSession().save(entity);
    }

    @Override
    public void update(T entity) {
        getSession().merge(entity);
    }

    @Override
    public T get(ID id) {
        return getSession().get(getEntityClass(), id);
    }

    @Override
    public void delete(ID id) {
        delete(Collections.singleton(id));
    }

    @Override
    public void delete(Set<ID> ids) {
        if (!ids.isEmpty()) {
            getSession().createQuery("delete " + getEntityName() + " where id in (:ids)").setParameterList("ids", ids).executeUpdate();
        }
    }

    @Override
    public void deleteAll() {
        getSession().createQuery("delete " + getEntityName()).executeUpdate();
    }
}
