/*
 * Reads the current Shiro subject's principal as a SysUser. Every other helper is built on
 * getSysUser, so each returns null or false when nobody is logged in or no security manager is
 * reachable.
 */
package com.fennotix.framework.util;

import com.fennotix.system.domain.SysUser;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;

/**
 * shiro 工具类
 */
public class ShiroUtils {

    /**
     * 当前登录用户，未登录(或不在请求线程中)时为null
     */
    public static SysUser getSysUser() {
        // SecurityUtils.getSubject throws UnavailableSecurityManagerException when no security
        // manager is bound to the thread or set statically; that case maps to null.
        try {
            Object principal = SecurityUtils.getSubject().getPrincipal();
            return principal instanceof SysUser ? (SysUser) principal : null;
        } catch (UnavailableSecurityManagerException e) {
            return null;
        }
    }

    public static boolean isLogin() {
        return getSysUser() != null;
    }

    public static String getLoginName() {
        SysUser user = getSysUser();
        return user == null ? null : user.getLoginName();
    }

    public static Long getUserId() {
        SysUser user = getSysUser();
        return user == null ? null : user.getId();
    }

    public static boolean isAdminLogin() {
        SysUser user = getSysUser();
        return user != null && user.isAdmin();
    }
}
