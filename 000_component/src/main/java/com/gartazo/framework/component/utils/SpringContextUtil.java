/*
 * Spring calls the setter when it creates this component and the context is kept in a static
 * field. Code that Spring does not manage, such as TokenHelper, can then fetch beans by type.
 */
package com.gartazo.framework.component.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 静态获取Spring容器中的Bean
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        SpringContextUtil.applicationContext = applicationContext;
    }

    /**
     * A call made before Spring has set the context dereferences null and throws
     * NullPointerException.
     */
    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
