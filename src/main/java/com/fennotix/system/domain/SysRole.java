/*
 * Data holder for a role. UserRealm turns roleKey into a Shiro role name and splits perms on
 * commas into permission strings. dataScope holds a code from 1 to 5 for how much data the role
 * may see.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

/**
 * 角色
 */
public class SysRole extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 角色名称 */
    private String roleName;
    /** 角色权限字符 */
    private String roleKey;
    /** 数据范围(1所有 2自定义 3本部门 4本部门及以下 5仅本人) */
    private Integer dataScope;
    /** 权限标识，逗号分隔 */
    private String perms;

    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleKey() { return roleKey; }
    public void setRoleKey(String roleKey) { this.roleKey = roleKey; }
    public Integer getDataScope() { return dataScope; }
    public void setDataScope(Integer dataScope) { this.dataScope = dataScope; }
    public String getPerms() { return perms; }
    public void setPerms(String perms) { this.perms = perms; }
}
