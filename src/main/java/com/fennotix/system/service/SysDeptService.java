package com.fennotix.system.service;

import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysDept;

import org.springframework.stereotype.Service;

/**
 * 部门 服务层
 */
@Service
public class SysDeptService extends BaseService<SysDept> {
}
