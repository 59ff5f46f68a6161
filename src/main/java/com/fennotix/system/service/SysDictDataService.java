/*
 * Turns the dictionary rows of one type into a map from dictValue to label, queried with an
 * ordering on dictValue.
 */
package com.fennotix.system.service;

import com.fennotix.base.Assist;
import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysDictData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 字典数据 服务层
 */
@Service
public class SysDictDataService extends BaseService<SysDictData> {

    /**
     * 字典键值 -> 字典标签
     */
    public Map<Integer, String> getDictDataMap(String dictType) {
        // LinkedHashMap keeps the query order; if two rows share a dictValue, only the later label
        // stays.
        Map<Integer, String> map = new LinkedHashMap<>();
        Assist assist = Assist.getInstance().andEq("dictType", dictType);
        assist.order("dictValue", true).setOrder();
        selectObjsCommon(assist).forEach(d -> map.put(d.getDictValue(), d.getDictLabel()));
        return map;
    }
}
