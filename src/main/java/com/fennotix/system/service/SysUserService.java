/*
 * Looks up a user by login name and reads a user's roles through the sys_user_role join table.
 */
package com.fennotix.system.service;

import com.fennotix.base.Assist;
import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysRole;
import com.fennotix.system.domain.SysUser;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Service;

/**
 * 用户 服务层
 */
@Service
public class SysUserService extends BaseService<SysUser> {

    public SysUser selectUserByLoginName(String loginName) {
        return selectObjCommon(Assist.getInstance().andEq("loginName", loginName));
    }

    /**
     * 用户的角色(sys_user_role)
     */
    public List<SysRole> selectRolesByUserId(Long userId) {
        // BeanPropertyRowMapper fills SysRole properties from column names with underscores turned
        // to camel case, such as role_name to roleName, and ignores columns that match no
        // property.
        return jdbcTemplate.query("SELECT r.* FROM sys_role r JOIN sys_user_role ur ON ur.role_id = r.id WHERE ur.user_id = ?",
                BeanPropertyRowMapper.newInstance(SysRole.class), userId);
    }
}
