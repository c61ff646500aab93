// Stands in for the platform's Hibernate base of the data access objects.
package com.torneno.rdbms.hb;

import com.torneno.common.persistence.SpringDao;

import java.io.Serializable;
import java.util.Objects;

import org.hibernate.Session;

public abstract class GenericDaoHbImpl<T, ID extends Serializable> implements SpringDao<T, ID> {
  private final DaoContext daoContext;

  protected GenericDaoHbImpl(DaoContext daoContext) {
    this.daoContext = Objects.requireNonNull(daoContext, "daoContext");
  }

  public abstract Class<? extends T> getEntityClass();

  protected Session getSession() {
    return daoContext.getSession();
  }

  @Override
  @SuppressWarnings("unchecked")
  public ID create(T entity) {
    return (ID) getSession().save(entity);
  }

  @Override
  public void update(T entity) {
    getSession().update(entity);
  }

  @Override
  public void delete(ID id) {
    Session session = getSession();
    Object entity = session.get(getEntityClass(), id);
    if (entity != null) {
      session.delete(entity);
    }
  }
}
