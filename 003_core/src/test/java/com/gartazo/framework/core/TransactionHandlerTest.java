/*
 * Checks that TransactionHandler.execute spans updates on two org databases. Either both updates
 * commit, or a failure rolls both back and is rethrown wrapped. The helpers switch the routing key
 * before each statement. Account row 1 in orgs 1 and 2 is reset to a balance of 100 after every
 * test.
 */
package com.gartazo.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gartazo.framework.config.datasource.DatabaseContextHolder;
import com.gartazo.framework.core.transaction.TransactionHandler;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = CoreApplication.class)
class TransactionHandlerTest {
    @Autowired
    private DataSource dataSource;

    /**
     * Sets the key before each statement, so one executor can touch both databases.
     */
    private void add(String orgId, int amount) {
        DatabaseContextHolder.setDatabaseType("1", orgId);
        new JdbcTemplate(dataSource).update("update account set balance = balance + ? where id = 1", amount);
    }

    private int balance(String orgId) {
        DatabaseContextHolder.setDatabaseType("1", orgId);
        return new JdbcTemplate(dataSource).queryForObject("select balance from account where id = 1", Integer.class);
    }

    /**
     * Runs after failures as well, so each test starts from 100 in both orgs.
     */
    @AfterEach
    void restore() {
        for (String orgId : new String[] {"1", "2"}) {
            DatabaseContextHolder.setDatabaseType("1", orgId);
            new JdbcTemplate(dataSource).update("update account set balance = 100 where id = 1");
        }
    }

    @Test
    void commitsAcrossOrgDatabases() {
        // Credit org 2 with 30, debit org 1 by 30: from 100/100 the result is 70/130.
        TransactionHandler.execute(() -> {
            add("2", 30);
            add("1", -30);
        });
        assertEquals(70, balance("1"));
        assertEquals(130, balance("2"));
    }

    @Test
    void rollsBackBothAndRethrowsWhenTheExecutorFails() {
        RuntimeException e = assertThrows(RuntimeException.class, () -> TransactionHandler.execute(() -> {
            add("2", 30);
            // Takes org 1 from 100 to -100, which the test expects the database to reject with a
            // DataAccessException; org 2's +30 has already run at that point.
            add("1", -200);
        }));
        // The failure comes back wrapped, with the DataAccessException as the cause rather than
        // the exception thrown.
        assertInstanceOf(DataAccessException.class, e.getCause());
        // Both balances are back at 100, so org 2's +30 was rolled back too.
        assertEquals(100, balance("1"));
        assertEquals(100, balance("2"));
    }
}
