// Stand-in for the platform's JPA query helper: a criteria query built up from predicates, an order and a selection. A property that is an association (such as a user) is compared by its id; an empty IN matches nothing.
package com.torneno.rdbms.hb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

public class JpaQueryHelper<T> {
    private final EntityManager entityManager;
    private final CriteriaBuilder builder;
    private final CriteriaQuery<T> query;
    private final Root<?> root;
    private final List<Predicate> predicates = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();

    private JpaQueryHelper(Class<T> resultClass, Class<?> entityClass, EntityManager entityManager) {
        this.entityManager = entityManager;
        this.builder = entityManager.getCriteriaBuilder();
        this.query = builder.createQuery(resultClass);
        this.root = query.from(entityClass);
    }

    public static <E> JpaQueryHelper<E> newEntityQuery(Class<E> entityClass, EntityManager entityManager) {
        return new JpaQueryHelper<>(entityClass, entityClass, entityManager);
    }

    public static <R, E> JpaQueryHelper<R> newSelectQuery(Class<R> resultClass, Class<E> entityClass, EntityManager entityManager) {
        return new JpaQueryHelper<>(resultClass, entityClass, entityManager);
    }

    private Path<?> path(String property) {
        Path<?> path = root.get(property);
        return root.getModel().getAttribute(property).isAssociation() ? path.get("id") : path;
    }

    public JpaQueryHelper<T> predicateEquals(String property, Object value) {
        predicates.add(builder.equal(path(property), value));
        return this;
    }

    public JpaQueryHelper<T> predicateIn(String property, Collection<?> values) {
        predicates.add(values.isEmpty() ? builder.disjunction() : path(property).in(values));
        return this;
    }

    public JpaQueryHelper<T> predicate(BiFunction<CriteriaBuilder, Root<?>, Predicate> predicate) {
        predicates.add(predicate.apply(builder, root));
        return this;
    }

    public JpaQueryHelper<T> orderDescending(String property) {
        orders.add(builder.desc(path(property)));
        return this;
    }

    @SuppressWarnings("unchecked")
    public JpaQueryHelper<T> select(String property) {
        query.select((Selection<T>) path(property));
        return this;
    }

    private TypedQuery<T> build() {
        return entityManager.createQuery(query.where(predicates.toArray(new Predicate[0])).orderBy(orders));
    }

    public List<T> getCustomResults(Function<TypedQuery<T>, List<T>> run) {
        return run.apply(build());
    }

    public List<T> getAllResults() {
        return build().getResultList();
    }

    public T getSingleResultOrNull() {
        return build().getResultStream().findFirst().orElse(null);
    }
}
