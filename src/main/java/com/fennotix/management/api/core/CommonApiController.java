/*
 * Exposes public endpoints for SMS verification and file upload. sendMsg makes a random id,
 * registers a code for that id and function code, texts the code, and returns the id. validateMsg
 * checks a code against the same id and function code, so the client must keep the id between the
 * two calls. upload stores a multipart file through the file service and returns a client-facing
 * path and the stored path.
 */
package com.fennotix.management.api.core;

import cn.hutool.core.util.IdUtil;

import com.fennotix.base.ServiceResult;
import com.fennotix.common.annotation.FrontApi;
import com.fennotix.common.annotation.RequestLimit;
import com.fennotix.common.core.controller.BaseController;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.utils.ServletUtils;
import com.fennotix.common.utils.captcha.CaptchaValidator;
import com.fennotix.component.sms.aliyun.AliSmsUtil;
import com.fennotix.system.domain.SysMfile;
import com.fennotix.system.service.SysMfileService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 公共接口（短信、文件类)
 */
@Api(tags = "公共接口(短信、文件类)")
@Controller
@RequestMapping("/api/common/")
public class CommonApiController extends BaseController {

	/**
	 * Saves uploaded files and returns their record; only upload uses it.
	 */
	@Autowired
	private SysMfileService mfileService;

	
	@RequestLimit(1)
	@ApiOperation(value = "发送短信", notes = "1分钟可调用1次")
	@ApiImplicitParams({
			@ApiImplicitParam(paramType = "query", name = "functionCode", dataType = "int", required = true, value = "功能码(1-登录 2-注册 3-重置密码)"),
			@ApiImplicitParam(paramType = "query", name = "phone", dataType = "String", required = false, value = "手机号(未登录传参)") })
	@PostMapping("/sendMsg")
	@ResponseBody
	public AjaxResult sendMsg(@RequestParam(required = true) Integer functionCode, @RequestParam(required = true) String phone, HttpServletRequest req) throws Exception {
		// Hutool's hyphen-free UUID keys the code; it goes back to the caller, who must send it to
		// validateMsg.
		String id = IdUtil.fastSimpleUUID();
		// Registers a code under this id and function code and returns it as the SMS content;
		// validateMsg later passes the same pair back.
		String code = CaptchaValidator.createCaptchaInfo(id, functionCode);
		ServiceResult result = AliSmsUtil.sendSms(phone, code);
		// The SMS send result becomes the response, and the id is added whether or not the send
		// succeeded.
		return result.toAjaxResult().put("id", id);
	}

	@RequestLimit
	@ApiOperation(value = "校验短信", notes = "0：通过，-1：错误，-2：过期")
	@ApiImplicitParams({
			@ApiImplicitParam(paramType = "query", name = "id", dataType = "String", required = false, value = "验证ID"),
			@ApiImplicitParam(paramType = "query", name = "functionCode", dataType = "int", required = true, value = "功能码1-登录 2-注册 3-重置密码"),
			@ApiImplicitParam(paramType = "query", name = "code", dataType = "String", required = true, value = "验证码") })
	@PostMapping("/validateMsg")
	@ResponseBody
	public AjaxResult validateMsg(@RequestParam(required = true) String id, @RequestParam(required = true) Integer functionCode, @RequestParam(required = true) String code) {
		// Per the operation notes, 0 means passed, -1 a wrong code and -2 an expired one.
		int result = CaptchaValidator.validate(id, code, functionCode);
		// The response is a success wrapper even for -1 or -2, so callers must inspect the data
		// value rather than the response status.
		return AjaxResult.successData(result);
	}

	@RequestLimit(1)
	@ApiOperation(value = "上传文件[登录]", notes = "返回frontPath为前台访问路径，serverPath为服务器存储路径，1分钟可调用1次")
	@ApiImplicitParam(paramType = "query", name = "business", dataType = "String", required = true, value = "业务名称")
	@FrontApi
	@PostMapping("/upload")
	@ResponseBody
	public AjaxResult upload(@ApiParam(value = "文件", required = true) @RequestParam(required = true) MultipartFile file, @RequestParam(required = true) String business) {
		// A null record means saving failed and leads to the error response at the end.
		SysMfile mfile = mfileService.saveFileAuto(file, business);
		if (mfile != null) {
			Map<String, String> data = new HashMap<>();
			// A remote file already carries a full address, so its path is returned unchanged.
			if (mfile.getRemote() == 1) {// 远程资源
				data.put("frontPath", mfile.getFilePath());
			} else {
				// A local file gets the API context prefix; for example, context C and path /f.png
				// give C/f.png.
				data.put("frontPath", ServletUtils.getApiCtx() + mfile.getFilePath());
			}
			// serverPath is always the raw stored path, whether the file is remote or local.
			data.put("serverPath", mfile.getFilePath());
			return success().put("data", data);
		}
		return error("文件保存失败");
	}
}
