/*
 * Checks a login name and password against the stored MD5 hash and writes one sys_logininfor row
 * per attempt. A per-name failure counter lives in a ten-minute timed cache. login first refuses a
 * name whose counter has reached MAX_RETRY_COUNT, then compares hashes, increments the counter on
 * failure and clears it on success. unlock clears the counter on demand.
 */
package com.fennotix.framework.shiro.service;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.crypto.SecureUtil;

import com.fennotix.common.utils.ServletUtils;
import com.fennotix.system.domain.SysLogininfor;
import com.fennotix.system.domain.SysUser;
import com.fennotix.system.service.SysLogininforService;
import com.fennotix.system.service.SysUserService;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 登录密码校验：同一登录名连续错误5次后锁定10分钟(或解锁)，每次登录都记录到sys_logininfor
 */
@Component
public class SysPasswordService {

    /** 最大错误次数 */
    private static final int MAX_RETRY_COUNT = 5;

    /** 登录名 -> 错误次数 */
    private final TimedCache<String, AtomicInteger> retryCache = CacheUtil.newTimedCache(10 * 60 * 1000L);

    @Autowired
    private SysUserService userService;

    @Autowired
    private SysLogininforService logininforService;

    /**
     * The hash covers the login name followed by the password, so name "admin" with password "123"
     * hashes "admin123", and renaming a user stops the old hash from matching.
     */
    public static String encryptPassword(String loginName, String password) {
        return SecureUtil.md5(loginName + password);
    }

    /**
     * 登录校验
     *
     * @return 登录用户
     */
    public SysUser login(String loginName, String password) {
        // Reads without refreshing the entry's timestamp; a name with no entry gets a fresh
        // counter at 0.
        AtomicInteger retryCount = retryCache.get(loginName, false, AtomicInteger::new);
        // Failures one to five raise the counter to 5, so the sixth attempt throws
        // ExcessiveAttemptsException without checking the password.
        if (retryCount.get() >= MAX_RETRY_COUNT) {
            String msg = "密码输入错误" + MAX_RETRY_COUNT + "次，帐户锁定10分钟";
            recordLogininfor(loginName, 1, msg);
            throw new ExcessiveAttemptsException(msg);
        }
        SysUser user = userService.selectUserByLoginName(loginName);
        if (user == null || !encryptPassword(loginName, password).equals(user.getPassword())) {
            // Putting the same counter again restarts its timeout, so a name stays locked for ten
            // minutes after the failure that reached the limit.
            retryCache.put(loginName, retryCount);
            String msg = "用户不存在/密码错误" + retryCount.incrementAndGet() + "次";
            recordLogininfor(loginName, 1, msg);
            throw new IncorrectCredentialsException(msg);
        }
        retryCache.remove(loginName);
        recordLogininfor(loginName, 0, "登录成功");
        return user;
    }

    /**
     * 解锁：清除错误次数
     */
    public void unlock(String loginName) {
        retryCache.remove(loginName);
    }

    private void recordLogininfor(String loginName, int status, String msg) {
        SysLogininfor logininfor = new SysLogininfor();
        HttpServletRequest request = ServletUtils.getRequest();
        logininfor.setLoginName(loginName);
        // When no current request is available, the IP is left null instead of failing.
        logininfor.setIpaddr(request == null ? null : request.getRemoteAddr());
        logininfor.setStatus(status);
        logininfor.setMsg(msg);
        logininfor.setLoginTime(new Date());
        logininforService.insertNonEmptyObjCommon(logininfor);
    }
}
