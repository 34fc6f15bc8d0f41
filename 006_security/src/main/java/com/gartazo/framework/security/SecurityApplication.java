package com.gartazo.framework.security;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 权限管理公共模块Spring应用类
 *
 */
@SpringBootApplication
public class SecurityApplication {

}
