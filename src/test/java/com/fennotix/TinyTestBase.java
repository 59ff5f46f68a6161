/*
 * Base for integration tests that start the full application, offering a mock MVC client and a
 * JdbcTemplate for direct setup and checks in the database. login posts credentials on a fresh
 * mock session and returns it, so later requests made with that session carry the login. json
 * performs any request and parses the body as JSON.
 */
package com.fennotix;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.management.TinyApplication;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 测试基类：完整启动程序(MariaDB)，通过MockMvc以登录用户身份请求
 */
@SpringBootTest(classes = TinyApplication.class)
@AutoConfigureMockMvc
public abstract class TinyTestBase {

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * 登录，返回登录后的会话
     */
    protected MockHttpSession login(String username, String password) throws Exception {
        MockHttpSession session = new MockHttpSession();
        // The response is not checked, so the session comes back even if the login failed, and
        // callers must verify success themselves.
        mvc.perform(post("/login").session(session).param("username", username).param("password", password));
        return session;
    }

    /**
     * 执行请求，返回JSON结果
     */
    protected JSONObject json(MockHttpServletRequestBuilder request) throws Exception {
        // Decodes the body as UTF-8 explicitly so that non-ASCII messages compare correctly.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }
}
