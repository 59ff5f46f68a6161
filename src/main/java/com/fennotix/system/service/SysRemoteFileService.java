package com.fennotix.system.service;

import com.fennotix.base.PageData;
import com.fennotix.system.dto.SysRemoteFileDto;

import org.springframework.stereotype.Service;

/**
 * 远程文件(七牛) 服务层
 */
@Service
public class SysRemoteFileService {

    public PageData<SysRemoteFileDto> getRemoteFilePage(String bucketName, String prefix, Integer limit, String marker) {
        throw new UnsupportedOperationException("未实现");
    }

    public int deleteRemoteFile(String bucketName, String[] keys) {
        throw new UnsupportedOperationException("未实现");
    }
}
