package com.fennotix.common.utils;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;

import com.fennotix.common.config.SysBusinessConfig;
import com.fennotix.common.utils.spring.SpringUtils;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.springframework.core.env.Environment;

/**
 * MySQL备份、还原工具：连接信息取自数据源设置
 */
public class MysqlUtils {

    public static boolean backupProgramExist() {
        return FileUtil.exist(SysBusinessConfig.getMysqlDumpPath());
    }

    public static boolean restoreProgramExist() {
        return FileUtil.exist(SysBusinessConfig.getMysqlRestorePath());
    }

    /**
     * 备份本库(备份记录表除外)到profile目录backup/下，返回"文件名+文件路径"
     */
    public static String dbBackUp() {
        String fileName = "tiny_" + DateUtil.format(DateUtil.date(), "yyyyMMddHHmmssSSS") + ".sql";
        File file = FileUtil.touch(FileUtil.file(SysBusinessConfig.getProfile(), "backup", fileName));
        run(SysBusinessConfig.getMysqlDumpPath(), file, true);
        return fileName + "+" + file.getAbsolutePath();
    }

    /**
     * 从备份文件还原本库
     */
    public static void dbRestore(String filePath) {
        run(SysBusinessConfig.getMysqlRestorePath(), new File(filePath), false);
    }

    private static void run(String program, File file, boolean dump) {
        Environment env = SpringUtils.getBean(Environment.class);
        URI uri = URI.create(env.getProperty("spring.datasource.url").substring(5));
        String db = uri.getPath().substring(1);
        ProcessBuilder builder = new ProcessBuilder(program, "-h", uri.getHost(), "-P", "" + (uri.getPort() < 0 ? 3306 : uri.getPort()),
                "-u", env.getProperty("spring.datasource.username"), "--password=" + env.getProperty("spring.datasource.password", "")).inheritIO();
        if (dump) {
            builder.command().addAll(List.of("--ignore-table=" + db + ".sys_dbdata", "--result-file=" + file.getAbsolutePath()));
        } else {
            builder.redirectInput(file);
        }
        builder.command().add(db);
        try {
            if (builder.start().waitFor() != 0) {
                throw new IllegalStateException("数据库程序执行失败：" + program);
            }
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
