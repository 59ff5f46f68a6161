/*
 * Tests file handling through MockMvc: local upload and serving, and uploads routed to a local
 * HTTP process through qiniu.* config keys. It also lists pages with markers and removes remote
 * files, then runs check and clean over sys_mfile, and finally tests an upload to an unreachable
 * host. The admin session in field s must be set before the helpers run, and the original config
 * is reloaded at the end.
 */
package com.fennotix.system;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import cn.hutool.core.net.NetUtil;

import com.alibaba.fastjson.JSONObject;
import com.fennotix.TinyTestBase;
import com.fennotix.common.config.SysBusinessConfig;
import com.fennotix.system.service.SysConfigService;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

/**
 * 文件：本地与七牛替身的上传、检查清理、列举删除
 */
class FileServiceTest extends TinyTestBase {

    @Autowired
    private SysConfigService configService;
    private MockHttpSession s;

    private JSONObject upload(String url, String field, String name) throws Exception {
        // Each upload sends the two-byte body "hi" with business "t" and type "2".
        return json(multipart(url).file(new MockMultipartFile(field, name, null, "hi".getBytes())).param("business", "t").param("type", "2").session(s));
    }

    private JSONObject list(String marker) throws Exception {
        // pageLimit 1 gives one entry per page, and marker picks up where the previous page ended.
        return json(post("/system/remoteFile/list").param("bucketName", "b").param("pageLimit", "1").param("marker", marker).session(s));
    }

    private void await(BooleanSupplier done) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 seconds, then asserts a last time so a timeout
        // fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private int count(String where, Object... args) {
        // The first two args fill the IN placeholders; any further args go to the appended where
        // clause.
        return jdbc.queryForObject("SELECT COUNT(*) FROM sys_mfile WHERE file_path IN (?, ?)" + where, Integer.class, args);
    }

    @Test
    void uploadCheckClean() throws Exception {
        s = login("admin", "admin123");
        String local = upload("/system/mfile/upload", "file", "a.txt").getJSONObject("data").getString("filePath");
        assertEquals("hi", mvc.perform(get(local)).andReturn().getResponse().getContentAsString());
        File file = new File(SysBusinessConfig.getProfile() + local.substring(8));

        // A free port, plus a folder named after it, where the started process keeps uploaded
        // objects.
        int port = NetUtil.getUsableLocalPort();
        String host = "http://127.0.0.1:" + port, dir = "target/qiniu" + port;
        var stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/QiniuStub.java", "" + port, dir).start();
        // Works on a copy so the live config map is left intact for the reload in finally.
        var configs = new HashMap<>(configService.getConfigMap());
        for (String key : "access.key,secret.key,bucket.file,domain.file,host.up,host.rs,host.rsf".split(",")) {
            // Host and domain keys point at the local process, and every other key gets "b", the
            // bucket name used by list and remove.
            configs.put("qiniu." + key, key.matches("host.*|domain.*") ? host : "b");
        }
        SysBusinessConfig.load(configs);
        try {
            // Waits until the port is taken, meaning the process is listening.
            await(() -> !NetUtil.isUsableLocalPort(port));
            String front = upload("/tiny/common/upload", "file", "a.png").getJSONObject("data").getString("frontPath");
            assertTrue(new File(dir, front.substring(host.length())).isFile());
            // nanoTime makes the template name differ on each run.
            assertEquals(0, upload("/system/sysTemplate/add", "templateFile", System.nanoTime() + ".xlsx").getIntValue("code"));
            assertEquals("文件模板只支持Excel文件", upload("/system/sysTemplate/add", "templateFile", "a.txt").getString("msg"));
            assertTrue(upload("/tiny/common/wangEditorUpload", "files", "w.png").getJSONArray("data").getString(0).startsWith(host + "/wangEditor/"));

            // The first page's msg carries the marker for the second page. The single entry there
            // is expected to be the template uploaded above.
            String key = list(list("").getString("msg")).getJSONArray("rows").getJSONObject(0).getString("key");
            assertTrue(key.startsWith("tinyTemplate/"));
            assertEquals(0, json(post("/system/remoteFile/remove").param("bucketName", "b").param("ids", front.substring(host.length() + 1) + "," + key)
                    .session(s)).getIntValue("code"));

            // With the local file gone and the remote object removed, check should mark both rows
            // valid=0.
            file.delete();
            json(post("/system/mfile/check").session(s));
            await(() -> count(" AND valid=0", local, front) == 2);
            // Recreated so clean has to delete the file along with both rows.
            file.createNewFile();
            json(post("/system/mfile/clean").session(s));
            await(() -> count("", local, front) == 0);
            assertFalse(file.exists());

            // Port 1 is expected to refuse connections, so the editor upload reports errno 1.
            configs.put("qiniu.host.up", "http://127.0.0.1:1");
            SysBusinessConfig.load(configs);
            assertEquals(1, upload("/tiny/common/wangEditorUpload", "files", "w.png").getIntValue("errno"));
        } finally {
            stub.destroy();
            SysBusinessConfig.load(configService.getConfigMap());
        }
    }
}
