package com.gartazo.framework.security;

import com.gartazo.framework.component.rest.RestResponse;
import com.gartazo.framework.component.utils.JsonUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 接口请求权限验证拦截器
 */
public class AuthenticationInterceptor implements HandlerInterceptor {
    private final Logger log = LoggerFactory.getLogger(AuthenticationInterceptor.class);
    private static final TokenHelper tokenHelper =new TokenHelper();

    @Override
    public boolean preHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object handler) throws Exception {
        String url = httpServletRequest.getRequestURL().toString();
        log.debug("验证URL:{}", url);

        String token = httpServletRequest.getHeader("opAuthToken");
        if (StringUtils.isEmpty(token)) {
            token = httpServletRequest.getHeader("authToken");
        }
        if (!StringUtils.isEmpty(token)) {
            AuthObject authObject = tokenHelper.getAuthObject(token);
            if (authObject != null) {
                AuthHolder.putAuthObject(authObject);
                return true;
            }
        }
        httpServletResponse.setStatus(HttpServletResponse.SC_OK);
        httpServletResponse.setContentType("application/json; charset=UTF-8");
        String failMsg=JsonUtil.toJson( RestResponse.failed("未授权请求"));
        httpServletResponse.getWriter().print(failMsg);
        httpServletResponse.getWriter().flush();
        return false;
    }

    @Override
    public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, ModelAndView modelAndView) throws Exception {

    }

    /**
     * 该方法将在整个请求完成之后，也就是DispatcherServlet渲染了视图执行，
     * 该方法主要用来清理资源，清除线程局部变量的值，防止内存泄露
     */
    @Override
    public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, Exception e) throws Exception {
      AuthHolder.clear();
    }
}
