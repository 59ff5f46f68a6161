/*
 * Backs the login-record admin screen. The list and export handlers turn the bound SysLogininfor
 * fields and the beginTime/endTime params into the same Assist conditions. They then ask
 * SysLogininforService for a page or a plain list, and export writes the list to Excel. Remove,
 * clean and unlock change state through that service or through SysPasswordService, and each is
 * guarded by a Shiro permission and recorded by @Log.
 */
package com.fennotix.management.controller.monitor;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.fennotix.base.Assist;
import com.fennotix.base.PageData;
import com.fennotix.common.annotation.Log;
import com.fennotix.common.core.controller.BaseController;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.core.page.TableDataInfo;
import com.fennotix.common.enums.BusinessType;
import com.fennotix.common.utils.poi.ExcelUtil;
import com.fennotix.framework.shiro.service.SysPasswordService;
import com.fennotix.system.domain.SysLogininfor;
import com.fennotix.system.service.SysLogininforService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 系统访问记录
 *
 */
@Controller
@RequestMapping("/monitor/logininfor")
public class SysLogininforController extends BaseController
{
    /**
     * The only view name is this folder plus "/logininfor".
     */
    private String prefix = "monitor/logininfor";

    @Autowired
    private SysLogininforService logininforService;

    @Autowired
    private SysPasswordService passwordService;

    @RequiresPermissions("monitor:logininfor:view")
    @GetMapping()
    public String logininfor()
    {
        return prefix + "/logininfor";
    }

    @RequiresPermissions("monitor:logininfor:list")
    @PostMapping("/list")
    @ResponseBody
    public TableDataInfo list(SysLogininfor logininfor,
                              @RequestParam(required = false, defaultValue = "1") Integer pageNum,
                              @RequestParam(required = false, defaultValue = "10") Integer pageSize,
                              @RequestParam(required = false) String orderByColumn, @RequestParam(required = false) String isAsc)
    {
        Assist assist = Assist.getInstance();
        if (StrUtil.isNotBlank(orderByColumn) && StrUtil.isNotBlank(isAsc)) {
            // Sorting needs both values to be non-blank. The column goes to underscore form, so
            // "loginTime" becomes "login_time", and only the trimmed value "asc" sorts ascending.
            assist.order(StrUtil.toUnderlineCase(orderByColumn), "asc".equals(isAsc.trim())).setOrder();
        }
        // Address and login name are matched with like, and status is matched exactly.
        assist.andLike("ipaddr", logininfor.getIpaddr());
        assist.andLike("loginName", logininfor.getLoginName());
        assist.andEq("status", logininfor.getStatus());
        // beginTime is used as the lower bound on loginTime.
        assist.andGte("loginTime", logininfor.getParam("beginTime"));
        if (logininfor.containsNotBlankParam("endTime")) {
            // Appending " 23:59:59" stretches the end date to the last second of that day, so
            // records from the end day itself are included. The blank check means the suffix is
            // never added to an empty value.
            assist.andLte("loginTime", logininfor.getParam("endTime") + " 23:59:59");
        }

        PageData<SysLogininfor> page = logininforService.selectObjsCommon(assist, pageNum, pageSize);
        return page.toTableData();
    }

    /**
     * 登陆日志导出
     *
     */
    @Log(title = "登陆日志", businessType = BusinessType.EXPORT)
    @RequiresPermissions("monitor:logininfor:export")
    @PostMapping("/export")
    @ResponseBody
    public AjaxResult export(SysLogininfor logininfor,
                             @RequestParam(required = false, defaultValue = "1") Integer pageNum,
                             @RequestParam(required = false) Integer pageSize,
                             @RequestParam(required = false) String orderByColumn, @RequestParam(required = false) String isAsc)
    {
        Assist assist = Assist.getInstance();
        if (StrUtil.isNotBlank(orderByColumn) && StrUtil.isNotBlank(isAsc)) {
            assist.order(StrUtil.toUnderlineCase(orderByColumn), "asc".equals(isAsc.trim())).setOrder();
        }
        assist.andLike("ipaddr", logininfor.getIpaddr());
        assist.andLike("loginName", logininfor.getLoginName());
        assist.andEq("status", logininfor.getStatus());
        assist.andGte("loginTime", logininfor.getParam("beginTime"));
        if (logininfor.containsNotBlankParam("endTime")) {
            assist.andLte("loginTime", logininfor.getParam("endTime") + " 23:59:59");
        }
        // The list filters are repeated here. pageNum defaults to 1 but pageSize has no default,
        // and both are passed to selectListCommon with the filters.
        List<SysLogininfor> list = logininforService.selectListCommon(assist, pageNum, pageSize);
        ExcelUtil<SysLogininfor> util = new ExcelUtil<>(SysLogininfor.class);
        // The list becomes an Excel export of SysLogininfor, with "登陆日志" passed as its name.
        return util.exportExcel(list, "登陆日志");
    }

    @RequiresPermissions("monitor:logininfor:remove")
    @Log(title = "登陆日志", businessType = BusinessType.DELETE)
    @PostMapping("/remove")
    @ResponseBody
    public AjaxResult remove(String ids)
    {
        // Ids arrive comma-separated, so "12,15" gives [12, 15]. Duplicates are kept, and a
        // non-numeric piece makes Long.parseLong throw before anything is deleted.
        List<String> arrayList = CollUtil.newArrayList(ids.split(","));
        List<Long> idList = arrayList.stream().map(s -> Long.parseLong(s)).collect(Collectors.toList());
        return toAjax(logininforService.deleteObjsByIdsCommon(idList));
    }

    /**
     * Uses the remove permission, so anyone allowed to delete single records may also clean the
     * whole table.
     */
    @RequiresPermissions("monitor:logininfor:remove")
    @Log(title = "登陆日志", businessType = BusinessType.CLEAN)
    @PostMapping("/clean")
    @ResponseBody
    public AjaxResult clean()
    {
        // The result of the clean call is not checked; the handler answers success unless the call
        // throws.
        logininforService.cleanTableCommon();
        return success();
    }

    @RequiresPermissions("monitor:logininfor:unlock")
    @Log(title = "账户解锁", businessType = BusinessType.OTHER)
    @PostMapping("/unlock")
    @ResponseBody
    public AjaxResult unlock(String loginName)
    {
        // Unlocking is delegated to SysPasswordService for the given login name, and the handler
        // answers success once the call returns.
        passwordService.unlock(loginName);
        return success();
    }
}
