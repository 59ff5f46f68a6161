package com.fennotix.system.service;

import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysLogininfor;

import org.springframework.stereotype.Service;

/**
 * 系统访问记录 服务层
 */
@Service
public class SysLogininforService extends BaseService<SysLogininfor> {
}
