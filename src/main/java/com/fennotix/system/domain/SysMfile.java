/*
 * Data holder for a stored file's metadata, including where the file lives and two 0/1 flags for
 * remote storage and validity; BaseEntity supplies the shared columns.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

/**
 * 文件
 */
public class SysMfile extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 文件名 */
    private String fileName;
    /** 文件类型 */
    private String fileType;
    /** 文件大小 */
    private Long fileSize;
    /** 所属业务 */
    private String business;
    /** 文件路径 */
    private String filePath;
    /** 是否远程(0否 1是) */
    private Integer remote;
    /** 是否有效(0否 1是) */
    private Integer valid;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileType() { return fileType; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    /**
     * fileSize is a boxed Long, so an unset size is null rather than 0.
     */
    public Long getFileSize() { return fileSize; }
    public void setFileSize(Long fileSize) { this.fileSize = fileSize; }
    public String getBusiness() { return business; }
    public void setBusiness(String business) { this.business = business; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    /**
     * remote and valid use 0 for no and 1 for yes; nothing in this class rejects other values.
     */
    public Integer getRemote() { return remote; }
    public void setRemote(Integer remote) { this.remote = remote; }
    public Integer getValid() { return valid; }
    public void setValid(Integer valid) { this.valid = valid; }
}
