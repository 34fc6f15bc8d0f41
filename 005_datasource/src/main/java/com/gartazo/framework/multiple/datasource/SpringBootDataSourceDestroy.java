/*
 * Spring component whose @PreDestroy hook runs when the application context closes. It logs two
 * messages and then calls the injected loader's destroy.
 */
package com.gartazo.framework.multiple.datasource;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SpringBootDataSourceDestroy {

    private static Logger log = LoggerFactory.getLogger(SpringBootDataSourceDestroy.class);

    @Autowired
    InterfaceConfigDataSourceLoader configDataSourceLoader;

    @PreDestroy
    public void destroy(){
        log.info("spring boot 重启中...");
        log.info("执行销毁方法,清空数据源....");
        configDataSourceLoader.destroy();
    }

}
