package com.fennotix.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口访问限制：同一调用方(IP)每分钟可调用次数
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RequestLimit {
    /** 每分钟可调用次数 */
    int value() default 60;

    /** 是否只允许IP白名单内的调用方 */
    boolean ipWhiteListLimit() default false;
}
