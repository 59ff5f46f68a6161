/*
 * Answers questions about the current session for shared code through the BeanService contract:
 * login state and user fields come from ShiroUtils, beans from SpringUtils, and dictionary maps
 * from the dictionary data service. Its main logic turns the current user's roles into a set of
 * department ids that limits which data a query may reach, where null stands for all data.
 */
package com.fennotix.management.controller.common;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;

import com.fennotix.base.BeanService;
import com.fennotix.base.dto.SysUserDto;
import com.fennotix.common.utils.spring.SpringUtils;
import com.fennotix.framework.util.ShiroUtils;
import com.fennotix.system.domain.SysRole;
import com.fennotix.system.domain.SysRoleDept;
import com.fennotix.system.domain.SysUser;
import com.fennotix.system.service.SysDeptService;
import com.fennotix.system.service.SysDictDataService;
import com.fennotix.system.service.SysRoleDeptService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BeanServiceImpl implements BeanService {

    @Autowired
    private SysRoleDeptService roleDeptService;
    @Autowired
    private SysDeptService deptService;
    @Autowired
    private SysDictDataService dictDataService;

    @Override
    public <T> T getLoginUserField(String fieldName) {
        SysUser user = ShiroUtils.getSysUser();
        if(Objects.nonNull(user)){
            // Reads the field reflectively by name, and the cast is unchecked, so a wrong T only
            // fails with ClassCastException where the caller assigns the result.
            return (T) BeanUtil.getFieldValue(user,fieldName);
        } else {
            return null;
        }
    }

    @Override
    public boolean isLogin() {
        return ShiroUtils.isLogin();
    }

    @Override
    public String getLoginUserName() {
        return ShiroUtils.getLoginName();
    }

    @Override
    public Long getLoginUserId() {
        return ShiroUtils.getUserId();
    }

    @Override
    public <T> T getBean(String name) {
        return SpringUtils.getBean(name);
    }

    @Override
    public <T> T getBean(Class<T> clz) {
        return SpringUtils.getBean(clz);
    }

    @Override
    public Set<Long> getDataScopeDeptIds() {
        SysUser currUser = ShiroUtils.getSysUser();

        //判断当前用户是否是admin
        if(null == currUser || currUser.isAdmin()){
            // No logged-in user and admin users both get null, the same answer as a role with
            // scope 1, so callers apply no department limit.
            return null;
        }
        // A user with no roles skips both loops and gets an empty set, not null.
        List<SysRole> roles = currUser.getRoles();
        Set<Long> dataScopeDeptIds = new HashSet<>();

        //判断范围
        //1：所有数据权限；2：自定义数据权限；3：本部门数据权限；4：本部门及以下数据权限；5：仅本人数据权限
        for (SysRole role : roles) {
            // Scope 1 on any role wins over every other role, so this is checked in its own pass
            // before any ids are collected.
            if(1 == role.getDataScope()){
                return null;
            }
        }
        for (SysRole role : roles) {
            if(2 == role.getDataScope()){
                // This uses all of the user's role ids, not only the role being looked at, and the
                // result is the same no matter how many roles have scope 2.
                Long[] roleIds = currUser.getRoleIds();
                Set<Long> roleIdSet = CollUtil.newHashSet(roleIds);
                List<SysRoleDept> rdAllList = roleDeptService.getAll();
                Set<Long> deptIds = rdAllList.stream().filter(b->roleIdSet.contains(b.getRoleId())).map(SysRoleDept::getDeptId).collect(Collectors.toSet());
                dataScopeDeptIds.addAll(deptIds);
            } else if(3 == role.getDataScope()){
                dataScopeDeptIds.add(currUser.getDeptId());
            } else if(4 == role.getDataScope()){
                Long currDeptId = currUser.getDeptId();
                // The department list comes from the department service starting at the user's own
                // department, with the two flags passed as shown.
                List<Long> deptIds = deptService.selectNodesIdCommon(currDeptId,false,true);
                dataScopeDeptIds.addAll(deptIds);
            } else if(5 == role.getDataScope()){
                //这种情形，缩小部门范围，使其不会选择到任何数据，使人员id作为过滤条件
                dataScopeDeptIds.add(-1L);
            }
        }

        //代表只按userId查询进行数据控制
        if(dataScopeDeptIds.size() == 1 && dataScopeDeptIds.contains(-1L)){
            // -1 is only alone when every role has scope 5, so {-1} becomes {-1, userId}, and -1
            // still matches no department; scopes 5 and 3 together give {-1, deptId} with no user
            // id added.
            dataScopeDeptIds.add(currUser.getId());
        }

        return dataScopeDeptIds;
    }

    /**
     * Null for admins and when nobody is logged in.
     */
    @Override
    public Long[] getCurrentRoleIds() {
        SysUser currUser = ShiroUtils.getSysUser();
        if (Objects.nonNull(currUser) && !currUser.isAdmin()) {
            return currUser.getRoleIds();
        }
        return null;
    }

    @Override
    public SysUserDto getLoginUser() {
        SysUserDto dto = new SysUserDto();
        SysUser user = ShiroUtils.getSysUser();
        if(Objects.nonNull(user)){
            dto.setId(user.getId());
            dto.setDeptId(user.getDeptId());
            dto.setLoginName(user.getLoginName());
            dto.setUserName(user.getUserName());
            dto.setUserType(user.getUserType());
            dto.setEmail(user.getEmail());
            dto.setPhonenumber(user.getPhonenumber());
            dto.setSex(user.getSex());
        } else {
            // Always returns a DTO; with no session only the login name is set, to "system", and
            // every other field is left unset.
            dto.setLoginName("system");
        }
        return dto;
    }

    @Override
    public Map<Integer,String> getDictDataMap(String dictType) {
        return dictDataService.getDictDataMap(dictType);
    }


}
