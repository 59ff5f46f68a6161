/*
 * Serves the management pages and JSON endpoints for stored file records (SysMfile), with every
 * data operation handed to SysMfileService. View methods return template paths built from prefix,
 * and detail also puts the loaded record into the model. The list, export and getDataList
 * endpoints each build a fresh Assist condition object from request fields and pass it to the
 * service. Remove turns a comma-separated id string into numbers first, while upload, clean and
 * check hand their input straight to the service and only wrap its outcome in an AjaxResult.
 */
package com.fennotix.management.controller.system;

import cn.hutool.core.bean.BeanUtil;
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
import com.fennotix.system.domain.SysMfile;
import com.fennotix.system.service.SysMfileService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/system/mfile")
public class SysMfileController extends BaseController {
    /**
     * Template folder shared by the view methods, each of which appends a page name, e.g.
     * "system/mfile" + "/mfileList".
     */
    private String prefix = "system/mfile";

    @Autowired
    private SysMfileService mfileService;

    @RequiresPermissions("system:mfile:view")
    @GetMapping
    public String mfile() {
        return prefix + "/mfileList";
    }

    @GetMapping("/add")
    public String add() {
        return prefix + "/mfileAdd";
    }

    /**
     * 切换跳转
     *
     * @param id   标识
     * @param mmap ModelMap
     */
    @GetMapping("/detail/{id}")
    public String detail(@PathVariable("id") Long id, ModelMap mmap) {
        // The record is exposed to the detail template under the model key "mfile".
        SysMfile mfile = mfileService.selectObjByIdCommon(id);

        mmap.put("mfile", mfile);
        return prefix + "/mfileDetail";
    }

    @RequiresPermissions("system:mfile:list")
    @PostMapping("/list")
    @ResponseBody
    public TableDataInfo list(SysMfile mfile,
                              @RequestParam(required = false, defaultValue = "1") Integer pageNum,
                              @RequestParam(required = false, defaultValue = "10") Integer pageSize,
                              @RequestParam(required = false) String orderByColumn,
                              @RequestParam(required = false) String isAsc) {
        Assist assist = Assist.getInstance();
        // Sorting is added only when both orderByColumn and isAsc are non-blank; the column is
        // converted from camel case, so "createTime" becomes "create_time", and true is passed
        // only when the trimmed isAsc is exactly "asc", so "ASC" or "desc" both pass false.
        if (StrUtil.isNotBlank(orderByColumn) && StrUtil.isNotBlank(isAsc)) {
            assist.order(StrUtil.toUnderlineCase(orderByColumn), "asc".equals(isAsc.trim())).setOrder();
        }
        assist.andLike("fileName", mfile.getFileName());
        assist.andLike("fileType", mfile.getFileType());
        assist.andLike("business", mfile.getBusiness());
        assist.andEq("valid", mfile.getValid());
        // Date bounds come from the entity's parameter map rather than its fields; the end value
        // gets " 23:59:59" appended so a date-only value D becomes "D 23:59:59" and covers the
        // whole day, and a blank endTime passes null.
        assist.andGte("createTime", mfile.getParam("beginTime"));
        assist.andLte("createTime", mfile.containsNotBlankParam("endTime") ? mfile.getParam("endTime") + " 23:59:59" : null);

        // pageNum and pageSize default to 1 and 10 when absent.
        PageData<SysMfile> page = mfileService.selectObjsCommon(assist, pageNum, pageSize);

        return page.toTableData();
    }

    @RequiresPermissions("system:mfile:export")
    @PostMapping("/export")
    @ResponseBody
    public AjaxResult export(SysMfile mfile) {
        Assist assist = Assist.getInstance();
        // Conditions are filled from the entity's own fields by setRequires, and the whole
        // matching list, not one page, goes into the spreadsheet labelled "mfile".
        assist.setRequires(mfile, "andLlike");
        List<SysMfile> list = mfileService.selectObjsCommon(assist);
        ExcelUtil<SysMfile> util = new ExcelUtil<SysMfile>(SysMfile.class);
        return util.exportExcel(list, "mfile");
    }

    @RequiresPermissions("system:mfile:add")
    @Log(title = "文件管理", businessType = BusinessType.INSERT)
    @PostMapping("/add")
    @ResponseBody
    public AjaxResult addSave(SysMfile mfile) {
        // The insert result from the service is turned into the response by toAjax.
        return toAjax(mfileService.insertNonEmptyObjCommon(mfile));
    }

    @RequiresPermissions("system:mfile:remove")
    @Log(title = "文件管理", businessType = BusinessType.DELETE)
    @PostMapping("/remove")
    @ResponseBody
    public AjaxResult remove(String ids) {
        // A hash set drops repeated ids, so "3,3,5" deletes 3 and 5 once each, and their order is
        // not kept.
        Set<String> idSet = CollUtil.newHashSet(ids.split(","));

        // Long.parseLong throws NumberFormatException on any non-numeric piece, including the
        // empty piece in "3,,5", so nothing is deleted in that case.
        List<Long> idList = idSet.stream().map((s) -> Long.parseLong(s)).collect(Collectors.toList());
        return toAjax(mfileService.deleteObjsByIdsCommon(idList));
    }

    /**
     * 根据条件获取数据列表
     *
     * @param mfile SysMfile
     * @return mfileList
     */
    @RequestMapping("/getDataList")
    @ResponseBody
    public AjaxResult getDataList(SysMfile mfile) {
        Assist assist = Assist.getInstance();
        // Keys stay in camel case (second argument false) and null properties are left out (third
        // argument true), so each non-null field becomes one equality condition, e.g. only valid
        // set gives a single condition on valid.
        Map<String, Object> map = BeanUtil.beanToMap(mfile, false, true);
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            assist.andEq(entry.getKey(), entry.getValue());
        }
        List<SysMfile> list = mfileService.selectObjsCommon(assist);

        return AjaxResult.success().put("dataList", list);
    }

    /**
     * 上传文件
     *
     * @param file     上传的文件
     * @param business 文件所属业务
     * @return AjaxResult
     */
    @Log(title = "文件管理", businessType = BusinessType.UPLOAD)
    @PostMapping("/upload")
    @ResponseBody
    public AjaxResult upload(@RequestParam(required = true) MultipartFile file, @RequestParam(required = true) String business) {
        // The service stores the file under the given business label and returns the saved record.
        SysMfile mfile = mfileService.saveFileAuto(file, business);

        // A null record from the service is reported as the error "文件保存失败" (file save failed);
        // otherwise the record is returned under "data".
        if (null != mfile) {
            return success().put("data", mfile);
        }
        return error("文件保存失败");
    }

    /**
     * 异步清理文件
     *
     * @return 结果
     */
    @RequiresPermissions("system:mfile:remove")
    @Log(title = "文件管理", businessType = BusinessType.DELETE)
    @PostMapping("/clean")
    @ResponseBody
    public AjaxResult clean() {
        // The reply carries no outcome of the clean; it only says the command was sent, that at
        // most 1000 records are handled, and that the data should be refreshed later.
        mfileService.cleanFilesAsync();

        return AjaxResult.success("指令发送成功[最大处理1000条]，请稍后刷新数据");
    }

    /**
     * 异步检查文件
     *
     * @return 结果
     */
    @RequiresPermissions("system:mfile:list")
    @PostMapping("/check")
    @ResponseBody
    public AjaxResult check(String ids) {
        // Unlike remove, the ids string is passed on unsplit and unparsed.
        mfileService.checkFilesAsync(ids);

        return AjaxResult.success("指令发送成功[最大处理1000条]，请稍后刷新数据");
    }
}
