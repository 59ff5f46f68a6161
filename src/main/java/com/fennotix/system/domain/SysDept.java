/*
 * Data holder for a department; parentId links it to its parent department, so departments can be
 * arranged in a hierarchy.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

/**
 * 部门
 */
public class SysDept extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 父部门ID */
    private Long parentId;
    /** 部门名称 */
    private String deptName;

    public Long getParentId() { return parentId; }
    public void setParentId(Long parentId) { this.parentId = parentId; }
    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
}
