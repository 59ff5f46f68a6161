package com.fennotix.system.service;

import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysRuntimeError;

import org.springframework.stereotype.Service;

/**
 * 系统运行错误 服务层
 */
@Service
public class SysRuntimeErrorService extends BaseService<SysRuntimeError> {
}
