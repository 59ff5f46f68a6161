/*
 * Drives back-office pages with an admin session opened before each test. It covers page
 * rendering, list filters, add/edit/remove, export files and special operations on each page. The
 * suffix s, taken from nanoTime, makes names, keys and ids unique across runs. Helpers post
 * name/value pairs and parse JSON. listExportRemove checks a list, its export file and removal of
 * its first row in one step, and exported counts the rows of an export spreadsheet. Some cases log
 * in as the ordinary test user to check what non-admins may do.
 */
package com.fennotix.management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.TinyTestBase;
import com.fennotix.common.config.SysBusinessConfig;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 后台页面：打开，列表筛选、保存、删除、导出及特殊操作
 */
public class AdminPagesTest extends TinyTestBase {

    /**
     * At most 6 digits. With JUnit's default per-method lifecycle, each test gets its own instance
     * and so its own value.
     */
    private final String s = System.nanoTime() % 999999 + "";
    private MockHttpSession admin;

    @BeforeEach
    public void setUp() throws Exception {
        // A fresh admin login before every test, so no test depends on another's session.
        admin = login("admin", "admin123");
    }

    private String call(MockHttpServletRequestBuilder req, String... kv) throws Exception {
        for (int i = 0; i < kv.length; i += 2) {
            req.param(kv[i], kv[i + 1]);
        }
        // Returns the raw body, because some endpoints answer with plain text such as "false"
        // instead of JSON.
        return mvc.perform(req).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    private String call(String url, String... kv) throws Exception {
        return call(post(url).session(admin), kv);
    }

    private JSONObject js(String url, String... kv) throws Exception {
        return JSON.parseObject(call(url, kv));
    }

    private JSONObject first(String base, String... filter) throws Exception {
        // Fails if the filtered list is empty.
        return js(base + "/list", filter).getJSONArray("rows").getJSONObject(0);
    }

    /** 按条件列表、导出(文件存在)、删除第一行(少一条)，返回该行 */
    private JSONObject listExportRemove(String base, String... filter) throws Exception {
        JSONObject list = js(base + "/list", filter), row = list.getJSONArray("rows").getJSONObject(0);
        // Export returns the file name in msg, and the file lives under download/ in the profile
        // directory.
        assertTrue(FileUtil.exist(SysBusinessConfig.getProfile() + "/download/" + js(base + "/export", filter).getString("msg")));
        call(base + "/remove", "ids", row.getString("id"));
        // The total drops by exactly one; base is the failure message.
        assertEquals(list.getLongValue("total") - 1, js(base + "/list", filter).getLongValue("total"), base);
        return row;
    }

    /** 导出文件的行数(含表头) */
    private int exported(MockHttpSession session, String url, String... kv) throws Exception {
        String file = JSON.parseObject(call(post(url + "/export").session(session), kv)).getString("msg");
        try (ExcelReader reader = ExcelUtil.getReader(FileUtil.file(SysBusinessConfig.getProfile(), "download", file))) {
            // read returns every row including the header, so the count is data rows plus one.
            return reader.read().size();
        }
    }

    @Test
    public void pagesRender() throws Exception {
        // "~" is shorthand for /system/, expanded before the loop.
        String urls = "/login /index ~config ~config/add ~config/edit/14 ~region ~region/add/86 ~region/edit/86 "
                + "/monitor/logininfor /monitor/sysRuntimeError ~mfile ~mfile/add ~mfile/detail/0 ~remoteFile";
        // Each of these bases adds its list, add and edit/0 pages.
        for (String b : "/front/frontUser ~sysCommonVar ~sysDbdata ~sysTemplate".split(" ")) {
            urls += " " + b + " " + b + "/add " + b + "/edit/0";
        }
        for (String url : urls.replace("~", "/system/").split(" ")) {
            // A rendered page must not be a JSON error body, which would contain "code".
            assertFalse(call(get(url).session(admin)).contains("\"code\""), url);
        }
    }

    @Test
    public void frontUserAndCommonVar() throws Exception {
        String n = "u" + s, u = "/front/frontUser", v = "/system/sysCommonVar";
        String[] login = { "loginName", n, "password", "pw" };
        // An account added by the admin can log in through the front API.
        call(u + "/add", login);
        assertEquals(0, js("/api/frontUser/login", login).get("code"));
        // 修改时密码留空则不改
        call(u + "/edit", "id", first(u, "loginName", n).getString("id"), "loginName", n, "password", "");
        assertEquals(0, js("/api/frontUser/login", login).get("code"));
        // With an empty id, an existing login name is reported as not unique.
        assertEquals("false", call(u + "/isUnique", "id", "", "name", "loginName", "value", n));
        listExportRemove(u, "loginName", n);

        call(v + "/add", "varKey", n, "varType", "1");
        // others adds varType=2 as an extra condition, and no row with this key has type 2.
        assertEquals("true", call(v + "/isUnique", "id", "0", "name", "varKey", "value", n, "others", "varType=2"));
        listExportRemove(v, "varKey", n);
    }

    @Test
    public void config() throws Exception {
        String k = "k" + s, c = "/system/config";
        call(c + "/add", "configName", "n" + k, "configKey", k, "configValue", "1", "configType", "0");
        // Adding the same key again is rejected with a message ending in the already-exists text.
        assertTrue(js(c + "/add", "configKey", k).getString("msg").endsWith("已存在"));
        // A newly added config is loaded into SysBusinessConfig right away.
        assertEquals("1", SysBusinessConfig.get(k));

        MockHttpSession test = login("test", "test123");
        // The test user's list contains only configType 0 rows.
        String rows = call(post(c + "/list").session(test), "pageSize", "99");
        assertTrue(rows.contains("\"configType\":0") && !rows.contains("\"configType\":1"));
        assertTrue(call(get(c + "/edit/14").session(test)).contains("\"onlyValue\""));
        // 非管理员只改普通参数的键值
        call(post(c + "/edit").session(test), "id", first(c, "configKey", k).getString("id"), "configKey", k + "x", "configValue", "3");
        // The value changes. The later lookup by k at the end shows the requested key change was
        // ignored.
        assertEquals("3", SysBusinessConfig.get(k));
        // The test user may not edit config 11, so the request gives 500.
        assertEquals(500, JSON.parseObject(call(post(c + "/edit").session(test), "id", "11", "configValue", "Tiny")).get("code"));
        // 不分页时导出全部，名称按包含查询，结束日期当天也在内；非管理员不导出内置参数
        assertEquals(jdbc.queryForObject("SELECT COUNT(*) + 1 FROM sys_config", Integer.class), exported(admin, c));
        // A header plus the one matching row; today's end date still includes today's record.
        assertEquals(2, exported(admin, c, "configName", k, "params[endTime]", DateUtil.today()));
        try {
            // Grants export to role 2 only for this check. The finally block revokes it so other
            // tests see the usual permissions.
            jdbc.update("UPDATE sys_role SET perms = CONCAT(perms, ',system:config:export') WHERE id = 2");
            assertEquals(jdbc.queryForObject("SELECT COUNT(*) + 1 FROM sys_config WHERE config_type = 0", Integer.class), exported(login("test", "test123"), c));
        } finally {
            jdbc.update("UPDATE sys_role SET perms = REPLACE(perms, ',system:config:export', '') WHERE id = 2");
        }
        listExportRemove(c, "configKey", k);
    }

    @Test
    public void region() throws Exception {
        // c is a country id and p is its child with a trailing 1, e.g. s 1234 gives 91234 and
        // 912341.
        String c = "9" + s, p = c + "1", r = "/system/region";
        call(r + "/add", "id", c, "title", "c" + s, "type", "1");
        assertEquals("false", call(r + "/checkIdUnique", "id", c));
        call(r + "/add", "id", p, "title", "p", "type", "2", "parentId", c);
        // Added without an id, so its id is generated.
        call(r + "/add", "title", "a", "type", "3", "parentId", p);
        JSONObject list = js(r + "/list", "parentId", p);
        // Listing under p gives one row, backPid c and addPid p.
        assertEquals("1," + c + "," + p, list.get("total") + "," + list.get("backPid") + "," + list.get("addPid"));
        // The country has one direct child.
        assertEquals(1, js(r + "/countSubSysRegion", "pid", c).getIntValue("num"));
        // The test user cannot remove child regions.
        assertEquals(500, JSON.parseObject(call(post(r + "/removeChilds/" + c).session(login("test", "test123")))).get("code"));
        // Removes both descendants of c.
        assertEquals(2, js(r + "/removeChilds/" + c).getIntValue("data"));
        JSONObject country = listExportRemove(r, "title", "c" + s);
        // The removed country row reports its own id as countryCode and 1 as parentId.
        assertEquals(c + ",1", country.get("countryCode") + "," + country.get("parentId"));
    }

    @Test
    public void logininforAndRuntimeError() throws Exception {
        String n = "x" + s, e = "/monitor/sysRuntimeError";
        // Eleven failed logins for a name that has no account.
        for (int i = 0; i < 11; i++) {
            login(n, "bad");
        }
        // 11 failure records plus the header give 12 spreadsheet rows.
        assertEquals(12, exported(admin, "/monitor/logininfor", "loginName", n));
        listExportRemove("/monitor/logininfor", "loginName", n, "status", "1", "params[beginTime]", "2000-01-01");

        call("/system/region/list", "parentId", "999999");
        // A blank processed filter and descending id order put the newest error first.
        String[] last = { "processed", "", "orderByColumn", "id", "isAsc", "desc" };
        String id = first(e, last).getString("id");
        // oldProcessed and oldRemarkFlag give the state seen before the edit: "empty" when there
        // was no remark, otherwise the remark's MD5, as the next edit sends.
        call(e + "/edit", "id", id, "processed", "1", "remark", s, "params[oldProcessed]", "0", "params[oldRemarkFlag]", "empty");
        // The edit page carries the MD5 of the stored remark.
        assertTrue(call(get(e + "/edit/" + id).session(admin)).contains(SecureUtil.md5(s)));
        // Marking an error processed records the admin as the processor.
        assertEquals("admin", jdbc.queryForObject("SELECT processe_by FROM sys_runtime_error WHERE id = " + id, String.class));
        // Setting processed back to 0 clears the processor but keeps the remark, as the final
        // assertion checks.
        call(e + "/edit", "id", id, "processed", "0", "remark", s, "params[oldProcessed]", "1", "params[oldRemarkFlag]", SecureUtil.md5(s));
        JSONObject err = listExportRemove(e, last);
        assertEquals(id + ",null," + s, err.get("id") + "," + err.get("processeBy") + "," + err.get("remark"));
    }

    @Test
    public void dbdataMfileTemplate() throws Exception {
        String f = "d" + s, m = "/system/mfile", t = "/system/sysTemplate";
        // A record with restoreCount 3 is expected to be the newest match for the filter
        // restoreCount 2.
        call("/system/sysDbdata/add", "fileName", f, "restoreCount", "3");
        assertEquals(f, listExportRemove("/system/sysDbdata", "params[restoreCount]", "2", "orderByColumn", "id", "isAsc", "desc").get("fileName"));

        call(m + "/add", "fileName", f, "business", f);
        // getDataList returns the file added under this business.
        assertEquals(1, js(m + "/getDataList", "business", f).getJSONArray("dataList").size());
        listExportRemove(m, "fileName", f, "params[endTime]", DateUtil.today());

        // Lines of paramsConfig in name:remark form are stored as a JSON array, as the assertion
        // below shows.
        call(t + "/add", "type", "1", "name", f, "content", "c", "paramsConfig", "a:说明A\nb:说明B");
        // A second template with the same type and name is rejected.
        assertEquals("相同名称的模板已存在", js(t + "/add", "type", "1", "name", f).getString("msg"));
        assertEquals("[{\"name\":\"a\",\"remark\":\"说明A\"},{\"name\":\"b\",\"remark\":\"说明B\"}]",
                jdbc.queryForObject("SELECT params_config FROM sys_template WHERE name=?", String.class, f));
        // getContent returns the stored template content.
        assertEquals("c", js(t + "/getContent/" + first(t, "name", f).get("id")).getString("data"));
        listExportRemove(t, "name", f, "type", "1");
    }
}
