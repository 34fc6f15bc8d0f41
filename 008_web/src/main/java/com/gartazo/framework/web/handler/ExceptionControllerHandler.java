/*
 * Turns any exception thrown from a controller into a RestResponse failure that carries a string
 * error code and a message. jsonErrorHandler logs the exception, then chooses the code by testing
 * the exception type in a fixed order. Messages for database errors and unmatched exceptions go
 * through friendly. friendly rewrites three known database column error texts into short messages
 * that name the column, and it replaces empty or long text with a generic apology.
 */
package com.gartazo.framework.web.handler;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.gartazo.framework.component.rest.RestResponse;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.exceptions.PersistenceException;
import org.mybatis.spring.MyBatisSystemException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 全局异常捕获处理
 */
@ControllerAdvice
public class ExceptionControllerHandler {

    /**
     * The codes are strings sent in the response body, separate from the HTTP status, and only
     * some of them are used by the handler below.
     */
    public static final String ERROR_NO_LOGIN = "401";// 未登录
    public static final String ERROR_BAD_REQUEST = "402";// 请求错误 例如 参数不完整
    public static final String ERROR_UNAUTHORIZED = "403";// 权限不足
    public static final String ERROR_TIMEOUT = "404";// 超时
    public static final String ERROR_DBACCESS = "405";// 数据库异常
    public static final String ERROR_IO = "406";// 读写错误
    public static final String ERROR_SERVICE_UNAVAILABLE = "407";// 服务未找到
    public static final String ERROR_SERVICE_EXCEPTION = "410";// 服务错误
    public static final String ERROR_REPETITION = "420";// 数据重复
    public static final String ERROR_DATA_VALIDATION = "423";// 验证错误
    public static String ERROR_SQL_EXCEPTION = "411";// 数据库异常

    public static String ERROR_DELETE_EXCEPTION = "421";// 删除异常

    public static final String ERROR_OUT_OF_RANGE = "422";// 越界异常
    public static final String ERROR_SYSTEM = "501";// 系统异常

    private static final Logger log = LoggerFactory.getLogger(ExceptionControllerHandler.class);


    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public RestResponse jsonErrorHandler(HttpServletRequest req, Exception e) throws Exception {
        log.error("接口返回错误:{}", e);

        // Branches are tested top to bottom and the first instanceof match wins, so a subtype
        // placed below one of its parent types would never be reached.
        if (e instanceof IllegalArgumentException) {
            return RestResponse.failed(ERROR_DATA_VALIDATION, e.getMessage());
        } else if (e instanceof MyBatisSystemException) {
            return RestResponse.failed(ERROR_DBACCESS, "数据库执行异常:" + friendly(e.getMessage()));
        } else if (e instanceof HttpMessageNotReadableException) {
            return RestResponse.failed(ERROR_DATA_VALIDATION, "参数不正确,请检查数据");
        } else if (e instanceof MissingServletRequestParameterException) {
            MissingServletRequestParameterException m = (MissingServletRequestParameterException) e;
            // For a missing "id" parameter, the text becomes 缺少参数:{id},错误信息:{...} followed by the
            // exception's own message.
            String message = String.format("缺少参数:{%s},错误信息:{%s}", m.getParameterName(), m.getMessage());
            return RestResponse.failed(ERROR_DATA_VALIDATION, message);
        } else if (e instanceof JsonParseException || e instanceof JsonMappingException) {
            return RestResponse.failed(ERROR_DATA_VALIDATION, "json格式错误,请检查数据");
        } else if (e instanceof SQLException) {
            return RestResponse.failed(ERROR_SQL_EXCEPTION, friendly(e.getMessage()));
        } else if (e instanceof PersistenceException) {
            return RestResponse.failed(ERROR_SYSTEM, "可能是数据源不存在,检查appId,orgId是否正确,错误信息:" + friendly(e.getMessage()));
        }

        return RestResponse.failed(ERROR_SYSTEM, friendly(e.getMessage()));// 友好展示

    }

    /**
     * 将sql异常信息以 友好的形式返回给前台
     */
    private String friendly(String errorMsg) {
        // Each pattern needs both its opening and its closing fragment, and a null message skips
        // all three.
        if (errorMsg != null && errorMsg.contains("Field '") && errorMsg.contains("' doesn't")) {
            return getFieldErrorMsg(errorMsg);
        } else if (errorMsg != null && errorMsg.contains("Data too long for column '") && errorMsg.contains("' at row")) {
            return getDataTooLongMsg(errorMsg);
        } else if (errorMsg != null && errorMsg.contains("Column '") && errorMsg.contains("' cannot be null")) {
            return getFieldNotNullMsg(errorMsg);
        }

        // This check runs only when no pattern matched. Null, empty or text over 100 characters
        // all become the generic apology, while a message of exactly 100 characters is shown
        // unchanged.
        if (StringUtils.isEmpty(errorMsg) || errorMsg.length() > 100) {
            return "非常抱歉,系统异常,请稍后再试";
        }

        return errorMsg;
    }

    /**
     * Takes the text after the first "Field '" and cuts it at "' doesn't have", so "Field 'name'
     * doesn't have a default value" gives "[name] 不能为空".
     */
    private String getFieldErrorMsg(String errorMsg) {
        String prefix = "Field '";
        int start = errorMsg.indexOf(prefix);
        String newErrorMsg = errorMsg.substring(start + prefix.length(), errorMsg.length());

        int end = newErrorMsg.indexOf("' doesn't have");
        newErrorMsg = newErrorMsg.substring(0, end);

        return String.format("[%s] 不能为空", newErrorMsg);
    }

    /**
     * "Column 'age' cannot be null" is cut between the prefix and the suffix and gives "[age]
     * 不能为空".
     */
    private String getFieldNotNullMsg(String errorMsg) {
        String prefix = "Column '";
        int start = errorMsg.indexOf(prefix);
        String newErrorMsg = errorMsg.substring(start + prefix.length(), errorMsg.length());

        int end = newErrorMsg.indexOf("' cannot be null");
        newErrorMsg = newErrorMsg.substring(0, end);

        return String.format("[%s] 不能为空", newErrorMsg);
    }

    /**
     * Uses the same prefix-then-suffix cut, so "Data too long for column 'title' at row 1" yields
     * "[title] 字段超出数据库字段设定长度".
     */
    private String getDataTooLongMsg(String errorMsg) {
        String prefix = "Data too long for column '";
        int start = errorMsg.indexOf(prefix);
        String newErrorMsg = errorMsg.substring(start + prefix.length(), errorMsg.length());

        int end = newErrorMsg.indexOf("' at row");
        newErrorMsg = newErrorMsg.substring(0, end);

        return String.format("[%s] 字段超出数据库字段设定长度", newErrorMsg);
    }

}
