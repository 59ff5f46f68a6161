/*
 * Lists and batch-deletes objects in a Qiniu bucket through QiniuUtil, keeping no database
 * records.
 */
package com.fennotix.system.service;

import com.fennotix.base.PageData;
import com.fennotix.common.core.page.TableDataInfo;
import com.fennotix.component.qiniu.QiniuUtil;
import com.fennotix.system.dto.SysRemoteFileDto;
import com.qiniu.storage.model.FileListing;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 远程文件(七牛) 服务层
 */
@Service
public class SysRemoteFileService {

    /**
     * 列举空间文件，下一页的标记放在表格数据的msg(为空即没有下一页)
     */
    public PageData<SysRemoteFileDto> getRemoteFilePage(String bucketName, String prefix, Integer limit, String marker) {
        // The trailing null is the delimiter, so keys are listed flat instead of grouped into
        // folders.
        FileListing listing = QiniuUtil.call(m -> m.listFiles(bucketName, prefix, marker, limit, null));
        List<SysRemoteFileDto> rows = Arrays.stream(listing.items).map(SysRemoteFileDto::new).toList();
        // The total is only this page's size, because a listing carries no overall count; clients
        // page by marker instead.
        return new PageData<SysRemoteFileDto>(rows, rows.size()) {
            @Override
            public TableDataInfo toTableData() {
                TableDataInfo data = super.toTableData();
                // Clients send msg back as the marker to fetch the next page.
                data.setMsg(listing.marker);
                return data;
            }
        };
    }

    /**
     * 批量删除，返回删除数
     */
    public int deleteRemoteFile(String bucketName, String[] keys) {
        return QiniuUtil.delete(bucketName, keys);
    }
}
