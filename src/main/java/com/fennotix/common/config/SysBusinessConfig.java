/*
 * Exposes settings through static getters drawn from two sources. Values from application.yml are
 * injected once by Spring through the instance setters into static fields. Business parameters
 * live in a key/value map that load replaces wholesale. Because the fields are static, every
 * getter returns null or 0 until Spring has created this bean or load has run. The Qiniu, Aliyun
 * SMS and IP whitelist getters are all lookups by fixed key in that map and return null for keys
 * that were never loaded.
 */
package com.fennotix.common.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 业务配置：程序设置取自application.yml(tiny.*)，业务参数取自sys_config表(由TinySystemInit加载)
 */
@Component
public class SysBusinessConfig {

    /** 上传、导出、备份文件的根目录 */
    private static String profile;
    private static String jwtSecret;
    private static int jwtExpireMinutes;
    private static int jwtRefreshMinutes;
    private static String mysqlDumpPath;
    private static String mysqlRestorePath;
    private static String licensePath;
    private static String licensePublicKey;

    /** sys_config：参数键名 -> 参数键值 */
    private static Map<String, String> configs = new HashMap<>();

    @Value("${tiny.profile}")
    public void setProfile(String profile) { SysBusinessConfig.profile = profile; }
    @Value("${tiny.jwt.secret}")
    public void setJwtSecret(String jwtSecret) { SysBusinessConfig.jwtSecret = jwtSecret; }
    @Value("${tiny.jwt.expire-minutes}")
    public void setJwtExpireMinutes(int minutes) { SysBusinessConfig.jwtExpireMinutes = minutes; }
    @Value("${tiny.jwt.refresh-minutes}")
    public void setJwtRefreshMinutes(int minutes) { SysBusinessConfig.jwtRefreshMinutes = minutes; }
    @Value("${tiny.mysql.dump-path}")
    public void setMysqlDumpPath(String path) { SysBusinessConfig.mysqlDumpPath = path; }
    @Value("${tiny.mysql.restore-path}")
    public void setMysqlRestorePath(String path) { SysBusinessConfig.mysqlRestorePath = path; }
    @Value("${tiny.license.path}")
    public void setLicensePath(String path) { SysBusinessConfig.licensePath = path; }
    /**
     * The trailing colon supplies an empty-string default, so this is the only property here that
     * may be missing from application.yml. The others stop startup when absent.
     */
    @Value("${tiny.license.public-key:}")
    public void setLicensePublicKey(String key) { SysBusinessConfig.licensePublicKey = key; }

    public static String getProfile() { return profile; }
    public static String getJwtSecret() { return jwtSecret; }
    public static int getJwtExpireMinutes() { return jwtExpireMinutes; }
    public static int getJwtRefreshMinutes() { return jwtRefreshMinutes; }
    public static String getMysqlDumpPath() { return mysqlDumpPath; }
    public static String getMysqlRestorePath() { return mysqlRestorePath; }
    public static String getLicensePath() { return licensePath; }
    public static String getLicensePublicKey() { return licensePublicKey; }

    public static void load(Map<String, String> configMap) {
        // Replaces the entire map with a copy. Keys absent from configMap disappear, and later
        // edits to the caller's map do not show through.
        configs = new HashMap<>(configMap);
    }

    public static String get(String key) {
        // Returns null for an unknown key, and for every key before load has run.
        return configs.get(key);
    }

    /** 七牛：AccessKey、SecretKey、文件空间名、文件空间域名，及上传、管理、列举接口地址(为空时用七牛默认) */
    public static String getQiniuAccessKey() { return get("qiniu.access.key"); }
    public static String getQiniuSecretKey() { return get("qiniu.secret.key"); }
    public static String getQiniuBucketFile() { return get("qiniu.bucket.file"); }
    public static String getQiniuDomainFile() { return get("qiniu.domain.file"); }
    public static String getQiniuUpHost() { return get("qiniu.host.up"); }
    public static String getQiniuRsHost() { return get("qiniu.host.rs"); }
    public static String getQiniuRsfHost() { return get("qiniu.host.rsf"); }

    /** 阿里云短信：接口地址、AccessKey、Secret、签名、模板 */
    public static String getSmsEndpoint() { return get("sms.aliyun.endpoint"); }
    public static String getSmsAccessKey() { return get("sms.aliyun.access.key"); }
    public static String getSmsSecretKey() { return get("sms.aliyun.secret.key"); }
    public static String getSmsSignName() { return get("sms.aliyun.sign.name"); }
    public static String getSmsTemplateCode() { return get("sms.aliyun.template.code"); }

    /** 接口IP白名单，逗号分隔 */
    public static String getIpWhiteList() { return get("api.ip.white.list"); }
}
