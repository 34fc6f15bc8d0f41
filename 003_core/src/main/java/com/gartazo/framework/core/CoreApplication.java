/*
 * Spring Boot configuration that imports the config and security application classes, so their
 * beans load alongside this package's component scan.
 */
package com.gartazo.framework.core;

import com.gartazo.framework.config.ConfigApplication;
import com.gartazo.framework.security.SecurityApplication;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * 核心程序
 * 公共模块所有程序导入类
 */
@SpringBootApplication
@Import({
        ConfigApplication.class,
        SecurityApplication.class
})
public class CoreApplication {
}
