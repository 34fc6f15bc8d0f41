package com.gartazo.framework.component.utils;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 公共组件模块Spring应用类
 */
@SpringBootApplication
public class UtilApplication {
}
