/*
 * Exposes one endpoint, hidden from the Swagger docs by @ApiIgnore, that returns license
 * information from the configuration service.
 */
package com.fennotix.management.api.core;

import com.fennotix.common.annotation.RequestLimit;
import com.fennotix.common.core.controller.BaseController;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.system.service.SysConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 系统接口
 */
@ApiIgnore
@Api(tags = "系统相关接口")
@Controller
@RequestMapping("/api/system/")
public class SystemApiController extends BaseController {

	/**
	 * Source of the license data returned by getLicense.
	 */
	@Autowired
	private SysConfigService configService;

	@ApiOperation(value = "查询系统授权信息", notes = "1分钟可调用5次")
	@RequestLimit(5)
	@PostMapping("/getLicense")
	@ResponseBody
	public AjaxResult getLicense() {
		// Calls refreshLicense on every request, which the notes limit to five calls a minute, and
		// wraps its return value as response data.
		return AjaxResult.successData(configService.refreshLicense());
	}
}
