/*
 * Gives controllers shortcuts that wrap outcomes in AjaxResult.
 */
package com.fennotix.common.core.controller;

import com.fennotix.common.core.domain.AjaxResult;

/**
 * web层通用数据处理
 */
public class BaseController {

    public AjaxResult success() {
        return AjaxResult.success();
    }

    public AjaxResult error(String msg) {
        return AjaxResult.error(msg);
    }

    /**
     * 响应返回结果：影响行数大于0为成功
     */
    protected AjaxResult toAjax(int rows) {
        // Example: an update that touches 0 rows yields code 500 with a generic failure message,
        // while 1 or more rows yields code 0.
        return rows > 0 ? success() : error("操作失败");
    }
}
