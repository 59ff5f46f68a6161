/*
 * Manages system configuration parameters (SysConfig) through admin pages and AJAX endpoints, with
 * storage handled by SysConfigService. The list and export queries are built in an Assist from the
 * bound form, optional sorting and the beginTime/endTime params, and for a non-admin login both
 * are narrowed to configType 0. Every insert, update and delete is followed by
 * refreshSysConfigCache, which clears the service cache and then runs initSysConfig on the
 * TinySystemInit bean. Non-admin edits are limited to the value of a configType 0 row: the edit
 * page model marks this for the template, and editSave enforces it.
 */
package com.fennotix.management.controller.system;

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
import com.fennotix.common.utils.security.LicenseInfo;
import com.fennotix.common.utils.spring.SpringUtils;
import com.fennotix.framework.config.TinySystemInit;
import com.fennotix.framework.util.ShiroUtils;
import com.fennotix.system.domain.SysConfig;
import com.fennotix.system.service.SysConfigService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 参数配置 信息操作处理
 * 
 * 
 */
@Controller
@RequestMapping("/system/config")
public class SysConfigController extends BaseController
{
    /**
     * Template directory prefix for the config pages.
     */
    private String prefix = "system/config";

    @Autowired
    private SysConfigService configService;

    @RequiresPermissions("system:config:view")
    @GetMapping()
    public String config()
    {
        return prefix + "/config";
    }

    /**
     * 查询参数配置列表
     */
    @RequiresPermissions("system:config:list")
    @PostMapping("/list")
    @ResponseBody
    public TableDataInfo list(SysConfig config,
                              @RequestParam(required = false, defaultValue = "1") Integer pageNum,
                              @RequestParam(required = false, defaultValue = "10") Integer pageSize,
                              @RequestParam(required = false) String orderByColumn,
                              @RequestParam(required = false) String isAsc){
        Assist assist = Assist.getInstance();

        // Sorting applies only when both parameters are non-blank. orderByColumn is converted from
        // camel case to underscores, and isAsc must be exactly asc to sort ascending.
        if(StrUtil.isNotBlank(orderByColumn) && StrUtil.isNotBlank(isAsc)){
            assist.order(StrUtil.toUnderlineCase(orderByColumn),"asc".equals(isAsc.trim())).setOrder();
        }

        assist.andLike("configName", config.getConfigName());
        assist.andLike("configKey", config.getConfigKey());
        assist.andEq("configType", config.getConfigType());
        assist.andGte("createTime", config.getParam("beginTime"));
        // The end bound gets 23:59:59 appended, so rows created at any time on the end day still
        // match.
        if(config.containsNotBlankParam("endTime")){
            assist.andLte("createTime", config.getParam("endTime") + " 23:59:59");
        }
        // Non-admins get an extra configType = 0 condition, added after any user-chosen type
        // filter.
        if(!ShiroUtils.isAdminLogin()){
        	assist.andEq("configType", 0);
        }
        PageData<SysConfig> page = configService.selectObjsCommon(assist, pageNum, pageSize);
        return page.toTableData();
    }

    @Log(title = "参数管理", businessType = BusinessType.EXPORT)
    @RequiresPermissions("system:config:export")
    @PostMapping("/export")
    @ResponseBody
    public AjaxResult export(SysConfig config,
                               @RequestParam(required = false, defaultValue = "1") Integer pageNum,
                               @RequestParam(required = false) Integer pageSize,
                               @RequestParam(required = false) String orderByColumn,
                               @RequestParam(required = false) String isAsc){
        Assist assist = Assist.getInstance();

        // Unlike list, export first applies setRequires with mode andLike on the bound config,
        // then adds the same explicit filters.
        assist.setRequires(config, "andLike");

        if(StrUtil.isNotBlank(orderByColumn) && StrUtil.isNotBlank(isAsc)){
            assist.order(StrUtil.toUnderlineCase(orderByColumn),"asc".equals(isAsc.trim())).setOrder();
        }

        assist.andLike("configName", config.getConfigName());
        assist.andLike("configKey", config.getConfigKey());
        assist.andEq("configType", config.getConfigType());
        assist.andGte("createTime", config.getParam("beginTime"));
        // When endTime is blank, andLte receives null instead of a bound.
        assist.andLte("createTime", config.containsNotBlankParam("endTime") ? config.getParam("endTime") + " 23:59:59" : null);
        if(!ShiroUtils.isAdminLogin()){
        	assist.andEq("configType", 0);
        }
        // pageSize has no default here, unlike in list, and both paging values go straight to
        // selectListCommon.
        List<SysConfig> list = configService.selectListCommon(assist, pageNum, pageSize);
        ExcelUtil<SysConfig> util = new ExcelUtil<SysConfig>(SysConfig.class);
        return util.exportExcel(list, "参数数据");
    }

    /**
     * 新增参数配置
     */
    @GetMapping("/add")
    public String add()
    {
        return prefix + "/add";
    }

    /**
     * 新增保存参数配置
     */
    @RequiresPermissions("system:config:add")
    @Log(title = "参数管理", businessType = BusinessType.INSERT)
    @PostMapping("/add")
    @ResponseBody
    public AjaxResult addSave(@Validated SysConfig config)
    {
        // The key is checked before the insert, so a key already in use is rejected with an error
        // naming the parameter.
        boolean isUnique = configService.isUniqueCommon(config.getId(), "configKey", config.getConfigKey());
        if (!isUnique)
        {
            return error("新增参数'" + config.getConfigName() + "'失败，参数键名已存在");
        }
        // The cache is refreshed after the insert whatever count it returns.
        AjaxResult result = toAjax(configService.insertNonEmptyObjCommon(config));
        refreshSysConfigCache();
        return result;
    }

    /**
     * 修改参数配置
     */
    @GetMapping("/edit/{configId}")
    public String edit(@PathVariable("configId") Long configId, ModelMap mmap)
    {
    	// editMode onlyValue tells the template that only the value may change; admins get no
    	// editMode attribute at all.
    	if (!ShiroUtils.isAdminLogin())
        {
    		mmap.put("editMode", "onlyValue");
        }
        mmap.put("config", configService.selectObjByIdCommon(configId));
        return prefix + "/edit";
    }

    /**
     * 修改保存参数配置
     */
    @RequiresPermissions("system:config:edit")
    @Log(title = "参数管理", businessType = BusinessType.UPDATE)
    @PostMapping("/edit")
    @ResponseBody
    public AjaxResult editSave(@Validated SysConfig config)
    {
        // For non-admins, all submitted fields except configValue are ignored. The stored row must
        // exist and have configType 0; it receives the new value and then replaces config, so the
        // key, name and type cannot be changed through this path.
        if (!ShiroUtils.isAdminLogin())
        {
            // 非管理员只能修改普通参数的键值
            SysConfig old = configService.selectObjByIdCommon(config.getId());
            if (config.getId() == null || old == null || !Integer.valueOf(0).equals(old.getConfigType()))
            {
                return error("修改参数失败，系统内置参数只有管理员可以修改");
            }
            old.setConfigValue(config.getConfigValue());
            config = old;
        }
        // The uniqueness check runs on the key actually being saved, which for a non-admin is the
        // stored key, and passes null as the extra params.
        boolean isUnique = configService.isUniqueCommon(config.getId(), "configKey", config.getConfigKey(), null);
        if (!isUnique)
        {
            return error("修改参数'" + config.getConfigName() + "'失败，参数键名已存在");
        }
        // updateBy is set from the current login name before the non-empty update.
        config.setUpdateBy(ShiroUtils.getLoginName());
        AjaxResult result = toAjax(configService.updateNonEmptyObjByIdCommon(config));
        refreshSysConfigCache();
        return result;
    }

    /**
     * 删除参数配置
     */
    @RequiresPermissions("system:config:remove")
    @Log(title = "参数管理", businessType = BusinessType.DELETE)
    @PostMapping("/remove")
    @ResponseBody
    public AjaxResult remove(String ids)
    {
        String[] idArrays = ids.split(",");
	    // ids is comma-separated, so 4,9,4 becomes {4,9}. A non-numeric token makes Long.parseLong
	    // throw before any delete is requested.
	    Set<Long> idSet = CollUtil.newHashSet(idArrays).stream().map(s->Long.parseLong(s)).collect(Collectors.toSet());
	    AjaxResult result = toAjax(configService.deleteObjsByIdsCommon(idSet));
        refreshSysConfigCache();
        return result;
    }

    /**
     * 校验参数键名
     */
    @PostMapping("/checkConfigKeyUnique")
    @ResponseBody
    public Boolean checkConfigKeyUnique(SysConfig config)
    {
        return configService.isUniqueCommon(config.getId(), "configKey", config.getConfigKey());
    }

    /**
     * 刷新参数缓存
     */
    @PostMapping("/refreshCache")
    @ResponseBody
    public AjaxResult refreshCache()
    {
        // Reloads configuration without changing any data, using the same clear-then-init sequence
        // as the write endpoints.
        refreshSysConfigCache();
        return AjaxResult.success();
    }

    /**
     * 刷新授权信息
     */
    @PostMapping("/refreshLicense")
    @ResponseBody
    public AjaxResult refreshLicense()
    {
        // The LicenseInfo returned by the service becomes the response data.
        LicenseInfo licenseInfo = configService.refreshLicense();
        return AjaxResult.successData(licenseInfo);
    }

    /**
     * The service cache is cleared before initSysConfig runs. TinySystemInit is fetched from the
     * Spring context on each call rather than injected.
     */
    private void refreshSysConfigCache()
    {
        configService.clearCache();
        TinySystemInit init = SpringUtils.getBean(TinySystemInit.class);
        init.initSysConfig();
    }
}
