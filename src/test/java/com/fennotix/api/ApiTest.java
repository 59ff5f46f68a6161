/*
 * Exercises the front-end HTTP APIs through the mock client, setting a chosen remote address per
 * request. It covers token single sign-on, SMS code sending and validation, and front user
 * registration, login, upload and logout. The IP is set per request because the assertions show
 * these endpoints limiting call frequency and checking a white list by caller address. The SMS
 * test points the configured SMS endpoint at a locally started process and reads the delivered
 * message back from a file to obtain the code.
 */
package com.fennotix.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.net.NetUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.jwt.JWT;
import cn.hutool.jwt.signers.JWTSignerUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.TinyTestBase;
import com.fennotix.common.config.SysBusinessConfig;
import com.fennotix.common.utils.captcha.CaptchaValidator;
import com.fennotix.system.service.SysConfigService;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 前台及单点登录接口(短信经替身)
 */
public class ApiTest extends TinyTestBase {

    @Autowired
    private SysConfigService configService;

    /** 以ip请求，参数(名,值,...) */
    private MockHttpServletResponse res(MockHttpServletRequestBuilder req, String ip, String... kv) throws Exception {
        // kv holds name/value pairs, so it must have an even length.
        for (int i = 0; i < kv.length; i += 2) {
            req.param(kv[i], kv[i + 1]);
        }
        // The request post-processor sets the remote address that the server-side IP checks will
        // see.
        return mvc.perform(req.with(r -> { r.setRemoteAddr(ip); return r; })).andReturn().getResponse();
    }

    private JSONObject call(MockHttpServletRequestBuilder req, String ip, String... kv) throws Exception {
        return JSON.parseObject(res(req, ip, kv).getContentAsString(StandardCharsets.UTF_8));
    }

    @Test
    public void sso() throws Exception {
        // Logs in user 1 from localhost; the token comes back in data.
        String ip = "127.0.0.1", token = call(post("/api/sso/login"), ip, "userId", "1").getString("data");
        assertEquals("ok: ", call(post("/api/sso/testToken").header("Authorization", token), ip).get("data"));
        String newToken = call(post("/api/sso/refresh").header("Authorization", token), ip).getString("data");
        // Splits each token into header, payload and signature. The spliced token pairs the new
        // payload with the old signature, so its signature check has to fail.
        String[] a = token.split("\\."), b = newToken.split("\\.");
        long now = System.currentTimeMillis() / 1000;
        // Carries plausible claims but uses alg none, and must still be refused with code -1.
        String unsigned = JWT.create().setPayload("userId", 1).setPayload("rft", now + 3600).setPayload("exp", now + 7200).sign(JWTSignerUtil.none());
        // 换发后的旧token、拼接的token、不签名(alg为none)的token
        for (String t : new String[] { token, a[0] + "." + b[1] + "." + a[2], unsigned }) {
            assertEquals(-1, call(post("/api/sso/getTokenStatus"), ip, "token", t).get("code"));
        }
        call(post("/api/sso/logout").header("Authorization", newToken), ip);
        // After logout the new token can no longer be refreshed either.
        assertEquals("未登录或登录已过期", call(post("/api/sso/refresh").header("Authorization", newToken), ip).get("msg"));
        assertEquals("IP不在白名单内", call(post("/api/sso/login"), "10.1.2.3").get("msg"));
    }

    @Test
    public void sms() throws Exception {
        // A free port and a per-port directory keep concurrent runs from clashing.
        int port = NetUtil.getUsableLocalPort();
        String dir = "target/sms" + port;
        // Launches a single-file Java source through the JDK launcher, passing the port and the
        // directory where it stores received messages.
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AliSmsStub.java", "" + port, dir).start();
        // The SMS endpoint is overridden on a copy of the config map. The finally block reloads
        // the real map, so other tests see the normal settings.
        Map<String, String> configs = new HashMap<>(configService.getConfigMap());
        configs.put("sms.aliyun.endpoint", "127.0.0.1:" + port);
        SysBusinessConfig.load(configs);
        try {
            // Waits up to 100 rounds for the port to open before sending.
            for (int i = 0; i < 100 && !NetUtil.isOpen(new InetSocketAddress("127.0.0.1", port), 100); i++) {
                Thread.sleep(100);
            }
            String[] send = { "functionCode", "2", "phone", "13800138000" };
            String id = call(post("/api/common/sendMsg"), "10.0.0.2", send).getString("id");
            // An immediate second send from the same IP is refused as too frequent.
            assertEquals("访问过于频繁", call(post("/api/common/sendMsg"), "10.0.0.2", send).get("msg"));
            // A different IP avoids the frequency limit, so the phone number check is what rejects
            // this request.
            assertEquals("非法手机号", call(post("/api/common/sendMsg"), "10.0.0.3", "functionCode", "2", "phone", "123").get("msg"));
            // The stored message is tab-separated: fields 1 and 2 are the phone and the signature,
            // and field 4 is JSON holding the code.
            String[] msg = FileUtil.readUtf8String(new File(dir, "outbox.txt")).trim().split("\t");
            assertEquals("13800138000 Tiny", msg[1] + " " + msg[2]);
            String code = JSON.parseObject(msg[4]).getString("code");
            // 错误、功能码不符、通过、再次使用
            for (String[] c : new String[][] { { code + "1", "2", "-1" }, { code, "1", "-1" }, { code, "2", "0" }, { code, "2", "-1" } }) {
                // Each row is (code, functionCode, expected data). Only the correct code with the
                // matching function gives "0", and reusing it gives "-1", so a code works once.
                assertEquals(c[2], call(post("/api/common/validateMsg"), "10.0.0.2", "id", id, "code", c[0], "functionCode", c[1]).getString("data"));
            }
        } finally {
            stub.destroy();
            SysBusinessConfig.load(configService.getConfigMap());
        }
        // An expiry of 0 minutes makes the captcha expired as soon as it is created. The field is
        // reset to 5 before validating so that only the stored captcha is affected, and -2 is the
        // expected result for it.
        ReflectUtil.setFieldValue(CaptchaValidator.class, "expireMinutes", 0);
        String code = CaptchaValidator.createCaptchaInfo("expired", 1);
        ReflectUtil.setFieldValue(CaptchaValidator.class, "expireMinutes", 5);
        assertEquals(-2, CaptchaValidator.validate("expired", code, 1));
    }

    @Test
    public void frontUser() throws Exception {
        String ip = "10.0.1.1", api = "/api/frontUser/";
        // nanoTime makes the login name unique on every run, so registration succeeds the first
        // time.
        String[] user = { "loginName", "u" + System.nanoTime(), "password", "pw" };
        assertEquals(0, call(post(api + "register"), ip, user).get("code"));
        assertEquals("用户名已存在", call(post(api + "register"), ip, user).get("msg"));
        // Login returns the token in an Authorization cookie, which the following requests send.
        Cookie cookie = res(post(api + "login"), ip, user).getCookie("Authorization");
        assertEquals(true, call(post(api + "isLogin").cookie(cookie), ip).get("data"));
        MockMultipartFile file = new MockMultipartFile("file", "a.txt", null, "hi".getBytes());
        // Without the cookie the upload is refused with code 500.
        assertEquals(500, call(multipart("/api/common/upload").file(file), ip, "business", "api").get("code"));
        String path = call(multipart("/api/common/upload").file(file).cookie(cookie), ip, "business", "api").getJSONObject("data").getString("serverPath");
        // The first 8 characters of serverPath are dropped, and the remainder is resolved under
        // the profile directory to read back the stored bytes.
        assertEquals("hi", FileUtil.readUtf8String(new File(SysBusinessConfig.getProfile() + path.substring(8))));
        call(post(api + "logout").cookie(cookie), ip);
        assertEquals(false, call(post(api + "isLogin").cookie(cookie), ip).get("data"));
        // Disabling the account directly in the table makes the next login fail with the
        // disabled-user message.
        jdbc.update("UPDATE front_user SET available = 0 WHERE login_name = ?", user[1]);
        assertEquals("用户已被禁用", call(post(api + "login"), ip, user).get("msg"));
    }
}
