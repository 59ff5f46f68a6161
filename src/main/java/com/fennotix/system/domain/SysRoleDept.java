/*
 * Link row that pairs one role id with one department id, so a role linked to several departments
 * needs one row per department.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

/**
 * 角色和部门关联
 */
public class SysRoleDept extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 角色ID */
    private Long roleId;
    /** 部门ID */
    private Long deptId;

    public Long getRoleId() { return roleId; }
    public void setRoleId(Long roleId) { this.roleId = roleId; }
    public Long getDeptId() { return deptId; }
    public void setDeptId(Long deptId) { this.deptId = deptId; }
}
