/*
 * Data holder for one sys_config parameter row. SysConfigService.getConfigMap turns the rows it
 * selects into a key-to-value map, where a later row with the same key replaces an earlier one.
 * TinySystemInit passes that map to SysBusinessConfig at startup.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

/**
 * 参数配置
 */
public class SysConfig extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 参数名称 */
    private String configName;
    /** 参数键名 */
    private String configKey;
    /** 参数键值 */
    private String configValue;
    /** 参数类型(0普通 1系统内置) */
    private Integer configType;

    public String getConfigName() { return configName; }
    public void setConfigName(String configName) { this.configName = configName; }
    public String getConfigKey() { return configKey; }
    public void setConfigKey(String configKey) { this.configKey = configKey; }
    public String getConfigValue() { return configValue; }
    public void setConfigValue(String configValue) { this.configValue = configValue; }
    public Integer getConfigType() { return configType; }
    public void setConfigType(Integer configType) { this.configType = configType; }
}
