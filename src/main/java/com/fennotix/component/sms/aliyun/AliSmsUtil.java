package com.fennotix.component.sms.aliyun;

import com.fennotix.base.ServiceResult;

/**
 * 阿里云短信
 */
public class AliSmsUtil {

    public static ServiceResult sendSms(String phone, String code) {
        throw new UnsupportedOperationException("未实现");
    }
}
