/*
 * Immutable code-and-message result for the API, built only through the failed factories, where
 * the one-argument form uses the generic failure code "500".
 */
package com.gartazo.framework.component.rest;

/**
 * 接口统一返回
 */
public class RestResponse {
    private static final String FAILED = "500";// 通用失败

    private final String code;
    private final String msg;

    /**
     * Private, so every instance comes from a factory.
     */
    private RestResponse(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static RestResponse failed(String msg) {
        return new RestResponse(FAILED, msg);
    }

    public static RestResponse failed(String code, String msg) {
        return new RestResponse(code, msg);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
