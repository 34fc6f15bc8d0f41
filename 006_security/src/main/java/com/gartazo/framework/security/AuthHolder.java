/*
 * Stores one AuthObject per thread, so later code running on that thread can fetch it.
 */
package com.gartazo.framework.security;

/**
 * 权限保持类
 */
public class AuthHolder {
    private static final ThreadLocal<AuthObject> authHolder = new ThreadLocal<>();

    public static void putAuthObject(AuthObject authObject){
        authHolder.set(authObject);
    }
    public static AuthObject getAuthObject(){
        return authHolder.get();
    }
    /**
     * Drops this thread's entry, so later gets on this thread return null.
     */
    public static void clear(){
        authHolder.remove();
    }
}
