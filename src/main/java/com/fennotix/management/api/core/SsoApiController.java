/*
 * Issues, refreshes, inspects and revokes JWT tokens for single sign-on. login builds a token from
 * a user id and returns it both in the Authorization response header and in the body. refresh and
 * logout read the token back from the request header, so callers must send it there.
 * getTokenStatus and testToken are test endpoints for checking a token's state.
 */
package com.fennotix.management.api.core;

import com.fennotix.common.annotation.FrontApi;
import com.fennotix.common.annotation.RequestLimit;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.utils.jwt.JwtPayload;
import com.fennotix.common.utils.jwt.JwtTokenStatusEnum;
import com.fennotix.common.utils.jwt.JwtTokenUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 单点登录接口
 */
@Api(tags = "单点登录接口")
@Controller
@RequestMapping("/api/sso/")
public class SsoApiController {

	@ApiOperation(value = "登录", notes = "系统自动登录，token放在request的header[Authorization]中")
	@ApiImplicitParams({ @ApiImplicitParam(paramType = "query", name = "userId", dataType = "long", required = true, value = "用户ID") })
	@RequestLimit(value = 120, ipWhiteListLimit=true)
	@PostMapping("/login")
	@ResponseBody
	public AjaxResult login(Long userId, HttpServletRequest req, HttpServletResponse res) {
		// The payload carries only the user id, which is bound from a request parameter not marked
		// required.
		JwtPayload payload = new JwtPayload();
		payload.setUserId(userId);
		String token = JwtTokenUtils.generate(payload);
		// The same token is also returned in the body, so clients may read it from either place.
		JwtTokenUtils.putTokenToResHeader(token, res);
		return AjaxResult.successData(token);
	}

	@ApiOperation(value = "登出")
	@RequestLimit(value = 120, ipWhiteListLimit=true)
	@PostMapping("/logout")
	@ResponseBody
	public AjaxResult logout(HttpServletRequest req) {
		String token = JwtTokenUtils.getTokenFromReqHeader(req);
		// Revokes the token that was read from the Authorization request header.
		JwtTokenUtils.remove(token);
		return AjaxResult.success();
	}

	@ApiOperation(value = "刷新[登录]", notes = "系统刷新token，token放在request的header[Authorization]中")
	@RequestLimit(value = 120, ipWhiteListLimit=true)
	@FrontApi
	@PostMapping("/refresh")
	@ResponseBody
	public AjaxResult refresh(HttpServletRequest req, HttpServletResponse res) {
		String token = JwtTokenUtils.getTokenFromReqHeader(req);
		// update returns a replacement token. It is written to both the response header and the
		// body so the client can switch to it.
		String newToken = JwtTokenUtils.update(token);
		JwtTokenUtils.putTokenToResHeader(newToken, res);
		return AjaxResult.successData(newToken);
	}

	@ApiOperation(value = "获取token状态[测试用]", notes = "仅供测试用，1分钟可调用10次，返回token状态：-1 错误 0 正常 1 等待刷新 2 过期")
	@ApiImplicitParams({ @ApiImplicitParam(paramType = "query", name = "token", dataType = "String", required = true, value = "token字符串") })
	@RequestLimit(value = 10, ipWhiteListLimit=true)
	@PostMapping("/getTokenStatus")
	@ResponseBody
	public AjaxResult getTokenStatus(@RequestParam(required = true) String token) {
		// Per the notes, the status is -1 error, 0 normal, 1 awaiting refresh and 2 expired.
		int status = JwtTokenUtils.getStatus(token, true);
		String label = JwtTokenStatusEnum.getLebel(status);
		// The numeric status is put under the code key, with its text label beside it.
		return AjaxResult.success().put("code", status).put("label", label);
	}

	@ApiOperation(value = "测试登录状态[登录]", notes = "1分钟可调用10次，仅供测试使用")
	@ApiImplicitParam(paramType = "query", name = "param", dataType = "String", required = false, value = "测试用参数")
	@RequestLimit(value = 10, ipWhiteListLimit=true)
	@FrontApi(logoutEnabled = true)
	@PostMapping("/testToken")
	@ResponseBody
	public AjaxResult testToken(@RequestParam(required = false, defaultValue = "") String param) {
		// Echoes the parameter; with none given, the empty default yields just "ok: ".
		return AjaxResult.successData("ok: " + param);
	}
}
