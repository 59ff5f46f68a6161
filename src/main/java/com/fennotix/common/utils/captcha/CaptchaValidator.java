package com.fennotix.common.utils.captcha;

/**
 * 验证码生成与校验
 */
public class CaptchaValidator {

    public static String createCaptchaInfo(String id, Integer functionCode) {
        throw new UnsupportedOperationException("未实现");
    }

    public static int validate(String id, String code, Integer functionCode) {
        throw new UnsupportedOperationException("未实现");
    }
}
