/*
 * Looks up the AuthObject cached under a token in the authToken cache; Spring's Cache.get returns
 * null for an unknown token.
 */
package com.gartazo.framework.security;

import com.gartazo.framework.component.utils.SpringContextUtil;

import org.springframework.cache.CacheManager;

/**
 * 根据Token从缓存authToken中取权限对象
 */
public class TokenHelper {
    public static final String CACHE_NAME = "authToken";

    public AuthObject getAuthObject(String token) {
        // Gets CacheManager through SpringContextUtil, so the Spring context must already be set.
        return SpringContextUtil.getBean(CacheManager.class).getCache(CACHE_NAME).get(token, AuthObject.class);
    }
}
