/*
 * Name and description pair for one template parameter, set through the constructor or the setters
 * with no checks.
 */
package com.fennotix.system.dto;

/**
 * 模板参数
 */
public class TemplateParamDto {
    /** 参数名 */
    private String name;
    /** 参数说明 */
    private String remark;

    public TemplateParamDto(String name, String remark) {
        this.name = name;
        this.remark = remark;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
}
