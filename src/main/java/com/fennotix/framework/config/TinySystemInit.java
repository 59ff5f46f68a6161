/*
 * Reads the parameter key-value map from SysConfigService once this bean is built and its service
 * injected, and passes it to SysBusinessConfig.load so the static business settings hold the
 * sys_config values.
 */
package com.fennotix.framework.config;

import com.fennotix.common.config.SysBusinessConfig;
import com.fennotix.system.service.SysConfigService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 系统初始化：启动时及参数变化后加载sys_config到SysBusinessConfig
 */
@Component
public class TinySystemInit {

    @Autowired
    private SysConfigService configService;

    @PostConstruct
    public void initSysConfig() {
        SysBusinessConfig.load(configService.getConfigMap());
    }
}
