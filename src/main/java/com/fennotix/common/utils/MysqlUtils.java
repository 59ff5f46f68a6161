/*
 * Backs up and restores the configured database by running external client programs, whose paths
 * come from SysBusinessConfig. Host, port, user, password and database name are read from the
 * Spring datasource properties. A dump writes the program's output to a new
 * millisecond-timestamped file under backup/ in the profile directory, and a restore feeds the
 * given file to the program's input. A non-zero exit or any launch failure becomes an
 * IllegalStateException.
 */
package com.fennotix.common.utils;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;

import com.fennotix.common.config.SysBusinessConfig;
import com.fennotix.common.utils.spring.SpringUtils;

import java.io.File;
import java.net.URI;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

/**
 * MySQL备份、还原工具
 */
public class MysqlUtils {

    public static boolean backupProgramExist() {
        return FileUtil.exist(SysBusinessConfig.getMysqlDumpPath());
    }

    public static boolean restoreProgramExist() {
        return FileUtil.exist(SysBusinessConfig.getMysqlRestorePath());
    }

    /**
     * 备份本库(备份记录表除外)到backup/，返回"文件名+文件路径"
     */
    public static String dbBackUp() {
        File file = FileUtil.touch(SysBusinessConfig.getProfile(), "backup/" + DateUtil.date().toString("yyyyMMddHHmmssSSS") + ".sql");
        run(SysBusinessConfig.getMysqlDumpPath(), file, true);
        return file.getName() + "+" + file.getAbsolutePath();
    }

    public static void dbRestore(String filePath) {
        run(SysBusinessConfig.getMysqlRestorePath(), new File(filePath), false);
    }

    private static void run(String program, File file, boolean dump) {
        DataSourceProperties ds = SpringUtils.getBean(DataSourceProperties.class);
        URI uri = URI.create(ds.getUrl().substring(5));
        String db = uri.getPath().substring(1);
        // getPort is -1 when the URL has no port, and max turns that into 0.
        ProcessBuilder pb = new ProcessBuilder(program, "-h" + uri.getHost(), "-P" + Math.max(uri.getPort(), 0),
                "-u" + ds.getUsername(), db).inheritIO();
        // 密码经环境变量传给程序，不出现在命令行中
        pb.environment().put("MYSQL_PWD", ds.getPassword());
        if (dump) {
            pb.command().add("--ignore-table=" + db + ".sys_dbdata");
        }
        try {
            // Dump redirects the program's output into the file and restore redirects its input
            // from it; everything else still goes to this process through inheritIO.
            if ((dump ? pb.redirectOutput(file) : pb.redirectInput(file)).start().waitFor() != 0) {
                throw new IllegalStateException(program + "执行失败");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
