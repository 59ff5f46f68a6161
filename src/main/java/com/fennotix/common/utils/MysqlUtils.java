package com.fennotix.common.utils;

/**
 * MySQL备份、还原工具
 */
public class MysqlUtils {

    public static boolean backupProgramExist() {
        throw new UnsupportedOperationException("未实现");
    }

    public static boolean restoreProgramExist() {
        throw new UnsupportedOperationException("未实现");
    }

    public static String dbBackUp() {
        throw new UnsupportedOperationException("未实现");
    }
}
