/*
 * Handles front-end user login, logout, login check and registration. Passwords are stored and
 * compared as the upper-case MD5 hex of the login name followed by the password, so login and
 * register must derive the hash the same way. Unlike the SSO endpoints, tokens travel in a cookie:
 * login sets it, isLogin reads and may renew it, and logout reads and revokes it.
 */
package com.fennotix.management.api.front;

import cn.hutool.crypto.SecureUtil;

import com.fennotix.common.annotation.FrontApi;
import com.fennotix.common.annotation.RequestLimit;
import com.fennotix.common.core.controller.BaseController;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.utils.jwt.JwtPayload;
import com.fennotix.common.utils.jwt.JwtTokenUtils;
import com.fennotix.front.domain.FrontUser;
import com.fennotix.front.service.FrontUserService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 前台用户
 */
@ApiIgnore
@Api(tags = "前台用户")
@Controller
@RequestMapping("/api/frontUser/")
public class FrontApiController extends BaseController {

	@Autowired
	private FrontUserService frontUserService;

	@RequestLimit(10)
	@ApiOperation("登录")
	@ApiImplicitParams({ @ApiImplicitParam(paramType = "query", name = "loginName", dataType = "String", required = true, value = "登录名"),
			@ApiImplicitParam(paramType = "query", name = "password", dataType = "String", required = true, value = "密码") })
	@PostMapping("/login")
	@ResponseBody
	public AjaxResult login(@RequestParam(required = true) String loginName, @RequestParam(required = true) String password, HttpServletResponse res) {
		// Stays null on success; any message set below turns the result into an error response.
		String msg = null;
		FrontUser temp = new FrontUser();
		// For example, name amy and password pw hash the string amypw; the hex digest is
		// upper-cased to match the value register stored.
		String pswd = SecureUtil.md5(loginName + password).toUpperCase();
		temp.setLoginName(loginName);
		temp.setPassword(pswd);
		// Queries with an example object that holds the name and the hash; null leads to the
		// wrong-credentials message.
		FrontUser frontUser = frontUserService.selectObjByObjCommon(temp);
		if (frontUser != null) {
			// Only users whose available flag is 1 may log in; register sets this value for new
			// users.
			if (1 == frontUser.getAvailable()) {
				JwtPayload payload = new JwtPayload();
				payload.setUserId(frontUser.getId());
				String token = JwtTokenUtils.generate(payload);
				JwtTokenUtils.putTokenToResCookie(token, res);// 返回前端申请身份
				// Clears the hash so the user object returned as data does not expose it.
				frontUser.setPassword(null);// 将返回的密码内容隐藏
			} else {
				msg = "用户已被禁用";
			}
		} else {
			msg = "用户名或密码错误";
		}
		if (msg != null) {
			return AjaxResult.error(msg);
		}
		return AjaxResult.successData(frontUser);
	}

	@RequestLimit(10)
	@ApiOperation("退出登录[登录]")
	@FrontApi
	@PostMapping("/logout")
	@ResponseBody
	public AjaxResult logout(HttpServletRequest req) {
		// Reads the token from the cookie that login set, then revokes it.
		String token = JwtTokenUtils.getTokenFromReqCookie(req);
		JwtTokenUtils.remove(token);
		return AjaxResult.success();
	}
	
	@RequestLimit(10)
	@ApiOperation("是否登录")
	@PostMapping("/isLogin")
	@ResponseBody
	public AjaxResult isLogin(HttpServletRequest req, HttpServletResponse res) {
		String token = JwtTokenUtils.getTokenFromReqCookie(req);
		// Single-argument status check; per the SSO notes, 0 is normal and 1 is awaiting refresh.
		int status = JwtTokenUtils.getStatus(token);
		// 1：等待刷新，刷新后视为正常(0)
		if(1==status) {
			// A token awaiting refresh is renewed and the new cookie is set, and the token is then
			// treated as normal.
			String newToken = JwtTokenUtils.update(token);
			JwtTokenUtils.putTokenToResCookie(newToken, res);// 返回前端申请身份
			status = 0;
		}
		// True only for status 0, so error and expired states both give false.
		return AjaxResult.successData(status==0);
	}
	
	@RequestLimit(10)
	@ApiOperation("注册")
	@ApiImplicitParams({ @ApiImplicitParam(paramType = "query", name = "loginName", dataType = "String", required = true, value = "登录名"),
		@ApiImplicitParam(paramType = "query", name = "password", dataType = "String", required = true, value = "密码") })
	@PostMapping("/register")
	@ResponseBody
	public AjaxResult register(@RequestParam(required = true) String loginName, @RequestParam(required = true) String password) {
		FrontUser temp = new FrontUser();
		temp.setLoginName(loginName);
		// A lookup by login name alone decides whether the name is already taken.
		FrontUser existUser = frontUserService.selectObjByObjCommon(temp);// 原有用户
		if(existUser==null) {
			FrontUser frontUser = new FrontUser();
			frontUser.setLoginName(loginName);
			// Uses the same name-plus-password derivation as login, so the stored hash matches at
			// sign-in.
			String pswd = SecureUtil.md5(loginName + password).toUpperCase();
			frontUser.setPassword(pswd);
			// Marks the account available so that login's check accepts it.
			frontUser.setAvailable(1);
			// The insert's return value is passed to toAjax, inherited from BaseController, to
			// build the response.
			return toAjax(frontUserService.insertNonEmptyObjCommon(frontUser));
		}else {
			return AjaxResult.error("用户名已存在");
		}
	}
}
