/*
 * Runs the multiple-datasource module with a test-supplied loader that hard-codes two org pools
 * and builds the admin source from JdbcProperties. The tests check routing, a single reload on an
 * unknown key, lookups during a reload, the admin template and the destroy callback on close. One
 * non-web context serves all tests through static fields. The closing test is ordered last.
 */
package com.gartazo.framework.multiple.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartazo.framework.config.datasource.JdbcProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 测试作为应用提供数据源加载器;一个Spring上下文,最后一个测试关闭它
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MultiDataSourceApplicationTest {
    private static ConfigurableApplicationContext context;
    private static DataSource dataSource;
    private static TestLoader loader;

    static class TestLoader implements InterfaceConfigDataSourceLoader {
        @Autowired
        private JdbcProperties jdbcProperties;
        int loads;
        boolean destroyed;

        /**
         * A DriverManagerDataSource opens a fresh connection to the named local MySQL database on
         * every call, with no pool.
         */
        private DataSource org(String dbName) {
            return new DriverManagerDataSource("jdbc:mysql://127.0.0.1:3306/" + dbName, "backend", "backend");
        }

        @Override
        public Map<DatabaseType, DataSource> getLisDataSources() {
            // Each call counts as one load and returns a new map.
            loads++;
            Map<DatabaseType, DataSource> dataSources = new HashMap<>();
            dataSources.put(new DatabaseType("1", "1"), org("backend_org1"));
            // A one-argument key; routesByAppIdAndOrgId routes with setDatabaseType("2") alone and
            // expects backend_org2.
            dataSources.put(new DatabaseType("2"), org("backend_org2"));
            return dataSources;
        }

        @Override
        public DataSource getAdminDataSource() {
            // Built from the jdbc.* properties; adminJdbcTemplateReadsTheAdminDatabase expects
            // this to be backend_admin.
            return new DriverManagerDataSource(jdbcProperties.getConfigUrl(), jdbcProperties.getConfigUsername(), jdbcProperties.getConfigPassword());
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    @BeforeAll
    static void start() {
        // Passing TestLoader as a source makes the framework use this loader.
        context = new SpringApplicationBuilder(MultiDataSourceApplication.class, TestLoader.class).web(WebApplicationType.NONE).run();
        dataSource = context.getBean(DataSource.class);
        loader = context.getBean(TestLoader.class);
    }

    private String database() {
        return new JdbcTemplate(dataSource).queryForObject("select database()", String.class);
    }

    @Test
    void routesByAppIdAndOrgId() {
        DatabaseContextHolder.setDatabaseType(1L, 1L);
        assertEquals("backend_org1", database());
        // The single-argument key matches the DatabaseType("2") entry.
        DatabaseContextHolder.setDatabaseType("2");
        assertEquals("backend_org2", database());
        DatabaseContextHolder.setAdminDataBase();
        assertEquals("backend_admin", database());
    }

    @Test
    void unknownKeyAsksTheLoaderAgainThenFails() {
        // A snapshot rather than an absolute count, because the startup and other tests on the
        // same loader may already have loaded.
        int loads = loader.loads;
        DatabaseContextHolder.setDatabaseType("1", "9");
        IllegalStateException e = assertThrows(IllegalStateException.class, dataSource::getConnection);
        assertTrue(e.getMessage().startsWith("没有配置数据源"), e.getMessage());
        // Exactly one more load: the miss reloads once and does not retry.
        assertEquals(loads + 1, loader.loads);
    }

    // 一个请求重新加载数据源时,其他请求仍取到已加载的数据源,不再重新加载
    @Test
    void lookupsDuringAReloadSeeTheLoadedPools() {
        Thread reloader = Thread.currentThread();
        AtomicBoolean probe = new AtomicBoolean();
        AtomicInteger otherReloads = new AtomicInteger();
        // Same reload probe as the config-module test, built on the shared TestLoader.
        DataSource routing = new SuperDynamicDataSource(loader) {
            @Override
            protected Object resolveSpecifiedLookupKey(Object lookupKey) {
                // A hook call from any thread other than the test thread counts as a further
                // reload.
                if (Thread.currentThread() != reloader) {
                    otherReloads.incrementAndGet();
                } else if (probe.getAndSet(false)) {
                    CompletableFuture.runAsync(() -> {
                        DatabaseContextHolder.setDatabaseType(1L, 1L);
                        determineTargetDataSource();
                    }).join();
                }
                return lookupKey;
            }
        };
        // Armed after construction, so only calls during the getConnection below trigger it.
        probe.set(true);
        DatabaseContextHolder.setDatabaseType("1", "9");
        assertThrows(IllegalStateException.class, routing::getConnection);
        // Zero means the lookup for (1, 1) used the pools already loaded.
        assertEquals(0, otherReloads.get());
    }

    @Test
    void adminJdbcTemplateReadsTheAdminDatabase() {
        JdbcTemplate adminJdbcTemplate = context.getBean("adminJdbcTemplate", JdbcTemplate.class);
        assertEquals("backend_admin", adminJdbcTemplate.queryForObject("select database()", String.class));
    }

    /**
     * Highest order, so it closes the shared context after every other test.
     */
    @Test
    @Order(Integer.MAX_VALUE)
    void closingTheContextDestroysTheLoader() {
        context.close();
        // Closing the context calls the loader's destroy.
        assertTrue(loader.destroyed);
    }
}
