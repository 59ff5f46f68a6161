/*
 * Issues, checks, renews and revokes signed JWTs that hold a user id, a refresh time rft and an
 * expiry exp, both in epoch seconds. getStatus verifies the signature with the configured secret,
 * then classifies the token by comparing the current time with exp and rft. Revocations live only
 * in the in-memory REMOVED cache, so they are lost on restart and not shared between processes.
 * Tokens travel in an Authorization header or in a cookie of the same name.
 */
package com.fennotix.common.utils.jwt;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.util.IdUtil;
import cn.hutool.extra.servlet.ServletUtil;
import cn.hutool.jwt.JWT;
import cn.hutool.jwt.signers.JWTSignerUtil;

import com.fennotix.common.config.SysBusinessConfig;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * token工具：载荷userId、刷新时间rft、过期时间exp，放在header或cookie[Authorization]中
 */
public class JwtTokenUtils {

    /** 已登出的token，保留到其过期 */
    private static final TimedCache<String, Boolean> REMOVED = CacheUtil.newTimedCache(0, 60000);

    public static String generate(JwtPayload payload) {
        // The refresh window should be shorter than the expiry so a token passes through
        // WAIT_REFRESH before EXPIRED. For example, refresh 30 and expire 120 minutes issued at
        // second 1000 give rft 2800 and exp 8200. The random jti makes every token distinct, even
        // for the same user in the same second.
        long now = System.currentTimeMillis() / 1000;
        return JWT.create().setJWTId(IdUtil.fastSimpleUUID()).setPayload("userId", payload.getUserId())
                .setPayload("rft", now + SysBusinessConfig.getJwtRefreshMinutes() * 60L)
                .setPayload("exp", now + SysBusinessConfig.getJwtExpireMinutes() * 60L)
                .setKey(SysBusinessConfig.getJwtSecret().getBytes()).sign();
    }

    /** 换发新token，原token登出 */
    public static String update(String token) {
        JwtPayload payload = new JwtPayload();
        // Only userId carries over; the new token gets fresh rft and exp values.
        payload.setUserId(JWT.of(token).getPayloads().getLong("userId"));
        // The old token is revoked before the replacement is issued, so from now on it fails
        // getStatus with -1.
        remove(token);
        return generate(payload);
    }

    public static void remove(String token) {
        // Only correctly signed tokens that are not already revoked are recorded. The entry lives
        // one full expiry period from now, which is at least as long as the token's remaining
        // lifetime.
        if (getStatus(token) >= 0) {
            REMOVED.put(token, true, SysBusinessConfig.getJwtExpireMinutes() * 60000L);
        }
    }

    public static int getStatus(String token) { return getStatus(token, true); }

    /** -1 错误(checkRemoved时含已登出) 0 正常 1 等待刷新 2 过期 */
    public static int getStatus(String token, boolean checkRemoved) {
        try {
            // 只用本程序的HS256签名验签，不按token头中的算法
            JWT jwt = JWT.of(token);
            // With checkRemoved false, a revoked token still counts as valid.
            if (!jwt.verify(JWTSignerUtil.hs256(SysBusinessConfig.getJwtSecret().getBytes())) || checkRemoved && REMOVED.containsKey(token)) {
                return -1;
            }
            long now = System.currentTimeMillis() / 1000;
            // exp is tested before rft. For example, with rft 2800 and exp 8200, now 2000 gives 0,
            // now 5000 gives 1 and now 9000 gives 2.
            return now >= jwt.getPayloads().getLong("exp") ? 2 : now >= jwt.getPayloads().getLong("rft") ? 1 : 0;
        } catch (Exception e) {
            // Parse failures, and a missing rft or exp that fails to unbox, end here as -1.
            return -1;
        }
    }

    public static void putTokenToResHeader(String token, HttpServletResponse res) { res.setHeader("Authorization", token); }

    public static String getTokenFromReqHeader(HttpServletRequest req) { return req.getHeader("Authorization"); }

    /**
     * A max age of -1 makes this a session cookie, which the browser discards when it closes.
     */
    public static void putTokenToResCookie(String token, HttpServletResponse res) { ServletUtil.addCookie(res, "Authorization", token, -1); }

    public static String getTokenFromReqCookie(HttpServletRequest req) {
        Cookie cookie = ServletUtil.getCookie(req, "Authorization");
        return cookie == null ? null : cookie.getValue();
    }
}
