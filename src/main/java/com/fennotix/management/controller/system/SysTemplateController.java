/*
 * Serves the admin pages and JSON endpoints for system templates: view routes return template
 * names under one path prefix, and the POST handlers filter, page, export, create, update and
 * delete records through SysTemplateService. Create and edit share one flow: validate any uploaded
 * Excel file, store it through SysMfileService, copy the stored path onto the template, check that
 * the name is not already taken, and normalise the parameter configuration into JSON before
 * saving. Access to most endpoints is gated by Shiro permission strings, and create, update and
 * delete are recorded through the Log annotation.
 */
package com.fennotix.management.controller.system;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.fennotix.base.Assist;
import com.fennotix.base.PageData;
import com.fennotix.common.annotation.Log;
import com.fennotix.common.core.controller.BaseController;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.core.page.TableDataInfo;
import com.fennotix.common.enums.BusinessType;
import com.fennotix.common.utils.poi.ExcelUtil;
import com.fennotix.system.domain.SysMfile;
import com.fennotix.system.domain.SysTemplate;
import com.fennotix.system.dto.TemplateParamDto;
import com.fennotix.system.service.SysMfileService;
import com.fennotix.system.service.SysTemplateService;

import java.util.List;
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
import org.springframework.web.multipart.MultipartFile;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 系统模板 信息操作处理
 *
 */
@ApiIgnore
@Controller
@RequestMapping("/system/sysTemplate")
public class SysTemplateController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(SysTemplateController.class);

    /**
     * Root of every view name returned below, so the list page resolves to
     * system/template/sysTemplateList.
     */
    private String prefix = "system/template";
    @Autowired
    private SysTemplateService sysTemplateService;
    @Autowired
    private SysMfileService mfileService;

    @RequiresPermissions("system:sysTemplate:view")
    @GetMapping()
    public String sysTemplate() {
        return prefix + "/sysTemplateList";
    }

    /**
     * 新增
     */
    @GetMapping("/add")
    public String add() {
        return prefix + "/sysTemplateAdd";
    }

    /**
     * 修改
     */
    @GetMapping("/edit/{id}")
    public String edit(@PathVariable("id") Long id, ModelMap mmap) {
        // Loads the full record by id and exposes it to the edit view as sysTemplate.
        SysTemplate sysTemplate = sysTemplateService.selectObjByIdCommon(id);
        mmap.put("sysTemplate", sysTemplate);
        return prefix + "/sysTemplateEdit";
    }

    /**
     * 查询列表
     */
    @RequiresPermissions("system:sysTemplate:list")
    @PostMapping("/list")
    @ResponseBody
    public TableDataInfo list(SysTemplate template,
                              @RequestParam(required = false, defaultValue = "1") Integer pageNum,
                              @RequestParam(required = false, defaultValue = "10") Integer pageSize,
                              @RequestParam(required = false) String orderByColumn,
                              @RequestParam(required = false) String isAsc) {
        // Only name (partial match) and type (exact match) from the bound form object are used as
        // filters here.
        String name = template.getName();
        Integer type = template.getType();
        Assist assist = Assist.getInstance();
        assist.andLike("name", name);
        assist.andEq("type", type);
        // 排序字段只允许合法的列名
        if (StrUtil.isNotBlank(orderByColumn) && StrUtil.isNotBlank(isAsc)
                && orderByColumn.matches("[A-Za-z0-9_]+")) {
            assist.order(StrUtil.toUnderlineCase(orderByColumn), "asc".equals(isAsc.trim())).setOrder();
        }
        // Lists the columns the query returns; originalName and paramsConfig are not among them.
        assist.setResultColumn("id,createBy,createTime,updateBy,updateTime,delFlag,name,type,content,templatePath,remark");
        // pageNum and pageSize default to 1 and 10 when the request omits them.
        PageData<SysTemplate> page = sysTemplateService.selectObjsCommon(assist, pageNum, pageSize);
        return page.toTableData();
    }

    /**
     * 导出列表
     */
    @RequiresPermissions("system:sysTemplate:export")
    @PostMapping("/export")
    @ResponseBody
    public AjaxResult export(SysTemplate sysTemplate) {
        Assist assist = Assist.getInstance();
        // Builds the filter from every populated field of the bound object, using the mode string
        // as given, and the export has no paging.
        assist.setRequires(sysTemplate, "andLlike");
        List<SysTemplate> list = sysTemplateService.selectObjsCommon(assist);
        ExcelUtil<SysTemplate> util = new ExcelUtil<SysTemplate>(SysTemplate.class);
        return util.exportExcel(list, "sysTemplate");
    }

    /**
     * 新增保存
     */
    @RequiresPermissions("system:sysTemplate:add")
    @Log(title = "系统模板", businessType = BusinessType.INSERT)
    @PostMapping("/add")
    @ResponseBody
    public AjaxResult addSave(SysTemplate template, MultipartFile templateFile) {
        // Type 2 requires a non-empty upload, so a type 2 create with no file is rejected before
        // any lookup. Other types skip the file handling entirely.
        if (template.getType() == 2 && (null == templateFile || templateFile.isEmpty())) {
            return AjaxResult.error("无有效文件");
        } else if (template.getType() == 2 && null != templateFile && !templateFile.isEmpty()) {
            String originalName = templateFile.getOriginalFilename();
            // The extension check is case-sensitive, so "report.XLSX" is rejected.
            if (!originalName.endsWith(".xls") && !originalName.endsWith(".xlsx")) {
                return AjaxResult.error("文件模板只支持Excel文件");
            }
            // The file is stored under the tinyTemplate category, and the stored path returned by
            // SysMfileService becomes templatePath.
            SysMfile mfile = mfileService.saveFileQiniu(templateFile, "tinyTemplate");
            template.setTemplatePath(mfile.getFilePath());
            template.setOriginalName(templateFile.getOriginalFilename());
            if (StrUtil.isEmpty(template.getName())) {
                // A blank name falls back to the file name minus its last extension. For example,
                // "budget.v2.xlsx" gives "budget.v2".
                String name = originalName.substring(0, originalName.lastIndexOf("."));
                template.setName(name);
            }
        }
        Assist assist = Assist.getInstance();
        assist.andEq("name", template.getName());
        // The uniqueness check runs after the name may have been derived from the file, so derived
        // names are checked too.
        long count = sysTemplateService.getObjRowCountCommon(assist);
        if (count > 0) {
            return AjaxResult.error("相同名称的模板已存在");
        }
        if (StrUtil.isNotEmpty(template.getParamsConfig())) {
            // Passes the raw configuration through the service's DTO conversion and stores it
            // re-serialised as JSON, so the saved format is whatever TemplateParamDto serialises
            // to.
            List<TemplateParamDto> dtoList = sysTemplateService.castParamsToDto(template.getParamsConfig());
            template.setParamsConfig(JSON.toJSONString(dtoList));
        }
        return toAjax(sysTemplateService.insertNonEmptyObjCommon(template));
    }

    /**
     * 修改保存
     */
    @RequiresPermissions("system:sysTemplate:edit")
    @Log(title = "系统模板", businessType = BusinessType.UPDATE)
    @PostMapping("/edit")
    @ResponseBody
    public AjaxResult editSave(SysTemplate template, MultipartFile templateFile) {
        Assist assist = Assist.getInstance();
        // Excluding the record's own id lets an edit keep its current name without matching
        // itself.
        assist.andNeq("id", template.getId());
        assist.andEq("name", template.getName());
        long count = sysTemplateService.getObjRowCountCommon(assist);
        if (count > 0) {
            return AjaxResult.error("相同名称的模板已存在");
        }
        // On edit the file is optional. Without a new upload, templatePath and originalName stay
        // unset on the bound object.
        if (template.getType() == 2 && null != templateFile && !templateFile.isEmpty()) {
            String originalName = templateFile.getOriginalFilename();
            if (!originalName.endsWith(".xls") && !originalName.endsWith(".xlsx")) {
                return AjaxResult.error("文件模板只支持Excel文件");
            }
            SysMfile mfile = mfileService.saveFileQiniu(templateFile, "tinyTemplate");
            template.setTemplatePath(mfile.getFilePath());
            template.setOriginalName(originalName);
        }
        if (StrUtil.isNotEmpty(template.getParamsConfig())) {
            List<TemplateParamDto> dtoList = sysTemplateService.castParamsToDto(template.getParamsConfig());
            template.setParamsConfig(JSON.toJSONString(dtoList));
        }
        return toAjax(sysTemplateService.updateNonEmptyObjByIdCommon(template));
    }

    /**
     * 删除
     */
    @RequiresPermissions("system:sysTemplate:remove")
    @Log(title = "系统模板", businessType = BusinessType.DELETE)
    @PostMapping("/remove")
    @ResponseBody
    public AjaxResult remove(String ids) {
        // Expects comma-separated numeric ids. For example, "3,5,3" becomes the set {3, 5}, and
        // any non-numeric part makes Long.parseLong throw NumberFormatException.
        String[] idArrays = ids.split(",");
        Set<Long> idSet = CollUtil.newHashSet(idArrays).stream().map(s -> Long.parseLong(s)).collect(Collectors.toSet());
        return toAjax(sysTemplateService.deleteObjsByIdsCommon(idSet));
    }

    /**
     * 校验编码是否已存在
     */
    @PostMapping("/isUnique")
    @ResponseBody
    public Boolean isUnique(Long id, String name, String value) {
        // Delegates the uniqueness test for one field and value to the service; the id is passed
        // so the record being edited can be excluded.
        return sysTemplateService.isUniqueCommon(id, name, value);
    }

    /**
     * 获取模板内容
     */
    @PostMapping("/getContent/{id}")
    @ResponseBody
    public AjaxResult getContent(@PathVariable(name = "id") String id) {
        Assist assist = Assist.getInstance();
        assist.andEq("id", id);
        // Fetches only the content column of the record whose id matches.
        assist.setResultColumn("content");
        SysTemplate template = sysTemplateService.selectObjCommon(assist);
        return AjaxResult.successData(template.getContent());
    }
}
