package com.fennotix.common.enums;

/**
 * 业务操作类型
 */
public enum BusinessType {
    /** 其它 */
    OTHER,
    /** 新增 */
    INSERT,
    /** 修改 */
    UPDATE,
    /** 删除 */
    DELETE,
    /** 导出 */
    EXPORT,
    /** 清空 */
    CLEAN,
    /** 上传 */
    UPLOAD,
    /** 备份 */
    BACKUP,
    /** 还原 */
    RESTORE
}
