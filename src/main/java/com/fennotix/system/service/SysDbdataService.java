package com.fennotix.system.service;

import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysDbdata;

import org.springframework.stereotype.Service;

/**
 * 系统数据备份 服务层
 */
@Service
public class SysDbdataService extends BaseService<SysDbdata> {

    public Long saveBackUp(String fileName, String filePath) {
        throw new UnsupportedOperationException("未实现");
    }

    public void pushBackupFileAsync(Long id, String fileName, String filePath) {
        throw new UnsupportedOperationException("未实现");
    }

    public void restoreDbAsync(Long id) {
        throw new UnsupportedOperationException("未实现");
    }
}
