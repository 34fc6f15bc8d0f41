/*
 * Serializable permission object kept per token in the authToken cache; it carries only the user
 * id.
 */
package com.gartazo.framework.security;

import java.io.Serializable;

/**
 * 登录后按Token保存的权限对象
 */
public class AuthObject implements Serializable {
    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
