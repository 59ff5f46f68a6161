/*
 * Lists, exports and edits database backup records (SysDbdata), and starts backup and restore
 * runs. Backup and restore are accepted only when os.name contains Windows and the matching
 * MysqlUtils program exists. Backup calls MysqlUtils.dbBackUp in the request, records the produced
 * file through the service, then passes the file to pushBackupFileAsync. Restore checks the stored
 * record and then the file on disk before calling restoreDbAsync, and returns success once that
 * call is made.
 */
package com.fennotix.management.controller.system;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.system.SystemUtil;

import com.fennotix.base.Assist;
import com.fennotix.base.PageData;
import com.fennotix.common.annotation.Log;
import com.fennotix.common.core.controller.BaseController;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.core.page.TableDataInfo;
import com.fennotix.common.enums.BusinessType;
import com.fennotix.common.utils.MysqlUtils;
import com.fennotix.common.utils.poi.ExcelUtil;
import com.fennotix.system.domain.SysDbdata;
import com.fennotix.system.service.SysDbdataService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.shiro.authz.annotation.RequiresPermissions;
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
 * 系统数据备份 
 * 
 */
@ApiIgnore
@Controller
@RequestMapping("/system/sysDbdata")
public class SysDbdataController extends BaseController {

    /**
     * Template directory prefix for the backup pages.
     */
    private String prefix = "system/dbdata";
    
	@Autowired
	private SysDbdataService sysDbdataService;
	
	@RequiresPermissions("system:sysDbdata:view")
	@GetMapping
	public String sysDbdata(){
	    return prefix + "/sysDbdataList";
	}

	@GetMapping("/add")
	public String add() {
	    return prefix + "/sysDbdataAdd";
	}
	
	@GetMapping("/edit/{id}")
	public String edit(@PathVariable("id") Long id, ModelMap mmap) {
	    SysDbdata sysDbdata = sysDbdataService.selectObjByIdCommon(id);
	    mmap.put("sysDbdata", sysDbdata);
	    return prefix + "/sysDbdataEdit";
	}

	@RequiresPermissions("system:sysDbdata:list")
	@PostMapping("/list")
	@ResponseBody
	public TableDataInfo list(SysDbdata sysDbdata,
			@RequestParam(required = false, defaultValue = "1") Integer pageNum,
            @RequestParam(required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(required = false) String orderByColumn,
            @RequestParam(required = false) String isAsc){
		Assist assist = Assist.getInstance();

        if(StrUtil.isNotBlank(orderByColumn) && StrUtil.isNotBlank(isAsc)){
            assist.order(StrUtil.toUnderlineCase(orderByColumn),"asc".equals(isAsc.trim())).setOrder();
        }

        // The createTime range comes from the beginTime and endTime params. endTime gets 23:59:59
        // appended so the whole end day is included.
        assist.andGte("createTime", sysDbdata.getParam("beginTime"));
        if(sysDbdata.containsNotBlankParam("endTime")){
            assist.andLte("createTime", sysDbdata.getParam("endTime") + " 23:59:59");
        }
        // restoreCount filter options: 0 and 1 match that exact count, 2 means restoreCount > 1,
        // and any other value adds no condition. The param is cast to String, and parseInt only
        // ever receives 0 or 1.
        if(sysDbdata.containsNotBlankParam("restoreCount")){
        	String restoreCount = (String)sysDbdata.getParam("restoreCount");
        	if("0".equals(restoreCount) || "1".equals(restoreCount)){
        		assist.andEq("restoreCount", Integer.parseInt(restoreCount));
        	}else if("2".equals(restoreCount)){
        		assist.andGt("restoreCount", 1);
        	}
        }

		PageData<SysDbdata> page = sysDbdataService.selectObjsCommon(assist, pageNum, pageSize);
		return page.toTableData();
	}


	
	@RequiresPermissions("system:sysDbdata:export")
	@PostMapping("/export")
	@ResponseBody
    	public AjaxResult export(SysDbdata sysDbdata){
    		Assist assist = Assist.getInstance();

        // Export filters only through setRequires with mode andLlike; the date and restoreCount
        // params that list uses are not applied here.
        assist.setRequires(sysDbdata, "andLlike");
           
		List<SysDbdata> list = sysDbdataService.selectObjsCommon(assist);
		ExcelUtil<SysDbdata> util = new ExcelUtil<SysDbdata>(SysDbdata.class);
    		return util.exportExcel(list, "sysDbdata");
    }
	
	@RequiresPermissions("system:sysDbdata:add")
	@Log(title = "数据备份", businessType = BusinessType.INSERT)
	@PostMapping("/add")
	@ResponseBody
	public AjaxResult addSave(SysDbdata sysDbdata){
		return toAjax(sysDbdataService.insertNonEmptyObjCommon(sysDbdata));
	}
	@RequiresPermissions("system:sysDbdata:edit")
	@Log(title = "数据备份", businessType = BusinessType.UPDATE)
	@PostMapping("/edit")
	@ResponseBody
	public AjaxResult editSave(SysDbdata sysDbdata){
		return toAjax(sysDbdataService.updateNonEmptyObjByIdCommon(sysDbdata));
	}
	
	@RequiresPermissions("system:sysDbdata:remove")
	@Log(title = "数据备份", businessType = BusinessType.DELETE)
	@PostMapping("/remove")
	@ResponseBody
	public AjaxResult remove(String ids){
	    String[] idArrays = ids.split(",");
	    // The ids stay in a list, so a duplicate such as 5,5 is passed twice. A non-numeric token
	    // makes Long.parseLong throw.
	    List<Long> idList = new ArrayList<>(Arrays.asList(idArrays)).stream().map(s->Long.parseLong(s)).collect(Collectors.toList());
	    return toAjax(sysDbdataService.deleteObjsByIdsCommon(idList));
	}

	@PostMapping("/isUnique")
	@ResponseBody
	public Boolean isUnique(String id, String name, String value){
		Assist assist = Assist.getInstance();
		// Unique means no row other than id has column name equal to value, so a count of zero
		// returns true.
		assist.andNeq("id", id).andEq(name, value);
		long count = sysDbdataService.getObjRowCountCommon(assist);
		return count == 0;
	}
	
	@RequiresPermissions("system:sysDbdata:backup")
	@Log(title = "数据备份", businessType = BusinessType.BACKUP)
	@PostMapping("/backup")
	@ResponseBody
	public AjaxResult backup() {
		// os.name must contain Windows, for example Windows 10; on any other system the request is
		// rejected before anything runs.
		String osName = SystemUtil.get("os.name");
		if (!osName.contains("Windows")) {
			return AjaxResult.error("该功能仅能在windows系统中使用");
		}
		if (!MysqlUtils.backupProgramExist()) {
			return AjaxResult.error("备份程序不存在");
		}
		String sqlFileInfo = null;
		// If dbBackUp throws, the trace is printed and the response reports that the backup file
		// could not be created. A null result is reported separately as a failed backup.
		try{
			sqlFileInfo = MysqlUtils.dbBackUp();
		}catch(Exception e){
			e.printStackTrace();
			return AjaxResult.error("备份文件创建失败");
		}
		if (null != sqlFileInfo) {
			// The result joins file name and path with a plus sign: x.sql+C:\bak\x.sql gives name
			// x.sql and path C:\bak\x.sql. The plus is escaped because split takes a regex.
			String sqlFileName = sqlFileInfo.split("\\+")[0];
			String sqlFilePath = sqlFileInfo.split("\\+")[1];
			
			// The record is saved first because pushBackupFileAsync needs its returned id.
			Long dataId = sysDbdataService.saveBackUp(sqlFileName, sqlFilePath);
			sysDbdataService.pushBackupFileAsync(dataId, sqlFileName, sqlFilePath);
			return AjaxResult.success("数据备份指令发送成功");
		} else {
			return AjaxResult.error("数据备份失败");
		}
	}
	

	/**
	 * Restore requires the same backup permission as the backup endpoint.
	 */
	@RequiresPermissions("system:sysDbdata:backup")
	@Log(title = "数据还原", businessType = BusinessType.RESTORE)
	@PostMapping("/restore")
	@ResponseBody
	public AjaxResult restore(@RequestParam(required=true)Long id) {
		String osName = SystemUtil.get("os.name");
		if (!osName.contains("Windows")) {
			return AjaxResult.error("该功能仅能在windows系统中使用");
		}
		
		if (!MysqlUtils.restoreProgramExist()) {
			return AjaxResult.error("还原程序不存在");
		}
		
		SysDbdata dbdata = sysDbdataService.selectObjByIdCommon(id);
		// fileExist 0 means the record is already marked missing, so the request fails without
		// checking the disk. The record must exist for this getter call.
		if(0 == dbdata.getFileExist()) {
			return AjaxResult.error("备份文件不存在");
		}

		// If the file is gone from disk, the record is marked fileExist 0 and saved, and the error
		// response carries refresh as its data.
		if(!FileUtil.exist(dbdata.getFilePath())) {
			dbdata.setFileExist(0);
			sysDbdataService.updateNonEmptyObjByIdCommon(dbdata);
			return AjaxResult.error("备份文件不存在", "refresh");
		}

		sysDbdataService.restoreDbAsync(id);
		return AjaxResult.success("数据库恢复指令发送成功");
	}
}
