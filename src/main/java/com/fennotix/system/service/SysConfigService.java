/*
 * Serves sys_config parameters through a lazily built key-to-value map and checks a signed license
 * file. getConfigMap builds and caches the map on first call, and clearCache drops it so the next
 * call reloads. refreshLicense reads the license file again on every call.
 */
package com.fennotix.system.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.SignAlgorithm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.base.Assist;
import com.fennotix.base.BaseService;
import com.fennotix.common.config.SysBusinessConfig;
import com.fennotix.common.utils.security.LicenseInfo;
import com.fennotix.system.domain.SysConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 参数配置 服务层
 */
@Service
public class SysConfigService extends BaseService<SysConfig> {

    /** 参数缓存：参数键名 -> 参数键值 */
    private volatile Map<String, String> configCache;

    /**
     * 所有参数(缓存)
     */
    public Map<String, String> getConfigMap() {
        // There is no lock, so two threads may both build a map and the last assignment wins;
        // volatile makes the finished map visible to other threads.
        if (configCache == null) {
            Map<String, String> map = new HashMap<>();
            selectObjsCommon(Assist.getInstance()).forEach(c -> map.put(c.getConfigKey(), c.getConfigValue()));
            configCache = map;
        }
        return configCache;
    }

    /**
     * 清空参数缓存
     */
    public void clearCache() {
        configCache = null;
    }

    /**
     * 重新读取授权文件并验签
     */
    public LicenseInfo refreshLicense() {
        File file = new File(SysBusinessConfig.getLicensePath());
        String key = SysBusinessConfig.getLicensePublicKey();
        try {
            JSONObject lic = JSON.parseObject(FileUtil.readUtf8String(file));
            String licensee = lic.getString("licensee"), expireDate = lic.getString("expireDate");
            // Verifies a SHA256withRSA signature over "licensee|expireDate" with the configured
            // public key, after SecureUtil.decode turns the signature string into bytes.
            if (SecureUtil.sign(SignAlgorithm.SHA256withRSA, null, key).verify(StrUtil.utf8Bytes(licensee + "|" + expireDate), SecureUtil.decode(lic.getString("signature")))) {
                // Expiry compares strings, so expireDate must use DateUtil.today()'s zero-padded
                // year-month-day form to order correctly.
                return new LicenseInfo(licensee, expireDate, DateUtil.today().compareTo(expireDate) > 0 ? "授权已过期" : null);
            }
        } catch (Exception ignored) {
        }
        // Reached on a failed check or any exception; the message tells a present file with a key
        // apart from a missing file or blank key.
        return new LicenseInfo(null, null, file.exists() && StrUtil.isNotBlank(key) ? "授权文件验签失败" : "无授权文件或验签公钥");
    }
}
