package com.gartazo.framework.security;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.gartazo.framework.component.utils.UtilApplication;
import com.gartazo.framework.security.config.InterfaceExcludePathPattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * UtilApplication brings in SpringContextUtil, which TokenHelper needs to reach the cache manager.
 */
@SpringBootTest(classes = {SecurityApplication.class, UtilApplication.class, AuthenticationInterceptorTest.TestApp.class})
@AutoConfigureMockMvc
class AuthenticationInterceptorTest {

    // Caching is enabled so that a CacheManager bean holds the authToken cache.
    @EnableCaching
    @RestController
    static class TestApp {
        @Bean
        InterfaceExcludePathPattern excludePathPattern() {
            // Only /open skips the interceptor, so /me needs a token.
            return () -> new String[] {"/open"};
        }

        @GetMapping("/open")
        String open() {
            return "open";
        }

        @GetMapping("/me")
        Long me() {
            return AuthHolder.getAuthObject().getUserId();
        }
    }

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private CacheManager cacheManager;

    @Test
    void excludedPathNeedsNoToken() throws Exception {
        mockMvc.perform(get("/open")).andExpect(content().string("open"));
    }

    @Test
    void protectedPathRefusesMissingOrUnknownToken() throws Exception {
        // A missing token and an unknown token get the same refusal.
        mockMvc.perform(get("/me")).andExpect(jsonPath("$.msg").value("未授权请求"));
        mockMvc.perform(get("/me").header("authToken", "unknown")).andExpect(jsonPath("$.msg").value("未授权请求"));
    }

    @Test
    void cachedTokenInEitherHeaderReachesTheController() throws Exception {
        AuthObject authObject = new AuthObject();
        authObject.setUserId(7L);
        cacheManager.getCache("authToken").put("good", authObject);
        // Either header name can carry the token.
        mockMvc.perform(get("/me").header("opAuthToken", "good")).andExpect(content().string("7"));
        mockMvc.perform(get("/me").header("authToken", "good")).andExpect(content().string("7"));
        // The holder is cleared after the request, so nothing carries over to the next request on
        // this thread.
        assertNull(AuthHolder.getAuthObject());
    }
}
