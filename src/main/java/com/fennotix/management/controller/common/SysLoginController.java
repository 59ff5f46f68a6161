/*
 * Serves the login page, the AJAX login and the index page. The AJAX login hands the credentials
 * to the Shiro subject, which reaches UserRealm and SysPasswordService. Their
 * AuthenticationException message is sent back as the error text.
 */
package com.fennotix.management.controller.common;

import com.fennotix.common.core.controller.BaseController;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.framework.util.ShiroUtils;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 登录验证及首页
 */
@Controller
public class SysLoginController extends BaseController {

    @GetMapping("/login")
    public String login() {
        return "login";
    }

    @PostMapping("/login")
    @ResponseBody
    public AjaxResult ajaxLogin(String username, String password) {
        try {
            SecurityUtils.getSubject().login(new UsernamePasswordToken(username, password));
            return success();
        } catch (AuthenticationException e) {
            // Falls back to a generic message when the exception carries none.
            return error(e.getMessage() == null ? "用户或密码错误" : e.getMessage());
        }
    }

    @GetMapping({ "/", "/index" })
    public String index(ModelMap mmap) {
        // The model user is null when nobody is logged in, so the index template must handle that
        // case.
        mmap.put("user", ShiroUtils.getSysUser());
        return "index";
    }
}
