package com.gartazo.framework.config.spring;

import com.gartazo.framework.config.datasource.ConfigDataSourceLoader;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SpringBootDestroy {
    private static Logger log = LoggerFactory.getLogger(SpringBootDestroy.class);

    @Autowired
    ConfigDataSourceLoader configDataSourceLoader;

    /**
     * @功能描述 在容器销毁时调用，释放所有数据源。
     */
    @PreDestroy
    public void destroy() {
        log.info("spring boot 重启中...");
        log.info("执行销毁方法,清空数据源....");
        configDataSourceLoader.destroy();//连接池的释放
    }

}
