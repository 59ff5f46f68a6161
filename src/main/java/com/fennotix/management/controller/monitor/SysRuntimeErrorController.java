/*
 * Backs the runtime-error admin screens. The list handler filters and sorts through Assist and
 * returns a page with a fixed set of columns, export writes the matching rows to Excel, and remove
 * deletes by a de-duplicated id set. Editing takes two calls. The GET edit handler loads the
 * record, blanks the processor fields when it is unprocessed, and stores a remark marker as the
 * "oldRemarkFlag" param. editSave then compares that flag and the "oldProcessed" param with the
 * submitted values and writes only when the processed state or the remark differs.
 */
package com.fennotix.management.controller.monitor;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;

import com.fennotix.base.Assist;
import com.fennotix.base.PageData;
import com.fennotix.common.annotation.Log;
import com.fennotix.common.core.controller.BaseController;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.core.page.TableDataInfo;
import com.fennotix.common.enums.BusinessType;
import com.fennotix.common.utils.poi.ExcelUtil;
import com.fennotix.framework.util.ShiroUtils;
import com.fennotix.system.domain.SysRuntimeError;
import com.fennotix.system.service.SysRuntimeErrorService;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import springfox.documentation.annotations.ApiIgnore;

/**
 * Keeps this controller out of the Springfox API documentation.
 */
@ApiIgnore
@Controller
@RequestMapping("/monitor/sysRuntimeError")
public class SysRuntimeErrorController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(SysRuntimeErrorController.class);
    private String prefix = "monitor/runtimeError";

    @Autowired
    private SysRuntimeErrorService sysRuntimeErrorService;

    @RequiresPermissions("monitor:sysRuntimeError:view")
    @GetMapping
    public String sysRuntimeError()
    {
        return prefix + "/sysRuntimeErrorList";
    }

    @GetMapping("/edit/{id}")
    public String edit(@PathVariable("id") Long id, ModelMap mmap)
    {
        SysRuntimeError sysRuntimeError = sysRuntimeErrorService.selectObjByIdCommon(id);
        // When processed equals 0, no processor or processing time is shown, whatever values are
        // stored.
        if (0 == sysRuntimeError.getProcessed()) {
            sysRuntimeError.setProcesseBy(null);
            sysRuntimeError.setProcesseTime(null);
        }

        // 记录原备注的摘要，保存时据此判断备注是否变化
        if (StrUtil.isNotEmpty(sysRuntimeError.getRemark())) {
            sysRuntimeError.addParam("oldRemarkFlag", SecureUtil.md5(sysRuntimeError.getRemark()));
        } else {
            // An empty or null remark gets the marker "empty" instead of a digest, which matches
            // what editSave computes for an empty remark.
            sysRuntimeError.addParam("oldRemarkFlag", "empty");
        }
        mmap.put("sysRuntimeError", sysRuntimeError);
        return prefix + "/sysRuntimeErrorEdit";
    }

    /**
     * 查询系统运行错误日志列表
     */
    @RequiresPermissions("monitor:sysRuntimeError:list")
    @PostMapping("/list")
    @ResponseBody
    public TableDataInfo list(SysRuntimeError sysRuntimeError,
                              @RequestParam(required = false, defaultValue = "1") Integer pageNum,
                              @RequestParam(required = false, defaultValue = "10") Integer pageSize,
                              @RequestParam(required = false) String orderByColumn, @RequestParam(required = false) String isAsc) {
        String title = sysRuntimeError.getTitle();
        Integer errorType = sysRuntimeError.getErrorType();
        Integer processed = sysRuntimeError.getProcessed();

        Assist assist = Assist.getInstance();
        // Title is matched with like; errorType and processed are matched exactly.
        assist.andLike("title", title);
        assist.andEq("errorType", errorType);
        assist.andEq("processed", processed);

        assist.andGte("createTime", sysRuntimeError.getParam("beginTime"));
        if (sysRuntimeError.containsNotBlankParam("endTime")) {
            // The end date is widened to 23:59:59 of that day, and only when endTime is not blank,
            // so the whole last day is included.
            assist.andLte("createTime", sysRuntimeError.getParam("endTime") + " 23:59:59");
        }
        if (StrUtil.isNotBlank(orderByColumn) && StrUtil.isNotBlank(isAsc)) {
            assist.order(StrUtil.toUnderlineCase(orderByColumn), "asc".equals(isAsc.trim())).setOrder();
        }
        // The selected columns are limited to this list, so each row in the page carries only
        // these fields.
        assist.setResultColumn("id,createBy,createTime,updateBy,updateTime,delFlag,title,errorType,position,processed,processeTime,processeBy,remark");

        PageData<SysRuntimeError> page = sysRuntimeErrorService.selectObjsCommon(assist, pageNum, pageSize);
        return page.toTableData();
    }

    /**
     * 导出系统运行错误日志列表
     */
    @RequiresPermissions("monitor:sysRuntimeError:export")
    @PostMapping("/export")
    @ResponseBody
    public AjaxResult export(SysRuntimeError sysRuntimeError)
    {
        Assist assist = Assist.getInstance();
        // Export takes its conditions from the bound fields through setRequires with "andLlike",
        // not from the list handler's explicit conditions or date range.
        assist.setRequires(sysRuntimeError, "andLlike");

        List<SysRuntimeError> list = sysRuntimeErrorService.selectObjsCommon(assist);

        ExcelUtil<SysRuntimeError> util = new ExcelUtil<>(SysRuntimeError.class);
        return util.exportExcel(list, "sysRuntimeError");
    }

    /**
     * 修改保存系统运行错误日志
     */
    @RequiresPermissions("monitor:sysRuntimeError:edit")
    @Log(title = "系统运行错误", businessType = BusinessType.UPDATE)
    @PostMapping("/edit")
    @ResponseBody
    public AjaxResult editSave(SysRuntimeError sysRuntimeError)
    {
        boolean updateFlag = false;

        // 处理标识有变化
        if (Integer.parseInt((String)sysRuntimeError.getParam("oldProcessed")) != sysRuntimeError.getProcessed()) {
            // Changing to 1 records the current Shiro login name and the current time; changing to
            // any other value clears both.
            if (1 == sysRuntimeError.getProcessed()) {
                sysRuntimeError.setProcesseBy(ShiroUtils.getLoginName());
                sysRuntimeError.setProcesseTime(new Date());
            } else {
                sysRuntimeError.setProcesseBy(null);
                sysRuntimeError.setProcesseTime(null);
            }
            updateFlag = true;
        }

        // 备注有变化
        String remarkFlag = "empty";
        // The marker is built by the same rule as in the edit view. An unchanged remark such as
        // "ok" gives the same digest as the stored flag, and an empty remark gives "empty".
        if (StrUtil.isNotEmpty(sysRuntimeError.getRemark())) {
            remarkFlag = SecureUtil.md5(sysRuntimeError.getRemark());
        }
        if (Objects.equals(remarkFlag, sysRuntimeError.getParam("oldRemarkFlag"))) {
            // An unchanged remark is set to null so it is not sent as a new value; this alone does
            // not trigger a write.
            sysRuntimeError.setRemark(null);
        } else {
            updateFlag = true;
        }

        // When neither the processed state nor the remark changed, no update is made and success
        // is returned directly.
        if (updateFlag) {
            return toAjax(sysRuntimeErrorService.updateNonEmptyObjByIdCommon(sysRuntimeError));
        } else {
            return AjaxResult.success();
        }
    }

    /**
     * 删除系统运行错误日志
     */
    @RequiresPermissions("monitor:sysRuntimeError:remove")
    @Log(title = "系统运行错误", businessType = BusinessType.DELETE)
    @PostMapping("/remove")
    @ResponseBody
    public AjaxResult remove(String ids)
    {
        String[] idArrays = ids.split(",");
        // Ids pass through a HashSet, so "3,3,5" deletes 3 and 5 once each. A non-numeric piece
        // throws before the service is called.
        Set<Long> idSet = CollUtil.newHashSet(idArrays).stream().map(s -> Long.parseLong(s)).collect(Collectors.toSet());
        return toAjax(sysRuntimeErrorService.deleteObjsByIdsCommon(idSet));
    }
}
