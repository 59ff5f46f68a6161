/*
 * Data holder for a region node. parentId points to the enclosing region, and type gives the
 * level, from 0 for the root through 1 country, 2 province and 3 city to 4 district or county.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

/**
 * 地区
 */
public class SysRegion extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 父ID */
    private Long parentId;
    /** 名称 */
    private String title;
    /** 类型(0根 1国家 2省 3市 4区县) */
    private Integer type;
    /** 国家代码 */
    private Long countryCode;

    public Long getParentId() { return parentId; }
    public void setParentId(Long parentId) { this.parentId = parentId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public Long getCountryCode() { return countryCode; }
    public void setCountryCode(Long countryCode) { this.countryCode = countryCode; }
}
