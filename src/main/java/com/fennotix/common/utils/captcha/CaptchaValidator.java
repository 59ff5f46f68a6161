/*
 * Issues six-digit numeric codes per id and checks each code once. createCaptchaInfo stores the
 * code, function code and expiry in a shared timed cache; validate compares all three and deletes
 * the entry only on success.
 */
package com.fennotix.common.utils.captcha;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.util.RandomUtil;

/**
 * 短信验证码：5分钟有效，校验通过即失效(不可重复使用)
 */
public class CaptchaValidator {

    private static int expireMinutes = 5;

    /** id -> {验证码, 功能码, 过期时间}，保留1小时 */
    private static final TimedCache<String, Object[]> CAPTCHAS = CacheUtil.newTimedCache(3600000, 60000);

    public static String createCaptchaInfo(String id, Integer functionCode) {
        String code = RandomUtil.randomNumbers(6);
        // A new code for the same id overwrites the previous one. For example, a code issued at
        // time t expires at t + 300000 ms, while the cache entry itself lives one hour.
        CAPTCHAS.put(id, new Object[] { code, functionCode, System.currentTimeMillis() + expireMinutes * 60000L });
        return code;
    }

    /** 0 通过，-1 错误，-2 过期 */
    public static int validate(String id, String code, Integer functionCode) {
        Object[] info = CAPTCHAS.get(id, false);
        // A wrong code and a mismatched function code both return -1. Passing false reads the
        // entry without renewing its cache lifetime.
        if (info == null || !info[0].equals(code) || !info[1].equals(functionCode)) {
            return -1;
        }
        // An expired code returns -2 but stays cached, so further attempts keep returning -2 until
        // the hour passes or a new code is issued.
        if (System.currentTimeMillis() >= (Long) info[2]) {
            return -2;
        }
        CAPTCHAS.remove(id);
        return 0;
    }
}
