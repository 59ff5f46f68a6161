/*
 * Base for entities, carrying the shared audit columns (id, creator, timestamps, delete flag,
 * remark) plus a free-form params map for extra request values that travel with the entity.
 */
package com.fennotix.common.core.domain;

import cn.hutool.core.annotation.PropIgnore;
import cn.hutool.core.util.ObjectUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Entity基类，表的公共列及请求参数(params[beginTime]等)
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;
    private Integer delFlag;
    private String remark;
    /** 请求参数 */
    @PropIgnore
    private Map<String, Object> params = new HashMap<>();

    public Object getParam(String key) {
        return params.get(key);
    }

    /**
     * A later value for the same key overwrites the earlier one.
     */
    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public boolean containsNotBlankParam(String key) {
        // True only when the value is present, non-empty and its text is not whitespace. For
        // example, " " or an empty list gives false, while 0 gives true.
        return ObjectUtil.isNotEmpty(params.get(key)) && !"".equals(params.get(key).toString().trim());
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getCreateBy() { return createBy; }
    public void setCreateBy(String createBy) { this.createBy = createBy; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public String getUpdateBy() { return updateBy; }
    public void setUpdateBy(String updateBy) { this.updateBy = updateBy; }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
    public Integer getDelFlag() { return delFlag; }
    public void setDelFlag(Integer delFlag) { this.delFlag = delFlag; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public Map<String, Object> getParams() { return params; }
    public void setParams(Map<String, Object> params) { this.params = params; }
}
