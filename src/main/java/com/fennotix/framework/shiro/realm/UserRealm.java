/*
 * Shiro realm that authenticates through SysPasswordService, then attaches the user's roles, and
 * later authorizes from those roles. Authentication must come first, because the SysUser it stores
 * as principal, with roles filled in, is what authorization reads back.
 */
package com.fennotix.framework.shiro.realm;

import cn.hutool.core.util.StrUtil;

import com.fennotix.framework.shiro.service.SysPasswordService;
import com.fennotix.system.domain.SysRole;
import com.fennotix.system.domain.SysUser;
import com.fennotix.system.service.SysUserService;

import java.util.List;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * 用户登录、授权(管理员拥有所有权限，其他用户为其角色的权限)
 */
public class UserRealm extends AuthorizingRealm {

    @Lazy
    @Autowired
    private SysPasswordService passwordService;

    @Lazy
    @Autowired
    private SysUserService userService;

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        SysUser user = (SysUser) principals.getPrimaryPrincipal();
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        // User id 1 gets the role "admin" and the wildcard "*:*:*", which Shiro matches against
        // permissions such as system:user:edit.
        if (user.isAdmin()) {
            info.addRole("admin");
            info.addStringPermission("*:*:*");
        } else {
            for (SysRole role : user.getRoles()) {
                info.addRole(role.getRoleKey());
                // perms is comma-separated and splitTrim trims each part, so "system:user:list,
                // system:user:add" yields two permissions.
                info.addStringPermissions(StrUtil.splitTrim(role.getPerms(), ','));
            }
        }
        return info;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
        UsernamePasswordToken upToken = (UsernamePasswordToken) token;
        String password = upToken.getPassword() == null ? "" : new String(upToken.getPassword());
        SysUser user = passwordService.login(upToken.getUsername(), password);
        List<SysRole> roles = userService.selectRolesByUserId(user.getId());
        user.setRoles(roles);
        user.setRoleIds(roles.stream().map(SysRole::getId).toArray(Long[]::new));
        // The SysUser becomes the principal that ShiroUtils and doGetAuthorizationInfo cast back.
        // The credentials are the submitted password, because login has already compared the hash
        // or thrown.
        return new SimpleAuthenticationInfo(user, password, getName());
    }
}
