/*
 * Data holder for a system template of text or file kind. A file template keeps its original
 * upload name beside the storage path, and BaseEntity supplies the shared columns.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

/**
 * 系统模板
 */
public class SysTemplate extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 模板名称 */
    private String name;
    /** 模板类型(1文本 2文件) */
    private Integer type;
    /** 模板内容 */
    private String content;
    /** 模板文件路径 */
    private String templatePath;
    /** 模板文件原名 */
    private String originalName;
    /** 参数配置 */
    private String paramsConfig;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTemplatePath() { return templatePath; }
    public void setTemplatePath(String templatePath) { this.templatePath = templatePath; }
    public String getOriginalName() { return originalName; }
    public void setOriginalName(String originalName) { this.originalName = originalName; }
    /**
     * paramsConfig is an opaque string here; this class neither parses nor validates it.
     */
    public String getParamsConfig() { return paramsConfig; }
    public void setParamsConfig(String paramsConfig) { this.paramsConfig = paramsConfig; }
}
