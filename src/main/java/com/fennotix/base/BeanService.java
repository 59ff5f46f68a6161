/*
 * Contract through which the base layer gets the current user, beans, data-scope departments, role
 * ids and dictionary entries from the application; behavior depends entirely on the implementing
 * class.
 */
package com.fennotix.base;

import com.fennotix.base.dto.SysUserDto;

import java.util.Map;
import java.util.Set;

/**
 * 基础服务所需的登录用户、数据权限等信息，由应用实现
 */
public interface BeanService {

    <T> T getLoginUserField(String fieldName);

    boolean isLogin();

    String getLoginUserName();

    Long getLoginUserId();

    <T> T getBean(String name);

    <T> T getBean(Class<T> clz);

    /** 数据权限部门ID，null为不限 */
    Set<Long> getDataScopeDeptIds();

    Long[] getCurrentRoleIds();

    /** 当前登录用户，未登录时登录名为system */
    SysUserDto getLoginUser();

    Map<Integer, String> getDictDataMap(String dictType);
}
