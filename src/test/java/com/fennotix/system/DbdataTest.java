/*
 * Tests database backup and restore and the license refresh endpoint through MockMvc as the admin
 * user, checking results both in the JSON replies and straight in the database via jdbc. The
 * backup test fakes a Windows host through the os.name system property, then checks a row deleted
 * after backup comes back after restore. The license test runs once with no license and once with
 * a badly signed one.
 */
package com.fennotix.system;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.SecureUtil;

import com.alibaba.fastjson.JSONObject;
import com.fennotix.TinyTestBase;
import com.fennotix.common.config.SysBusinessConfig;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * 数据备份还原、授权信息测试
 */
class DbdataTest extends TinyTestBase {

    @Test
    void backupAndRestore() throws Exception {
        MockHttpSession admin = login("admin", "admin123");
        // On a non-Windows host, backup is refused with this message before any file is written.
        assertEquals("该功能仅能在windows系统中使用", json(post("/system/sysDbdata/backup").session(admin)).getString("msg"));
        // Starts one process while os.name still holds its real value, so process launching is set
        // up before the property is overwritten below.
        new ProcessBuilder("true").start().waitFor();
        String os = System.getProperty("os.name"), del = "delete from sys_common_var where var_key = 'h6'";
        System.setProperty("os.name", "Windows");
        try {
            // Marker row: it is deleted after the backup, and its return proves the restore ran.
            jdbc.update("insert into sys_common_var (var_key) values ('h6')");
            json(post("/system/sysDbdata/backup").session(admin));
            Map<String, Object> row = jdbc.queryForMap("select id, file_path from sys_dbdata order by id desc limit 1");
            assertTrue(FileUtil.readUtf8String((String) row.get("file_path")).contains("CREATE TABLE `sys_"));
            jdbc.update(del);
            json(post("/system/sysDbdata/restore").param("id", "" + row.get("id")).session(admin));
            // Sums restore_count and the number of marker rows: 0 + 0 before the restore finishes,
            // 1 + 1 = 2 after it.
            String where = " from sys_dbdata where id = " + row.get("id"), restored = "select restore_count + (select count(*) from sys_common_var where var_key = 'h6')" + where;
            // Restore runs in the background, so this polls up to 100 times at 200 ms, about 20
            // seconds.
            for (int i = 0; i < 100 && jdbc.queryForObject(restored, Integer.class) < 2; i++) {
                Thread.sleep(200);
            }
            assertEquals(2, jdbc.queryForObject(restored, Integer.class));
            FileUtil.del((String) row.get("file_path"));
            // With the backup file deleted, restore fails with message plus data "refresh" and
            // clears the row's file_exist flag.
            JSONObject res = json(post("/system/sysDbdata/restore").param("id", "" + row.get("id")).session(admin));
            assertEquals("备份文件不存在refresh", res.getString("msg") + res.get("data"));
            assertEquals(0, jdbc.queryForObject("select file_exist" + where, Integer.class));
        } finally {
            // The finally block always puts os.name back and removes the marker, even when an
            // assertion fails.
            System.setProperty("os.name", os);
            jdbc.update(del);
        }
    }

    @Test
    void license() throws Exception {
        MockHttpSession admin = login("admin", "admin123");
        File lic = new File(SysBusinessConfig.getLicensePath());
        try {
            // A null entry means no license file or key. The other entry adds a 128-byte signature
            // not made with the key generated below, so verification must fail.
            for (String sign : new String[] {null, ",signature:'" + Base64.encode(new byte[128]) + "'"}) {
                if (sign != null) {
                    // The setter is called on a new instance yet affects the refresh endpoint, so
                    // the key is held beyond this object.
                    new SysBusinessConfig().setLicensePublicKey(SecureUtil.rsa().getPublicKeyBase64());
                    FileUtil.writeUtf8String("{licensee:'h6',expireDate:'2099-12-31'" + sign + "}", lic);
                }
                JSONObject data = json(post("/system/config/refreshLicense").session(admin)).getJSONObject("data");
                assertEquals(sign == null ? "false无授权文件或验签公钥" : "false授权文件验签失败", data.get("licensed") + data.getString("reason"));
            }
        } finally {
            // Undoes the key and license file set up above, so other tests do not see them.
            new SysBusinessConfig().setLicensePublicKey("");
            FileUtil.del(lic);
        }
    }
}
