/*
 * Saves uploads to Qiniu or the local profile directory and records each one as a SysMfile row
 * marked valid. Both save methods go through saveFile, and the stored remote flag later decides
 * which storage each async job uses. checkFilesAsync marks rows invalid when their file is gone,
 * and cleanFilesAsync deletes invalid rows together with their files.
 */
package com.fennotix.system.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.func.Func0;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.fennotix.base.Assist;
import com.fennotix.base.BaseService;
import com.fennotix.common.config.SysBusinessConfig;
import com.fennotix.component.qiniu.QiniuUtil;
import com.fennotix.system.domain.SysMfile;

import java.io.File;
import java.util.List;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件 服务层
 */
@Service
public class SysMfileService extends BaseService<SysMfile> {

    /**
     * 七牛参数已填写时存七牛，否则存本地profile目录
     */
    public SysMfile saveFileAuto(MultipartFile file, String business) {
        return saveFile(file, business, QiniuUtil.enabled());
    }

    public SysMfile saveFileQiniu(MultipartFile file, String business) {
        return saveFile(file, business, true);
    }

    /**
     * 按 业务/日期/UUID.扩展名 保存文件并记录
     */
    private SysMfile saveFile(MultipartFile file, String business, boolean remote) {
        // For example, business avatar and photo.png give avatar/<yyyyMMdd>/<32 hex chars>.png;
        // the random part keeps files with the same name apart.
        String key = business + "/" + DateUtil.date().toString("yyyyMMdd") + "/" + IdUtil.fastSimpleUUID() + "."
                + FileUtil.extName(file.getOriginalFilename());
        // Func0 lets the checked IOException from getBytes escape as an unchecked exception.
        byte[] data = ((Func0<byte[]>) file::getBytes).callWithRuntimeException();
        SysMfile mfile = new SysMfile();
        if (remote) {
            mfile.setFilePath(QiniuUtil.upload(data, key));
        } else {
            // filePath must be set before localFile reads it, so /profile/upload/k maps to
            // <profile>/upload/k.
            mfile.setFilePath("/profile/upload/" + key);
            FileUtil.writeBytes(data, localFile(mfile));
        }
        mfile.setFileName(file.getOriginalFilename());
        mfile.setFileType(file.getContentType());
        mfile.setFileSize(file.getSize());
        mfile.setBusiness(business);
        mfile.setRemote(remote ? 1 : 0);
        mfile.setValid(1);
        insertNonEmptyObjCommon(mfile);
        return mfile;
    }

    private File localFile(SysMfile mfile) {
        // Replaces the leading /profile with the configured profile directory; a path without that
        // prefix is appended unchanged.
        return new File(SysBusinessConfig.getProfile() + StrUtil.removePrefix(mfile.getFilePath(), "/profile"));
    }

    /**
     * 删除至多1000条无效记录及其文件
     */
    @Async
    public void cleanFilesAsync() {
        for (SysMfile mfile : selectListCommon(Assist.getInstance().andEq("valid", 0), 1, 1000)) {
            if (mfile.getRemote() == 1) {
                QiniuUtil.delete(SysBusinessConfig.getQiniuBucketFile(), QiniuUtil.key(mfile.getFilePath()));
            } else {
                FileUtil.del(localFile(mfile));
            }
            // The row is removed only after its file, so if a file delete throws, the loop stops
            // and the row stays for the next run.
            deleteObjsByIdsCommon(List.of(mfile.getId()));
        }
    }

    /**
     * 按文件是否还在设置有效标记(ids为空时检查至多1000条)
     */
    @Async
    public void checkFilesAsync(String ids) {
        // Blank ids checks page 1 of up to 1000 rows; otherwise an input like "3,7" loads rows 3
        // and 7, and an id that is not a number throws NumberFormatException.
        List<SysMfile> list = StrUtil.isBlank(ids) ? selectListCommon(Assist.getInstance(), 1, 1000)
                : StrUtil.split(ids, ',').stream().map(id -> selectObjByIdCommon(Long.valueOf(id))).toList();
        for (SysMfile mfile : list) {
            // valid follows whether the file exists right now, so a file that reappears gets 1
            // again, and a missing one gets 0 and becomes a target for cleanFilesAsync.
            mfile.setValid((mfile.getRemote() == 1 ? QiniuUtil.exists(mfile.getFilePath()) : localFile(mfile).isFile()) ? 1 : 0);
            updateNonEmptyObjByIdCommon(mfile);
        }
    }
}
