/*
 * Tests login and account locking, the generic data layer, and data-scope computation, all against
 * the running application. Login and permission checks go through the mock client. BaseService
 * methods are called directly on concrete services, using random keys or time-based ids so that
 * repeated runs do not collide. Data scope is computed inside a Shiro subject built by hand from
 * one user with one role.
 */
package com.fennotix.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;

import com.fennotix.TinyTestBase;
import com.fennotix.system.domain.SysCommonVar;
import com.fennotix.system.domain.SysRegion;
import com.fennotix.system.domain.SysRole;
import com.fennotix.system.domain.SysUser;
import com.fennotix.system.service.SysCommonVarService;
import com.fennotix.system.service.SysRegionService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

/**
 * 登录、通用数据层、数据权限
 */
class BaseLayerTest extends TinyTestBase {

    @Autowired
    private SysCommonVarService commonVarService;
    @Autowired
    private SysRegionService regionService;
    @Autowired
    private BeanService beanService;
    @Autowired
    private SecurityManager securityManager;

    private int login(String username, String password, MockHttpSession session) throws Exception {
        // Returns the response code: 0 for success and 500 for failure, as the assertions use it.
        return json(post("/login").session(session).param("username", username).param("password", password)).getIntValue("code");
    }

    @Test
    void loginLockAndUnlock() throws Exception {
        // Failed-login records for 'test' are counted first, because earlier runs leave rows
        // behind.
        String count = "SELECT COUNT(*) FROM sys_logininfor WHERE login_name = 'test' AND status = 1";
        long failed = jdbc.queryForObject(count, Long.class);
        MockHttpSession admin = login("admin", "admin123");
        assertEquals(0, json(post("/system/config/list").session(admin)).getIntValue("code"));
        // Without a session the request is redirected (302) instead of answered with JSON.
        assertEquals(302, mvc.perform(post("/system/config/list")).andReturn().getResponse().getStatus(), "未登录转到登录页");
        // Five wrong passwords add five failure records and lock the account.
        for (int i = 0; i < 5; i++) {
            assertEquals(500, login("test", "wrong", new MockHttpSession()));
        }
        assertEquals(failed + 5, jdbc.queryForObject(count, Long.class));
        assertEquals(500, login("test", "test123", new MockHttpSession()), "第6次即使密码正确也被拒绝");
        // The admin unlock endpoint lifts the lock, so the correct password then succeeds.
        json(post("/monitor/logininfor/unlock").session(admin).param("loginName", "test"));
        MockHttpSession user = new MockHttpSession();
        assertEquals(0, login("test", "test123", user));
        // 普通用户没有的权限：得到拒绝而不是异常
        assertEquals("没有权限，请联系管理员授权", json(post("/system/sysDbdata/list").session(user)).getString("msg"));
    }

    @Test
    void assistAndPaging() {
        // A random key isolates this run's three rows from all others.
        String key = IdUtil.fastSimpleUUID();
        for (int i = 1; i <= 3; i++) {
            SysCommonVar var = new SysCommonVar();
            var.setVarKey(key);
            var.setVarName("n" + i);
            var.setVarType(i);
            commonVarService.insertNonEmptyObjCommon(var);
            // Insert writes the generated id back to the object and fills in the creator.
            assertTrue(var.getId() != null && var.getCreateBy() != null);
        }
        // A null, a blank and an empty value are passed. The total of 3 below shows that these
        // conditions do not exclude the inserted rows.
        Assist assist = Assist.getInstance().andEq("varKey", key).andEq("varType", null).andLike("varName", " ").andLlike("varValue", "");
        // Descending by var_name puts n3 first.
        assist.order("var_name", false).setOrder();
        PageData<SysCommonVar> page = commonVarService.selectObjsCommon(assist, 1, 2);
        assertEquals(3, page.getTotal());
        assertEquals("n3", page.getRows().get(0).getVarName());
        assertEquals(2, page.getRows().size());
        SysCommonVar first = commonVarService.selectObjsCommon(Assist.getInstance().andEq("varKey", key).andEq("varType", 1)).get(0);
        // With no id to exclude, the existing rows make the key not unique.
        assertFalse(commonVarService.isUniqueCommon(null, "varKey", key));
        // Excluding first's own id, no other row has varType 1.
        assertTrue(commonVarService.isUniqueCommon(first.getId(), "varKey", key, Map.of("varType", 1)), "排除自身");
        assertFalse(commonVarService.isUniqueCommon(first.getId(), "varKey", key, Map.of("varType", 2)));
    }

    @Test
    void regionNodes() {
        // A base between 900000 and 1799990 that ends in 0, so base, base+1 and base+2 are
        // unlikely to clash with other runs. They form a chain under region 86.
        long base = 900000 + System.nanoTime() % 90000 * 10;
        for (long id = base; id < base + 3; id++) {
            SysRegion region = new SysRegion();
            region.setId(id);
            region.setParentId(id == base ? 86 : id - 1);
            regionService.insertNonEmptyObjCommon(region);
        }
        // Explicit ids survive insert, because the generated key is only used when the id is null.
        assertEquals(base + 2, regionService.selectObjByIdCommon(base + 2).getId(), "给定的ID保留");
        // Descendants come back in level order with the start id first.
        assertEquals(List.of(base, base + 1, base + 2), regionService.selectNodesIdCommon(base, false, true));
        // Ancestors run upward from the nearest: base+1, base, 86, then the existing rows 1 and 0.
        assertEquals(List.of(base + 1, base, 86L, 1L, 0L), regionService.selectNodesIdCommon(base + 2, true, false));
        // removeChilds returns 2 for the two descendants, and the root is then deleted by id.
        assertEquals(2, regionService.removeChilds(String.valueOf(base)));
        regionService.deleteObjsByIdsCommon(List.of(base));
    }

    @Test
    void dataScopeDeptIds() {
        // User 2 in dept 101: data scope 1 gives null, 3 gives only 101, 4 adds 102, and 5 gives
        // -1 with the user id 2.
        assertNull(scope(1L, 1));
        assertEquals(Set.of(101L), scope(2L, 3));
        assertEquals(Set.of(101L, 102L), scope(2L, 4));
        assertEquals(Set.of(-1L, 2L), scope(2L, 5));
    }

    private Set<Long> scope(Long userId, int dataScope) {
        SysRole role = new SysRole();
        role.setDataScope(dataScope);
        SysUser user = new SysUser();
        user.setId(userId);
        user.setDeptId(101L);
        user.setRoles(CollUtil.newArrayList(role));
        // An authenticated subject built without a login lets getDataScopeDeptIds see this user as
        // the current subject while execute runs.
        Subject subject = new Subject.Builder(securityManager).principals(new SimplePrincipalCollection(user, "test")).authenticated(true).buildSubject();
        Set<Long> ids = subject.execute(() -> beanService.getDataScopeDeptIds());
        // Copied into a set so the comparison ignores order.
        return ids == null ? null : new HashSet<>(ids);
    }
}
