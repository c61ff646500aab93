// Stands in for the platform's persistence configuration: Hibernate on an in-memory H2 database, with transactions.
package com.torneno.common.persistence;

import com.torneno.rdbms.hb.DaoContext;

import java.util.UUID;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.dialect.H2Dialect;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class PersistenceSpringConfig {
  static final String ENTITY_PACKAGE = "com.torneno";

  @Bean
  public DataSource dataSource() {
    // A database of its own for each context: several contexts may be booted in one JVM.
    JdbcDataSource dataSource = new JdbcDataSource();
    dataSource.setURL("jdbc:h2:mem:phq-" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
    dataSource.setUser("sa");
    dataSource.setPassword("");
    return dataSource;
  }

  @Bean
  public SessionFactory sessionFactory(DataSource dataSource) {
    LocalSessionFactoryBuilder builder = new LocalSessionFactoryBuilder(dataSource);
    builder.scanPackages(ENTITY_PACKAGE);
    builder.setProperty(AvailableSettings.HBM2DDL_AUTO, "create");
    builder.setProperty(AvailableSettings.DIALECT, H2Dialect.class.getName());
    return builder.buildSessionFactory();
  }

  @Bean
  public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
    return new HibernateTransactionManager(sessionFactory);
  }

  @Bean
  public DaoContext daoContext(SessionFactory sessionFactory) {
    return new DaoContext(sessionFactory);
  }
}
