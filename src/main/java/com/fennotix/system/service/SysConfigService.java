package com.fennotix.system.service;

import cn.hutool.core.codec.Base64;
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
     * 重新读取授权文件：JSON(licensee、expireDate、signature)，signature为"licensee|expireDate"的SHA256withRSA签名(Base64)
     */
    public LicenseInfo refreshLicense() {
        LicenseInfo info = new LicenseInfo();
        String path = SysBusinessConfig.getLicensePath(), key = SysBusinessConfig.getLicensePublicKey();
        if (!FileUtil.exist(path) || StrUtil.isBlank(key)) {
            info.setReason("未找到授权文件或验签公钥");
            return info;
        }
        try {
            JSONObject lic = JSON.parseObject(FileUtil.readUtf8String(path));
            info.setLicensee(lic.getString("licensee"));
            info.setExpireDate(lic.getString("expireDate"));
            byte[] content = StrUtil.utf8Bytes(info.getLicensee() + "|" + info.getExpireDate());
            if (!SecureUtil.sign(SignAlgorithm.SHA256withRSA, null, key).verify(content, Base64.decode(lic.getString("signature")))) {
                info.setReason("授权文件签名无效");
            } else if (DateUtil.parseDate(info.getExpireDate()).isBefore(DateUtil.beginOfDay(DateUtil.date()))) {
                info.setReason("授权已过期");
            } else {
                info.setLicensed(true);
            }
        } catch (Exception e) {
            info.setReason("授权文件无效");
        }
        return info;
    }
}
