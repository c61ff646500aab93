// Stands in for the platform's reader of mining scopes from the database.
package com.torneno.processHq.persistence.service;

import com.torneno.processHq.persistence.entities.MiningScope;
import com.torneno.rdbms.hb.DaoContext;

import java.util.Objects;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class MiningScopeService {
  private final DaoContext daoContext;

  public MiningScopeService(DaoContext daoContext) {
    this.daoContext = Objects.requireNonNull(daoContext, "daoContext");
  }

  /** The scope with that id (its process loaded with it), or null when there is none. */
  public MiningScope get(Long id) {
    if (id == null) {
      return null;
    }
    return daoContext.getSession().get(MiningScope.class, id);
  }
}
