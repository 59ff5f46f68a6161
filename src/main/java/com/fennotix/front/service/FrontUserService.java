package com.fennotix.front.service;

import com.fennotix.base.BaseService;
import com.fennotix.front.domain.FrontUser;

import org.springframework.stereotype.Service;

/**
 * 前台用户账号 服务层
 */
@Service
public class FrontUserService extends BaseService<FrontUser> {
}
