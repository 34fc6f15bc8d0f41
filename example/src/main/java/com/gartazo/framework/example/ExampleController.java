/*
 * Example endpoints, each using one framework feature. Login caches an AuthObject under a fresh
 * UUID token, balance and transfer route the shared DataSource by appId and orgId, orgs reads the
 * admin mapping table, and greet calls a Dubbo service. The routing key is set right before each
 * data access, because the routing DataSource picks its target from that key.
 */
package com.gartazo.framework.example;

import com.alibaba.dubbo.config.annotation.Reference;
import com.gartazo.framework.component.definition.AbstractCriteria;
import com.gartazo.framework.config.datasource.DatabaseContextHolder;
import com.gartazo.framework.core.transaction.TransactionHandler;
import com.gartazo.framework.security.AuthObject;
import com.gartazo.framework.security.TokenHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.cache.CacheManager;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 示例接口,每个接口调用框架的一项功能
 */
@RestController
public class ExampleController {

    /**
     * A concrete subclass, so Spring can bind the appId and orgId request parameters into it.
     */
    public static class AccountCriteria extends AbstractCriteria {
    }

    @Autowired
    private DataSource dataSource;
    @Autowired
    @Qualifier("adminJdbcTemplate")
    private JdbcTemplate adminJdbcTemplate;
    @Autowired
    private CacheManager cacheManager;
    /**
     * The direct url skips the registry, and lazy connects on the first call, so startup does not
     * need the provider up.
     */
    @Reference(url = "dubbo://127.0.0.1:20880", lazy = true)
    private GreetingService greetingService;

    // 登录:按新Token缓存权限对象
    @PostMapping("/login")
    public String login(@RequestParam Long userId) {
        AuthObject authObject = new AuthObject();
        authObject.setUserId(userId);
        String token = UUID.randomUUID().toString();
        // Stored under the cache name that TokenHelper reads, so the token later resolves to this
        // object.
        cacheManager.getCache(TokenHelper.CACHE_NAME).put(token, authObject);
        return token;
    }

    @GetMapping("/balance")
    public Integer balance(AccountCriteria criteria) throws SQLException {
        // The key comes from the request's appId and orgId and is set before the connection is
        // taken.
        DatabaseContextHolder.setDatabaseType(criteria);
        try (Connection connection = dataSource.getConnection();
             ResultSet resultSet = connection.createStatement().executeQuery("select balance from account where id = 1")) {
            // If row 1 is missing, next() returns false and getInt throws SQLException.
            resultSet.next();
            return resultSet.getInt(1);
        }
    }

    // 跨机构库转账,XA事务
    @PostMapping("/transfer")
    public String transfer(@RequestParam String fromOrgId, @RequestParam String toOrgId, @RequestParam Integer amount) {
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // Credits the target org, then debits the source, switching the key before each update;
        // TransactionHandler makes both updates commit or roll back together.
        TransactionHandler.execute(() -> {
            DatabaseContextHolder.setDatabaseType("1", toOrgId);
            jdbcTemplate.update("update account set balance = balance + ? where id = 1", amount);
            DatabaseContextHolder.setDatabaseType("1", fromOrgId);
            jdbcTemplate.update("update account set balance = balance - ? where id = 1", amount);
        });
        return "ok";
    }

    @GetMapping("/orgs")
    public List<Map<String, Object>> orgs() {
        // Returns the org-to-pool mapping rows from the central database.
        return adminJdbcTemplate.queryForList("select org_id, pool_id from config_dbpool_org order by org_id");
    }

    @GetMapping("/greet")
    public String greet(@RequestParam String name) {
        return greetingService.greet(name);
    }
}
