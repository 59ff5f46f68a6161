/*
 * Sends a verification-code SMS through Aliyun's SMS API, using the endpoint, keys, signature name
 * and template from SysBusinessConfig, and reports the outcome as a ServiceResult.
 */
package com.fennotix.component.sms.aliyun;

import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.profile.DefaultProfile;
import com.fennotix.base.ServiceResult;
import com.fennotix.common.config.SysBusinessConfig;

/**
 * 阿里云短信：接口地址(域名[:端口])等取自参数设置
 */
public class AliSmsUtil {

    /** 发送验证码(模板参数code)，失败时返回错误码(不含请求内容) */
    public static ServiceResult sendSms(String phone, String code) {
        SendSmsRequest request = new SendSmsRequest();
        request.setSysEndpoint(SysBusinessConfig.getSmsEndpoint());
        request.setPhoneNumbers(phone);
        request.setSignName(SysBusinessConfig.getSmsSignName());
        request.setTemplateCode(SysBusinessConfig.getSmsTemplateCode());
        // The template receives {"code": code}, so the configured template must use a variable
        // named code.
        request.setTemplateParam(new JSONObject().fluentPut("code", code).toJSONString());
        try {
            // A new client is built for each call with a fixed cn-hangzhou region profile; the
            // endpoint set on the request decides which host is called.
            SendSmsResponse res = new DefaultAcsClient(DefaultProfile.getProfile("cn-hangzhou",
                    SysBusinessConfig.getSmsAccessKey(), SysBusinessConfig.getSmsSecretKey())).getAcsResponse(request);
            // Succeeds only when the response code is exactly "OK". The message and BizId are
            // passed through either way.
            return new ServiceResult("OK".equals(res.getCode()), res.getMessage(), res.getBizId());
        } catch (ClientException e) {
            // A client failure becomes a failed result instead of propagating as an exception.
            return new ServiceResult(false, "短信发送失败：" + e.getErrCode(), null);
        }
    }
}
