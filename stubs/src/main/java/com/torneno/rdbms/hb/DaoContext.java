// Stands in for the platform's Hibernate context of the data access objects: the transaction's current session.
package com.torneno.rdbms.hb;

import java.util.Objects;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class DaoContext {
  private final SessionFactory sessionFactory;

  public DaoContext(SessionFactory sessionFactory) {
    this.sessionFactory = Objects.requireNonNull(sessionFactory, "sessionFactory");
  }

  /** The session bound to the running transaction; outside a transaction Hibernate throws. */
  public Session getSession() {
    return sessionFactory.getCurrentSession();
  }
}
