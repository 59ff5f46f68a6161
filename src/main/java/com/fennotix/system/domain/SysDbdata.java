/*
 * Data holder for one database backup record. SysDbdataService.saveBackUp fills in the file name
 * and path. pushBackupFileAsync adds the remote path after a Qiniu upload, and restoreDbAsync adds
 * one to the restore count after each restore.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

/**
 * 系统数据备份
 */
public class SysDbdata extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 文件名 */
    private String fileName;
    /** 文件路径 */
    private String filePath;
    /** 远程路径 */
    private String remotePath;
    /** 文件是否存在(0否 1是) */
    private Integer fileExist;
    /** 还原次数 */
    private Integer restoreCount;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getRemotePath() { return remotePath; }
    public void setRemotePath(String remotePath) { this.remotePath = remotePath; }
    public Integer getFileExist() { return fileExist; }
    public void setFileExist(Integer fileExist) { this.fileExist = fileExist; }
    /**
     * restoreDbAsync unboxes this value to add one, so stored rows need a non-null count.
     */
    public Integer getRestoreCount() { return restoreCount; }
    public void setRestoreCount(Integer restoreCount) { this.restoreCount = restoreCount; }
}
