/*
 * Serves the admin pages and AJAX endpoints for SysCommonVar records. GET handlers return template
 * names, and POST handlers bind form fields into a SysCommonVar and pass paging, export, insert,
 * update, delete and uniqueness checks to SysCommonVarService. List and export both build an
 * Assist query from the bound object, and list also adds optional ordering and paging. Write
 * endpoints wrap the service result with toAjax. Each request builds its own Assist, so no query
 * state is shared between calls.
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
import com.fennotix.system.domain.SysCommonVar;
import com.fennotix.system.service.SysCommonVarService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * 公共变量 
 * 
 */
@ApiIgnore
@Controller
@RequestMapping("/system/sysCommonVar")
public class SysCommonVarController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(SysCommonVarController.class);
    
    /**
     * Template directory prefix; each view name returned below appends a page name to it.
     */
    private String prefix = "system/commonVar";
    
	@Autowired
	private SysCommonVarService sysCommonVarService;
	
	@RequiresPermissions("system:sysCommonVar:view")
	@GetMapping
	public String sysCommonVar(){
	    return prefix + "/sysCommonVarList";
	}

	@GetMapping("/add")
	public String add() {
	    return prefix + "/sysCommonVarAdd";
	}
	
	@GetMapping("/edit/{id}")
	public String edit(@PathVariable("id") Long id, ModelMap mmap) {
	    // The loaded record is exposed to the edit template under the key sysCommonVar.
	    SysCommonVar sysCommonVar = sysCommonVarService.selectObjByIdCommon(id);
	    mmap.put("sysCommonVar", sysCommonVar);
	    return prefix + "/sysCommonVarEdit";
	}

	@RequiresPermissions("system:sysCommonVar:list")
	@PostMapping("/list")
	@ResponseBody
	public TableDataInfo list(SysCommonVar sysCommonVar,
			@RequestParam(required = false, defaultValue = "1") Integer pageNum,
            @RequestParam(required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(required = false) String orderByColumn,
            @RequestParam(required = false) String isAsc){
		Assist assist = Assist.getInstance();

        // Filter conditions come from the bound SysCommonVar through setRequires, with the mode
        // string andLlike.
        assist.setRequires(sysCommonVar, "andLlike");

        // Ordering is added only when both sort parameters are non-blank. The column goes from
        // camel case to underscores, so createTime becomes create_time. Only an exact asc, after
        // trimming, sorts ascending; anything else, such as desc, sorts descending.
        if(StrUtil.isNotBlank(orderByColumn) && StrUtil.isNotBlank(isAsc)){
            assist.order(StrUtil.toUnderlineCase(orderByColumn),"asc".equals(isAsc.trim())).setOrder();
        }

		PageData<SysCommonVar> page = sysCommonVarService.selectObjsCommon(assist, pageNum, pageSize);
		return page.toTableData();
	}


	
	@RequiresPermissions("system:sysCommonVar:export")
	@PostMapping("/export")
	@ResponseBody
    	public AjaxResult export(SysCommonVar sysCommonVar){
    		Assist assist = Assist.getInstance();

        assist.setRequires(sysCommonVar, "andLlike");
           
		// Uses the same andLlike conditions as list but no paging or ordering, so every matching
		// row goes into the spreadsheet.
		List<SysCommonVar> list = sysCommonVarService.selectObjsCommon(assist);
		ExcelUtil<SysCommonVar> util = new ExcelUtil<SysCommonVar>(SysCommonVar.class);
    		return util.exportExcel(list, "sysCommonVar");
    }
	
	@RequiresPermissions("system:sysCommonVar:add")
	@Log(title = "公共变量", businessType = BusinessType.INSERT)
	@PostMapping("/add")
	@ResponseBody
	public AjaxResult addSave(SysCommonVar sysCommonVar){
		return toAjax(sysCommonVarService.insertNonEmptyObjCommon(sysCommonVar));
	}
	@RequiresPermissions("system:sysCommonVar:edit")
	@Log(title = "公共变量", businessType = BusinessType.UPDATE)
	@PostMapping("/edit")
	@ResponseBody
	public AjaxResult editSave(SysCommonVar sysCommonVar){
		return toAjax(sysCommonVarService.updateNonEmptyObjByIdCommon(sysCommonVar));
	}
	
	@RequiresPermissions("system:sysCommonVar:remove")
	@Log(title = "公共变量", businessType = BusinessType.DELETE)
	@PostMapping("/remove")
	@ResponseBody
	public AjaxResult remove(String ids){
	    String[] idArrays = ids.split(",");
	    // ids is a comma-separated list such as 3,7,7. Collecting it into a set collapses
	    // duplicates to {3,7}, and any token that is not a decimal number makes Long.parseLong
	    // throw.
	    Set<Long> idSet = CollUtil.newHashSet(idArrays).stream().map(s->Long.parseLong(s)).collect(Collectors.toSet());
	    return toAjax(sysCommonVarService.deleteObjsByIdsCommon(idSet));
	}

	@PostMapping("/isUnique")
	@ResponseBody
	public Boolean isUnique(@RequestParam Long id, @RequestParam String name, @RequestParam String value, String others){
		// cleanBlank strips all whitespace, so " a b " is checked as ab. A value that ends up
		// empty is reported as not unique without any query.
		value = StrUtil.cleanBlank(value);
		if(StrUtil.isBlank(value)){
			return false;
		}
		Map<String, Object> params = null;

		// others carries extra conditions written as k1=v1&k2=v2, which is parsed into {k1=v1,
		// k2=v2}. A repeated key keeps its last value, and when others is empty params stays null.
		if(StrUtil.isNotEmpty(others)){
			String[] otherParams = others.split("&");
			String[] paramsArr = null;
			params = new HashMap<>(otherParams.length);
			for ( String paramEntry : otherParams ) {
				paramsArr = paramEntry.split("=");
				params.put(paramsArr[0], paramsArr[1]);
			}
		}

		return sysCommonVarService.isUniqueCommon(id, name, value, params);
	}
}
