/*
 * Data holder for a shared variable row, pairing a display name with a lookup key, a string value
 * and an integer type. Getters and setters pass values through unchanged, and BaseEntity supplies
 * the common columns.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

/**
 * 公共变量
 */
public class SysCommonVar extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 变量名称 */
    private String varName;
    /** 变量键 */
    private String varKey;
    /** 变量值 */
    private String varValue;
    /** 变量类型 */
    private Integer varType;

    public String getVarName() { return varName; }
    public void setVarName(String varName) { this.varName = varName; }
    public String getVarKey() { return varKey; }
    public void setVarKey(String varKey) { this.varKey = varKey; }
    public String getVarValue() { return varValue; }
    public void setVarValue(String varValue) { this.varValue = varValue; }
    public Integer getVarType() { return varType; }
    public void setVarType(Integer varType) { this.varType = varType; }
}
