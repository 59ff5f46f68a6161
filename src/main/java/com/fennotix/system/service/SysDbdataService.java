/*
 * Records database backups, uploads them to Qiniu and restores from them. Both @Async methods look
 * the record up by id. They run on Spring's task executor, enabled in TinyApplication, only when
 * called through this bean's proxy.
 */
package com.fennotix.system.service;

import cn.hutool.core.io.FileUtil;

import com.fennotix.base.BaseService;
import com.fennotix.common.utils.MysqlUtils;
import com.fennotix.component.qiniu.QiniuUtil;
import com.fennotix.system.domain.SysDbdata;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 系统数据备份 服务层
 */
@Service
public class SysDbdataService extends BaseService<SysDbdata> {

    /**
     * 保存备份记录，返回id
     */
    public Long saveBackUp(String fileName, String filePath) {
        SysDbdata data = new SysDbdata();
        data.setFileName(fileName);
        data.setFilePath(filePath);
        insertNonEmptyObjCommon(data);
        // The id is read back from the saved object, so this relies on the insert filling in the
        // generated key.
        return data.getId();
    }

    /**
     * 已配置七牛时上传备份文件，记录远程路径
     */
    @Async
    public void pushBackupFileAsync(Long id, String fileName, String filePath) {
        if (QiniuUtil.enabled()) {
            SysDbdata data = selectObjByIdCommon(id);
            data.setRemotePath(QiniuUtil.upload(FileUtil.readBytes(filePath), "backup/" + fileName));
            updateNonEmptyObjByIdCommon(data);
        }
    }

    /**
     * 还原数据库，还原次数加一
     */
    @Async
    public void restoreDbAsync(Long id) {
        SysDbdata data = selectObjByIdCommon(id);
        MysqlUtils.dbRestore(data.getFilePath());
        // The restore is counted only after dbRestore returns normally; an exception there leaves
        // the count unchanged.
        data.setRestoreCount(data.getRestoreCount() + 1);
        updateNonEmptyObjByIdCommon(data);
    }
}
