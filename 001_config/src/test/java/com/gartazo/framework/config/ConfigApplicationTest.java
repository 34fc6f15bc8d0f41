/*
 * Starts one non-web Spring context before all tests and keeps the routing DataSource and the
 * admin JdbcTemplate in static fields. Each test sets the routing key through
 * DatabaseContextHolder and asks MySQL which database answered. The tests cover routing, one
 * reload on a missing key, lookups during a reload, and the admin database. Only the closing test
 * carries @Order with the highest value, so it runs after every other test that still needs the
 * shared context.
 */
package com.gartazo.framework.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartazo.framework.component.definition.AbstractCriteria;
import com.gartazo.framework.config.datasource.DatabaseContextHolder;
import com.gartazo.framework.config.datasource.DatabaseType;
import com.gartazo.framework.config.datasource.InterfaceConfigDataSourceLoader;
import com.gartazo.framework.config.datasource.SuperDynamicDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 一个Spring上下文,最后一个测试关闭它
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigApplicationTest {
    private static ConfigurableApplicationContext context;
    private static DataSource dataSource;
    private static JdbcTemplate adminJdbcTemplate;

    /**
     * Empty subclass, needed only because AbstractCriteria is abstract.
     */
    static class Criteria extends AbstractCriteria {
    }

    @BeforeAll
    static void start() {
        // No web server is started, since only the data-source beans are needed.
        context = new SpringApplicationBuilder(ConfigApplication.class).web(WebApplicationType.NONE).run();
        dataSource = context.getBean(DataSource.class);
        // Fetched by bean name. Unlike the routing DataSource, this template reads the central
        // config database, which holds config_dbpool_org.
        adminJdbcTemplate = context.getBean("adminJdbcTemplate", JdbcTemplate.class);
    }

    /**
     * MySQL's database() names the schema of the connection the routing source handed out, so the
     * result shows which pool the current key chose.
     */
    private String database() {
        return new JdbcTemplate(dataSource).queryForObject("select database()", String.class);
    }

    @Test
    void routesByAppIdAndOrgId() {
        // Long form of the key: app 1 with org 1 resolves to backend_org1.
        DatabaseContextHolder.setDatabaseType(1L, 1L);
        assertEquals("backend_org1", database());
        // String form; org 2 resolves to backend_org2.
        DatabaseContextHolder.setDatabaseType("1", "2");
        assertEquals("backend_org2", database());
        Criteria criteria = new Criteria();
        criteria.setAppId(1L);
        criteria.setOrgId(1L);
        // Reads appId 1 and orgId 1 from the criteria and gives the same result as (1L, 1L).
        DatabaseContextHolder.setDatabaseType(criteria);
        assertEquals("backend_org1", database());
        // The admin key routes to the central database.
        DatabaseContextHolder.setAdminDataBase();
        assertEquals("backend_admin", database());
    }

    @Test
    void reloadsOnceForANewOrgThenFails() {
        // Maps org 3 to pool 2 in the admin table, after the pools were loaded. The lookup for (1,
        // 3) first misses, then reloads once and lands on backend_org2.
        adminJdbcTemplate.update("insert into config_dbpool_org values (3, 2)");
        try {
            DatabaseContextHolder.setDatabaseType("1", "3");
            assertEquals("backend_org2", database());
        } finally {
            // Removed in finally, so adminJdbcTemplateReadsTheAdminDatabase still sees only orgs
            // [1, 2] even if the assertion fails.
            adminJdbcTemplate.update("delete from config_dbpool_org where org_id = 3");
        }
        // Org 9 has no row, so the key is still unknown after the reload and getConnection throws.
        DatabaseContextHolder.setDatabaseType("1", "9");
        IllegalStateException e = assertThrows(IllegalStateException.class, dataSource::getConnection);
        assertTrue(e.getMessage().startsWith("没有配置数据源"), e.getMessage());
    }

    // 一个请求重新加载数据源时,其他请求仍取到已加载的数据源,不再重新加载
    @Test
    void lookupsDuringAReloadSeeTheLoadedPools() {
        // The test thread is the one that performs the reload below; a hook call from any other
        // thread counts as a further reload.
        Thread reloader = Thread.currentThread();
        AtomicBoolean probe = new AtomicBoolean();
        AtomicInteger otherReloads = new AtomicInteger();
        // Anonymous subclass built on the real loader bean. Its key hook acts as a probe for
        // reloads.
        DataSource routing = new SuperDynamicDataSource(context.getBean(InterfaceConfigDataSourceLoader.class)) {
            @Override
            protected Object resolveSpecifiedLookupKey(Object lookupKey) {
                if (Thread.currentThread() != reloader) {
                    otherReloads.incrementAndGet();
                } else if (probe.getAndSet(false)) {
                    // On a common-pool thread, sets the already-loaded key (1, 1) and resolves a
                    // target; join blocks the reload until that lookup ends.
                    CompletableFuture.runAsync(() -> {
                        DatabaseContextHolder.setDatabaseType(1L, 1L);
                        determineTargetDataSource();
                    }).join();
                }
                // Keys pass through unchanged, as in the base AbstractRoutingDataSource.
                return lookupKey;
            }
        };
        // Armed after construction, so only hook calls made during the getConnection below can
        // start the nested lookup.
        probe.set(true);
        DatabaseContextHolder.setDatabaseType("1", "9");
        // (1, 9) is unknown, so this call reloads and still fails.
        assertThrows(IllegalStateException.class, routing::getConnection);
        // Zero means the concurrent lookup for (1, 1) was served from the loaded pools and did not
        // reload.
        assertEquals(0, otherReloads.get());
    }

    @Test
    void adminJdbcTemplateReadsTheAdminDatabase() {
        // Only the two seeded mapping rows are expected; this relies on the cleanup in
        // reloadsOnceForANewOrgThenFails.
        List<Long> orgs = adminJdbcTemplate.queryForList("select org_id from config_dbpool_org order by org_id", Long.class);
        assertEquals(List.of(1L, 2L), orgs);
    }

    /**
     * Ordered last because it closes the context shared by every other test.
     */
    @Test
    @Order(Integer.MAX_VALUE)
    void closingTheContextClosesThePools() throws SQLException {
        InterfaceConfigDataSourceLoader loader = context.getBean(InterfaceConfigDataSourceLoader.class);
        // A connection is borrowed before closing. The get works only if DatabaseType compares
        // equal by value to the loader's key.
        Connection borrowed = loader.getLisDataSources().get(new DatabaseType("1", "1")).getConnection();
        context.close();
        // A statement on the borrowed connection fails after close, which shows that closing the
        // context reaches the pools.
        assertThrows(SQLException.class, () -> borrowed.createStatement().executeQuery("select 1"));
    }
}
