/*
 * Sends requests through MockMvc to a test controller and checks the JSON code and msg that the
 * web module returns for each kind of exception. Request errors answer 423, MyBatis-wrapped
 * database errors 405, column-level SQL messages 411 with the column named, and everything else
 * 501. The controller throws whatever exception the test last stored in a static field.
 */
package com.gartazo.framework.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import java.sql.SQLException;
import java.util.Map;

import org.apache.ibatis.exceptions.PersistenceException;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.MyBatisSystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@SpringBootTest(classes = {WebApplication.class, ExceptionControllerHandlerTest.ThrowingController.class})
@AutoConfigureMockMvc
class ExceptionControllerHandlerTest {

    @RestController
    static class ThrowingController {
        /**
         * Set by expect before each request and thrown by fail.
         */
        static Exception toThrow;

        @GetMapping("/fail")
        void fail(@RequestParam String name) throws Exception {
            throw toThrow;
        }

        /**
         * Never uses the body; it exists so malformed JSON fails while the body is read.
         */
        @PostMapping("/body")
        void body(@RequestBody Map<String, Object> body) {
        }
    }

    @Autowired
    private MockMvc mockMvc;

    // Stores the exception, calls /fail with a valid name and checks both JSON fields.
    private void expect(Exception e, String code, String msg) throws Exception {
        ThrowingController.toThrow = e;
        mockMvc.perform(get("/fail").param("name", "x"))
                .andExpect(jsonPath("$.code").value(code))
                .andExpect(jsonPath("$.msg").value(msg));
    }

    @Test
    void requestErrorsAnswer423() throws Exception {
        expect(new IllegalArgumentException("appId不能为空"), "423", "appId不能为空");
        // A Jackson parse error gets a fixed message instead of the parser's text.
        expect(new JsonParseException((JsonParser) null, "bad"), "423", "json格式错误,请检查数据");
        // With no name parameter Spring raises a missing-parameter error; only the start of the
        // message is checked.
        mockMvc.perform(get("/fail"))
                .andExpect(jsonPath("$.code").value("423"))
                .andExpect(jsonPath("$.msg").value(Matchers.startsWith("缺少参数:{name}")));
        // A malformed body fails during conversion and gets a different fixed message from a
        // thrown JsonParseException.
        mockMvc.perform(post("/body").contentType(MediaType.APPLICATION_JSON).content("{not json"))
                .andExpect(jsonPath("$.code").value("423"))
                .andExpect(jsonPath("$.msg").value("参数不正确,请检查数据"));
    }

    @Test
    void databaseErrorsAnswerTheirCodesAndFriendlyMessages() throws Exception {
        // MyBatis-style error text that includes the SQL; the expected messages show that none of
        // it reaches the client.
        String error = "### Error querying database.  Cause: java.sql.SQLSyntaxErrorException: Table 'backend_org1.foo' doesn't exist\n### SQL: select * from foo";
        expect(new MyBatisSystemException(new PersistenceException(error)), "405", "数据库执行异常:非常抱歉,系统异常,请稍后再试");
        // The column name is taken from the quotes in MySQL's message: 'x' becomes [x].
        expect(new SQLException("Column 'x' cannot be null"), "411", "[x] 不能为空");
        // A too-long value names the column y and says it exceeds the column length.
        expect(new SQLException("Data too long for column 'y' at row 1"), "411", "[y] 字段超出数据库字段设定长度");
        expect(new SQLException("Field 'z' doesn't have a default value"), "411", "[z] 不能为空");
        // A bare PersistenceException gets 501 and a hint to check appId and orgId.
        expect(new PersistenceException(error), "501", "可能是数据源不存在,检查appId,orgId是否正确,错误信息:非常抱歉,系统异常,请稍后再试");
    }

    @Test
    void otherErrorsAnswer501() throws Exception {
        // A short message is passed through unchanged.
        expect(new IllegalStateException("没有配置数据源"), "501", "没有配置数据源");
        // 101 characters is too long, so the generic message replaces it.
        expect(new IllegalStateException("x".repeat(101)), "501", "非常抱歉,系统异常,请稍后再试");
    }
}
