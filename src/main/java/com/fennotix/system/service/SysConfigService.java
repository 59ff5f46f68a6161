package com.fennotix.system.service;

import com.fennotix.base.Assist;
import com.fennotix.base.BaseService;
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
     * 重新读取授权信息
     */
    public LicenseInfo refreshLicense() {
        throw new UnsupportedOperationException("未实现");
    }
}
