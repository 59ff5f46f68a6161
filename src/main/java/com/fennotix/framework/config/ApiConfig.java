package com.fennotix.framework.config;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.fennotix.common.annotation.FrontApi;
import com.fennotix.common.annotation.RequestLimit;
import com.fennotix.common.config.SysBusinessConfig;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.utils.jwt.JwtTokenUtils;

import io.swagger.annotations.Api;

import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;

/**
 * 接口拦截(@RequestLimit、@FrontApi)及接口文档(只列出@Api接口)
 */
@Configuration
public class ApiConfig implements WebMvcConfigurer, HandlerInterceptor {

    /** IP+方法 -> 调用次数 */
    private final TimedCache<String, AtomicInteger> counts = CacheUtil.newTimedCache(60000, 60000);

    @Override
    public void addInterceptors(InterceptorRegistry registry) { registry.addInterceptor(this).addPathPatterns("/api/**"); }

    @Bean
    public Docket apiDocket() {
        return new Docket(DocumentationType.OAS_30).select().apis(RequestHandlerSelectors.withClassAnnotation(Api.class)).build();
    }

    @Override
    public boolean preHandle(HttpServletRequest req, HttpServletResponse res, Object handler) throws Exception {
        // Handlers that are not controller methods, such as static resources, pass through
        // unchecked.
        if (!(handler instanceof HandlerMethod method)) {
            return true;
        }
        RequestLimit limit = method.getMethodAnnotation(RequestLimit.class);
        FrontApi front = method.getMethodAnnotation(FrontApi.class);
        String ip = req.getRemoteAddr(), msg = null;
        // The header token takes precedence; the cookie is used only when the header is missing or
        // blank.
        String token = StrUtil.blankToDefault(JwtTokenUtils.getTokenFromReqHeader(req), JwtTokenUtils.getTokenFromReqCookie(req));
        // Methods without @FrontApi get status 0 and skip the token check. With logoutEnabled
        // true, a revoked token is still accepted, because getStatus then ignores REMOVED.
        int status = front == null ? 0 : JwtTokenUtils.getStatus(token, !front.logoutEnabled());
        if (limit != null && limit.ipWhiteListLimit() && !StrUtil.splitTrim(SysBusinessConfig.getIpWhiteList(), ',').contains(ip)) {
            msg = "IP不在白名单内";
        } else if (status < 0 || status > 1) {// 1(等待刷新)仍可访问
            msg = "未登录或登录已过期";
        } else if (limit != null && counts.get(ip + method.getMethod(), false, AtomicInteger::new).incrementAndGet() > limit.value()) {
            msg = "访问过于频繁";
        }
        if (msg != null) {
            // Returning false after writing the body keeps Spring from invoking the handler. The
            // HTTP status stays at its default while the JSON carries code 500.
            res.setContentType("application/json;charset=UTF-8");
            res.getWriter().write(JSON.toJSONString(AjaxResult.error(msg)));
        }
        return msg == null;
    }
}
