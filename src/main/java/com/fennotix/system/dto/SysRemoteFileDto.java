/*
 * Read-only view of a Qiniu file listing entry that copies its key, size and MIME type and
 * converts the upload time to a Date.
 */
package com.fennotix.system.dto;

import com.qiniu.storage.model.FileInfo;

import java.util.Date;

/**
 * 远程文件
 */
public class SysRemoteFileDto {
    private String key;
    private Long size;
    private String mimeType;
    private Date putTime;

    /** 由七牛文件信息生成(上传时间单位100纳秒) */
    public SysRemoteFileDto(FileInfo info) {
        this.key = info.key;
        this.size = info.fsize;
        this.mimeType = info.mimeType;
        // Dividing 100-nanosecond units by 10000 gives milliseconds, so 25,000,000 becomes 2500
        // ms.
        this.putTime = new Date(info.putTime / 10000);
    }

    public String getKey() { return key; }
    public Long getSize() { return size; }
    public String getMimeType() { return mimeType; }
    public Date getPutTime() { return putTime; }
}
