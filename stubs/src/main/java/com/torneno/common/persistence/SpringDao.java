// Stand-in for the platform's DAO interface: the plain entity operations by id.
package com.torneno.common.persistence;

import java.io.Serializable;
import java.util.Set;

public interface SpringDao<T, ID extends Serializable> {
    ID create(T entity);

    void update(T entity);

    T get(ID id);

    void delete(ID id);

    void delete(Set<ID> ids);

    void deleteAll();
}
