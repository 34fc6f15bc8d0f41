/*
 * Registers one shared Dubbo AnnotationBean as a Spring bean, importing DubboBasicConfiguration
 * and ordering itself after it during auto-configuration.
 */
package com.gartazo.framework.dubbo;

import com.alibaba.dubbo.config.spring.AnnotationBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(value = DubboBasicConfiguration.class)
@AutoConfigureAfter(value = DubboBasicConfiguration.class)
public class DubboConfiguration {


    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Static, so every instance of this configuration returns the same AnnotationBean object from
     * the bean method.
     */
    static AnnotationBean annotationBean = new AnnotationBean();

    @Bean
    public AnnotationBean dubboAnnotationBean(){
        logger.info("加入自定义"+annotationBean);

        return annotationBean;
    }

}
