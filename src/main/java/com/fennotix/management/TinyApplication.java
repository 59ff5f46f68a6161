/*
 * Boots the Spring application, scanning every com.fennotix package and enabling @Async methods.
 * The static block sets the JVM default time zone to GMT+8 before main runs, so Spring starts with
 * that zone already in place.
 */
package com.fennotix.management;

import java.util.TimeZone;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 启动程序
 */
@SpringBootApplication(scanBasePackages = "com.fennotix")
@EnableAsync
public class TinyApplication {

    static {
        // 与数据库连接(serverTimezone)、json(spring.jackson.time-zone)同一时区，导出和上传目录的日期不随机器时区变化
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    public static void main(String[] args) {
        SpringApplication.run(TinyApplication.class, args);
    }
}
