package com.fennotix.system.service;

import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysMfile;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件 服务层
 */
@Service
public class SysMfileService extends BaseService<SysMfile> {

    public SysMfile saveFileAuto(MultipartFile file, String business) {
        throw new UnsupportedOperationException("未实现");
    }

    public SysMfile saveFileQiniu(MultipartFile file, String business) {
        throw new UnsupportedOperationException("未实现");
    }

    public void cleanFilesAsync() {
        throw new UnsupportedOperationException("未实现");
    }

    public void checkFilesAsync(String ids) {
        throw new UnsupportedOperationException("未实现");
    }
}
