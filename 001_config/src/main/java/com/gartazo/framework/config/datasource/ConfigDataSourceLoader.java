/*
 * Builds pooled MySQL XA data sources wrapped in Atomikos beans, one per organisation database,
 * from settings held in a central admin database. getLisDataSources gets the admin source through
 * getAdminDataSource and queries the organisation-to-pool join. It then calls generateXADataSource
 * for each row and keys the result by DatabaseType(APP_ID, orgId). generateXADataSource caches
 * every source it builds in a static map shared by all instances, so the same connection details
 * always yield the same pool. destroy closes every cached pool and empties the cache.
 */
package com.gartazo.framework.config.datasource;

import com.atomikos.jdbc.AtomikosDataSourceBean;
import com.mysql.jdbc.jdbc2.optional.MysqlXADataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/*
* @数据源加载器
        * 从中心管理库读取各机构的数据库配置，生成atomikos+mysql xa数据源
        */
@Component
public class ConfigDataSourceLoader implements InterfaceConfigDataSourceLoader {
    /**
     * Supplies the admin database URL, user and password read by getAdminDataSource.
     */
    @Autowired
    private JdbcProperties jdbcProperties;
    /**
     * Fixed first part of every DatabaseType key returned by getLisDataSources.
     */
    private static final String APP_ID = "1";

    //存储多个数据源
    private static Map<String, DataSource> dataSourceMap = new HashMap<String, DataSource>();

    /*
    * @加载连接
    */
    public Map<DatabaseType, DataSource> getLisDataSources(){
        // If any step throws, the exception is printed and the map is returned holding only the
        // sources built before the failure, possibly none.
        Map<DatabaseType, DataSource> dataSources = new HashMap<>();
        Connection conn = null;
        String sql = "select po.org_id,p.db_ip,p.db_port," +
                "p.db_name,p.db_username,p.db_password " +
                "from config_dbpool_org po,config_dbpool p where po.pool_id = p.id";
        try {
            conn= getAdminDataSource().getConnection();
            // Columns are read by position 1 to 6, so this order must match the select list.
            String[] resultFields = {"org_id", "db_ip", "db_port", "db_name", "db_username", "db_password"};
            List<Map<String, Object>> list = new ArrayList<>();
            PreparedStatement stmt = conn.prepareStatement(sql);
            ResultSet rst = stmt.executeQuery();
            while (rst.next()) {
                Map<String, Object> map = new HashMap<String, Object>();
                int i = 1;
                for (String field : resultFields) {
                    map.put(field, rst.getString(i++));
                }
                list.add(map);
            }
            if (null != stmt) {
                stmt.close();
            }
            // All rows are copied into the list before any data source is built.
            for(Map<String, Object> map:list){
                String orgId = MapUtils.getString(map,"org_id");
                String ip = MapUtils.getString(map,"db_ip");
                String port = MapUtils.getString(map,"db_port");
                String dbName = MapUtils.getString(map,"db_name");
                String username = MapUtils.getString(map,"db_username");
                String password = MapUtils.getString(map,"db_password");
                String url = String.format("jdbc:mysql://%s:%s/%s", ip, port, dbName);
                String dataSourceName = String.format("wechat{orgId:%s}",orgId);
                DataSource dataSource = generateXADataSource(url,username,password,dataSourceName);
                dataSources.put(new DatabaseType(APP_ID,orgId),dataSource);
            }
            conn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  dataSources;
    }

    public DataSource getAdminDataSource(){
        String url = jdbcProperties.getConfigUrl();
        String userName = jdbcProperties.getConfigUsername();
        String password = jdbcProperties.getConfigPassword();
        return generateXADataSource(url,userName,password,"中心管理库");
    }

    /**
     * Synchronized because the check and the put on the shared static cache must not interleave
     * across threads. The key ignores dataSourceName, so a later call with the same details gets
     * the cached pool under its first name.
     */
    private synchronized DataSource generateXADataSource(String url, String userName, String password, String dataSourceName){
        String key = String.format("%s@%s@%s",url,userName,password);
        if(dataSourceMap.containsKey(key)){
            return dataSourceMap.get(key);
        }
        MysqlXADataSource mysqlXaDataSource = new MysqlXADataSource();
        mysqlXaDataSource.setUrl(url);
        mysqlXaDataSource.setPinGlobalTxToPhysicalConnection(true);
        mysqlXaDataSource.setPassword(password);
        mysqlXaDataSource.setUser(userName);
        mysqlXaDataSource.setCharacterEncoding("utf8");
        mysqlXaDataSource.setAllowMultiQueries(true);
        //以下是数据库连接池的配置
        AtomikosDataSourceBean xaDataSource = new AtomikosDataSourceBean();
        xaDataSource.setXaDataSource(mysqlXaDataSource);
        // A random UUID still gives Atomikos a unique resource name when no name is passed.
        if (dataSourceName == null) {
            String uuid = UUID.randomUUID().toString();
            xaDataSource.setUniqueResourceName(uuid);
        } else {
            xaDataSource.setUniqueResourceName(dataSourceName);
        }
        xaDataSource.setMinPoolSize(1);
        xaDataSource.setMaxPoolSize(10);
        xaDataSource.setMaxLifetime(60000);
        xaDataSource.setBorrowConnectionTimeout(60000);// 对象获取超时.
        xaDataSource.setTestQuery("select 1");
        dataSourceMap.put(key,xaDataSource);
        return xaDataSource;
    }

    /**
     * The cast holds because generateXADataSource stores only AtomikosDataSourceBean instances.
     * After clearing, the next call builds fresh pools.
     */
    public void destroy(){
        dataSourceMap.forEach((k,v)->{
            AtomikosDataSourceBean ads = (AtomikosDataSourceBean)v;
            ads.close();
        });
        dataSourceMap.clear();
    }

}
