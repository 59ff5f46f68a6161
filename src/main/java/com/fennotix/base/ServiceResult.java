/*
 * Carries a business outcome (success flag, message and payload) and maps it onto the
 * code/msg/data response map.
 */
package com.fennotix.base;

import com.fennotix.common.core.domain.AjaxResult;

/**
 * 业务处理结果
 */
public class ServiceResult {
    private boolean success;
    private String msg;
    private Object data;

    public ServiceResult(boolean success, String msg, Object data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    public AjaxResult toAjaxResult() {
        // On success the message is kept with code 0; on failure it gets code 500. In either case
        // data appears only when it is non-null.
        return success ? new AjaxResult(0, msg, data) : AjaxResult.error(msg, data);
    }

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    public Object getData() { return data; }
}
