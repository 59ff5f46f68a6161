package com.fennotix.common.utils.jwt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * token工具
 */
public class JwtTokenUtils {

    public static String generate(JwtPayload payload) {
        throw new UnsupportedOperationException("未实现");
    }

    public static String update(String token) {
        throw new UnsupportedOperationException("未实现");
    }

    public static void remove(String token) {
        throw new UnsupportedOperationException("未实现");
    }

    public static int getStatus(String token) {
        return getStatus(token, true);
    }

    public static int getStatus(String token, boolean checkRemoved) {
        throw new UnsupportedOperationException("未实现");
    }

    public static void putTokenToResHeader(String token, HttpServletResponse res) {
        throw new UnsupportedOperationException("未实现");
    }

    public static String getTokenFromReqHeader(HttpServletRequest req) {
        throw new UnsupportedOperationException("未实现");
    }

    public static void putTokenToResCookie(String token, HttpServletResponse res) {
        throw new UnsupportedOperationException("未实现");
    }

    public static String getTokenFromReqCookie(HttpServletRequest req) {
        throw new UnsupportedOperationException("未实现");
    }
}
