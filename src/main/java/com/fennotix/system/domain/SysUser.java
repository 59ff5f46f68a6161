/*
 * Data holder for a back-office user, plus role data filled in at login. UserRealm sets roles and
 * roleIds after SysPasswordService.login succeeds, so a SysUser loaded any other way may have both
 * null. The password field holds the MD5 of login name plus password that SysPasswordService
 * compares against.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

import java.util.List;

/**
 * 用户信息
 */
public class SysUser extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 部门ID */
    private Long deptId;
    /** 登录名 */
    private String loginName;
    /** 用户名称 */
    private String userName;
    /** 用户类型 */
    private String userType;
    /** 邮箱 */
    private String email;
    /** 手机号码 */
    private String phonenumber;
    /** 性别 */
    private String sex;
    /** 密码 */
    private String password;

    public Long getDeptId() { return deptId; }
    public void setDeptId(Long deptId) { this.deptId = deptId; }
    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhonenumber() { return phonenumber; }
    public void setPhonenumber(String phonenumber) { this.phonenumber = phonenumber; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    /** 角色 */
    private List<SysRole> roles;
    /** 角色ID */
    private Long[] roleIds;

    /** 超级管理员(ID为1) */
    public boolean isAdmin() {
        // The id is checked for null before unboxing, so an unsaved user gives false; id 1 gives
        // true and any other id false.
        return getId() != null && 1L == getId();
    }

    public List<SysRole> getRoles() { return roles; }
    public void setRoles(List<SysRole> roles) { this.roles = roles; }
    /**
     * roleIds holds the ids of the roles in list order, which UserRealm builds from the role list.
     */
    public Long[] getRoleIds() { return roleIds; }
    public void setRoleIds(Long[] roleIds) { this.roleIds = roleIds; }
}
