/*
 * Returns every role-to-department link row through an Assist with no conditions added, so the
 * result grows with the table.
 */
package com.fennotix.system.service;

import com.fennotix.base.Assist;
import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysRoleDept;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 角色和部门关联 服务层
 */
@Service
public class SysRoleDeptService extends BaseService<SysRoleDept> {

    public List<SysRoleDept> getAll() {
        return selectObjsCommon(Assist.getInstance());
    }
}
