// Stands in for the platform's generic data access object: create, update and delete of one entity type.
package com.torneno.common.persistence;

import java.io.Serializable;

public interface SpringDao<T, ID extends Serializable> {

  ID create(T entity);

  void update(T entity);

  void delete(ID id);
}
