/*
 * Updates runtime-error rows, clearing the handler and handling time when an error is set back to
 * unprocessed.
 */
package com.fennotix.system.service;

import com.fennotix.base.BaseService;
import com.fennotix.system.domain.SysRuntimeError;

import org.springframework.stereotype.Service;

/**
 * 系统运行错误 服务层
 */
@Service
public class SysRuntimeErrorService extends BaseService<SysRuntimeError> {

    /**
     * 修改；改为未处理(0)时清空处理人和处理时间
     */
    @Override
    public int updateNonEmptyObjByIdCommon(SysRuntimeError obj) {
        // Comparing from the constant side means a null processed skips the reset instead of
        // throwing.
        if (Integer.valueOf(0).equals(obj.getProcessed())) {
            jdbcTemplate.update("UPDATE sys_runtime_error SET processe_by = NULL, processe_time = NULL WHERE id = ?", obj.getId());
        }
        return super.updateNonEmptyObjByIdCommon(obj);
    }
}
