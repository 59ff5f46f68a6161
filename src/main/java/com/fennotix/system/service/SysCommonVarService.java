package com.fennotix.system.service;

import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysCommonVar;

import org.springframework.stereotype.Service;

/**
 * 公共变量 服务层
 */
@Service
public class SysCommonVarService extends BaseService<SysCommonVar> {
}
