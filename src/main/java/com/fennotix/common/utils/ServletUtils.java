/*
 * Reads the request bound to the current thread by Spring's RequestContextHolder and builds the
 * application's base URL from it.
 */
package com.fennotix.common.utils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 客户端工具类
 */
public class ServletUtils {

    public static HttpServletRequest getRequest() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Returns null outside a request-handling thread, where no attributes are bound.
        return attributes == null ? null : attributes.getRequest();
    }

    /**
     * 当前请求的访问地址：scheme://host:port/context
     */
    public static String getApiCtx() {
        HttpServletRequest req = getRequest();
        return req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath();
    }
}
