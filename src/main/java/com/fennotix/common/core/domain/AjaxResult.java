/*
 * A HashMap that serializes as {code, msg, data}. The constructor always sets code and msg and
 * adds data only when it is non-null; the static factories fix code at 0 or 500.
 */
package com.fennotix.common.core.domain;

import java.util.HashMap;

/**
 * 操作消息提醒：code 0 成功，500 错误
 */
public class AjaxResult extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public static final String CODE_TAG = "code";
    public static final String MSG_TAG = "msg";
    public static final String DATA_TAG = "data";

    public AjaxResult(int code, String msg, Object data) {
        super.put(CODE_TAG, code);
        super.put(MSG_TAG, msg);
        // Skipping null leaves the data key out of the map entirely instead of storing a null
        // value.
        if (data != null) {
            super.put(DATA_TAG, data);
        }
    }

    public static AjaxResult success() {
        return success("操作成功");
    }

    /**
     * This overload sets only the message; a payload goes through successData or error(msg, data).
     */
    public static AjaxResult success(String msg) {
        return new AjaxResult(0, msg, null);
    }

    public static AjaxResult successData(Object data) {
        return new AjaxResult(0, "操作成功", data);
    }

    public static AjaxResult error(String msg) {
        return error(msg, null);
    }

    public static AjaxResult error(String msg, Object data) {
        return new AjaxResult(500, msg, data);
    }

    /**
     * The covariant return allows chaining, for example success().put("rows", r).put("total", n),
     * as PageData does.
     */
    @Override
    public AjaxResult put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
