/*
 * Turns controller exceptions into AjaxResult error responses. A Shiro AuthorizationException gets
 * a fixed no-permission message and is not recorded; Spring picks that handler over the Exception
 * one because it is the closer type. Every other exception is logged, stored as a SysRuntimeError
 * row, and its message is returned.
 */
package com.fennotix.framework.web.exception;

import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.StrUtil;

import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.system.domain.SysRuntimeError;
import com.fennotix.system.service.SysRuntimeErrorService;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.AuthorizationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 全局异常处理：未预期的异常记录到sys_runtime_error
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @Autowired
    private SysRuntimeErrorService runtimeErrorService;

    @ExceptionHandler(AuthorizationException.class)
    public AjaxResult handleAuthorizationException(AuthorizationException e) {
        return AjaxResult.error("没有权限，请联系管理员授权");
    }

    @ExceptionHandler(Exception.class)
    public AjaxResult handleException(Exception e, HttpServletRequest request) {
        log.error("请求地址'{}'发生异常", request.getRequestURI(), e);
        StackTraceElement[] trace = e.getStackTrace();
        SysRuntimeError error = new SysRuntimeError();
        // The title is the class name plus the message, cut by StrUtil.maxLength at 190
        // characters.
        error.setTitle(StrUtil.maxLength(e.getClass().getSimpleName() + ": " + e.getMessage(), 190));
        // Requests under the context path's /api/ prefix get type 1 and all others 0. With context
        // "/app", URI "/app/api/order" gives 1 and "/app/login" gives 0.
        error.setErrorType(request.getRequestURI().startsWith(request.getContextPath() + "/api/") ? 1 : 0);
        // The position is the URI plus the top stack frame when there is one, cut at 490
        // characters.
        error.setPosition(StrUtil.maxLength(request.getRequestURI() + (trace.length > 0 ? " " + trace[0] : ""), 490));
        error.setContent(ExceptionUtil.stacktraceToString(e, 60000));
        error.setProcessed(0);
        runtimeErrorService.insertNonEmptyObjCommon(error);
        return AjaxResult.error(e.getMessage());
    }
}
