package com.fennotix.common.utils.jwt;

/**
 * token状态
 */
public enum JwtTokenStatusEnum {
    ;

    public static String getLebel(int code) {
        throw new UnsupportedOperationException("未实现");
    }
}
