/*
 * Parses a template's parameter configuration text into TemplateParamDto name and remark pairs.
 */
package com.fennotix.system.service;

import cn.hutool.core.util.StrUtil;

import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysTemplate;
import com.fennotix.system.dto.TemplateParamDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 系统模板 服务层
 */
@Service
public class SysTemplateService extends BaseService<SysTemplate> {

    /**
     * 参数配置转换：每行一个参数，格式 name:remark
     */
    public List<TemplateParamDto> castParamsToDto(String paramsConfig) {
        List<TemplateParamDto> list = new ArrayList<>();
        // Splitting on \n and then trimming also removes a trailing \r from Windows line endings.
        for (String line : StrUtil.splitTrim(paramsConfig, '\n')) {
            // A limit of 2 splits only at the first colon, so "code:a:b" gives name code and
            // remark "a:b", and "code" alone gets an empty remark.
            List<String> parts = StrUtil.split(line, ':', 2, true, false);
            list.add(new TemplateParamDto(parts.get(0), parts.size() > 1 ? parts.get(1) : ""));
        }
        return list;
    }
}
