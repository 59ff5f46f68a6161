/*
 * Labels for the integer token statuses produced by JwtTokenUtils.getStatus.
 */
package com.fennotix.common.utils.jwt;

/**
 * token状态：-1 错误 0 正常 1 等待刷新 2 过期
 */
public enum JwtTokenStatusEnum {
    ERROR("错误"), NORMAL("正常"), WAIT_REFRESH("等待刷新"), EXPIRED("过期");

    private final String label;

    JwtTokenStatusEnum(String label) { this.label = label; }

    public static String getLebel(int code) {
        // Shifts the code by one to get the ordinal: -1→ERROR, 0→NORMAL, 1→WAIT_REFRESH,
        // 2→EXPIRED. Any other code gives null.
        return code < -1 || code > 2 ? null : values()[code + 1].label;
    }
}
