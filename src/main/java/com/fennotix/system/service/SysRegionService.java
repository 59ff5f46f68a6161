/*
 * Deletes, in one call by id list, the region ids that selectNodesIdCommon returns for a given
 * region.
 */
package com.fennotix.system.service;

import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysRegion;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 地区 服务层
 */
@Service
public class SysRegionService extends BaseService<SysRegion> {

    /**
     * 删除地区下的所有子地区
     *
     * @return 删除条数
     */
    public int removeChilds(String id) {
        // id arrives as text, so an id that is not a number throws before anything is deleted.
        List<Long> ids = selectNodesIdCommon(Long.valueOf(id), false, false);
        return deleteObjsByIdsCommon(ids);
    }
}
