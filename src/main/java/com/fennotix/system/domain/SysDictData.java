/*
 * Data holder for one dictionary entry: dictType names the group the entry belongs to, and
 * dictLabel is the text for its integer dictValue, with no conversion in the accessors.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

/**
 * 字典数据
 */
public class SysDictData extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 字典类型 */
    private String dictType;
    /** 字典键值 */
    private Integer dictValue;
    /** 字典标签 */
    private String dictLabel;

    public String getDictType() { return dictType; }
    public void setDictType(String dictType) { this.dictType = dictType; }
    public Integer getDictValue() { return dictValue; }
    public void setDictValue(Integer dictValue) { this.dictValue = dictValue; }
    public String getDictLabel() { return dictLabel; }
    public void setDictLabel(String dictLabel) { this.dictLabel = dictLabel; }
}
