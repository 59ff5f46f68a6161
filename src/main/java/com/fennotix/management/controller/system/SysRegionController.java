/*
 * Manages a region tree stored as SysRegion rows linked by parentId, with id 1 used as the root
 * and a type field giving each row's level. The list endpoint shows one level at a time, or runs a
 * title search, and returns backPid and addPid so the page can step up a level or add under the
 * current one. The add view works out the parent and the level of the new row, and addSave ties
 * top-level rows to the root. Other endpoints count children, check uniqueness, delete one level
 * of children and build options for chained province, city and area drop-downs.
 */
package com.fennotix.management.controller.system;

import cn.hutool.core.util.StrUtil;

import com.fennotix.base.Assist;
import com.fennotix.base.PageData;
import com.fennotix.common.annotation.Log;
import com.fennotix.common.core.controller.BaseController;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.enums.BusinessType;
import com.fennotix.common.utils.poi.ExcelUtil;
import com.fennotix.management.vo.system.SelectVo;
import com.fennotix.system.domain.SysRegion;
import com.fennotix.system.service.SysRegionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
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

@ApiIgnore
@Controller
@RequestMapping("/system/region")
public class SysRegionController extends BaseController {
    /**
     * Template folder shared by the view methods, e.g. "system/region" + "/regionList".
     */
    private String prefix = "system/region";

    @Autowired
    private SysRegionService regionService;

    @RequiresPermissions("system:region:view")
    @GetMapping
    public String region() {
        return prefix + "/regionList";
    }

    /**
     * 切换跳转
     *
     * @param pid   父id
     * @param mmap ModelMap
     */
    @GetMapping("/add/{pid}")
    public String add(@PathVariable(name = "pid") Long pid, ModelMap mmap) {
        SysRegion parent = null;
        // For a null pid or pid 1 a parent with id 1 and type 0 is built in memory instead of
        // being read from the service, so a region added under the root gets currentType 1.
        if(!Objects.nonNull(pid) || Objects.equals(1L, pid)){
            parent = new SysRegion();
            parent.setId(1L);
            parent.setType(0);
        }else{
            parent = regionService.selectObjByIdCommon(pid);
        }

        mmap.put("parent", parent);
        // The new row's level is one below its parent, e.g. a parent of type 2 gives currentType
        // 3.
        mmap.put("currentType",parent.getType()+1);
        return prefix + "/regionAdd";
    }

    @GetMapping("/edit/{id}")
    public String edit(@PathVariable("id") Long id, ModelMap mmap) {
        SysRegion region = regionService.selectObjByIdCommon(id);
        mmap.put("region", region);
        return prefix + "/regionEdit";
    }

    @RequiresPermissions("system:region:list")
    @PostMapping("/list")
    @ResponseBody
    public AjaxResult list(@RequestParam(required = false, defaultValue = "1") Long parentId,
                              @RequestParam(required = false) String title,
                              @RequestParam(required = false, defaultValue = "1") Integer pageNum,
                              @RequestParam(required = false, defaultValue = "10") Integer pageSize,
                              @RequestParam(required = false) String orderByColumn,
                              @RequestParam(required = false) String isAsc) {

        Long backPid=1L;
        Long addPid=1L;

        Assist assist = Assist.getInstance();
        // A blank title lists the direct children of parentId (default 1); a non-blank title
        // searches by title instead, and parentId is then left out of the conditions.
        if(StrUtil.isBlank(title)){
            assist.andEq("parentId",parentId);
        }else{
            assist.andLike("title",title);
        }
        if (StrUtil.isNotBlank(orderByColumn) && StrUtil.isNotBlank(isAsc)) {
            assist.order(StrUtil.toUnderlineCase(orderByColumn), "asc".equals(isAsc.trim())).setOrder();
        }
        PageData<SysRegion> page = regionService.selectObjsCommon(assist, pageNum, pageSize);

        // At the root both values stay 1; below it, backPid is the parent of the level being shown
        // and addPid is that level itself, e.g. parentId 86 whose parentId is 1 gives backPid 1
        // and addPid 86. This runs even during a title search.
        if(!Objects.equals(1L,parentId)){
            SysRegion pr = regionService.selectObjByIdCommon(parentId);
            backPid=pr.getParentId();
            addPid=parentId;
        }

        // The page result is converted and then extended with the two navigation ids.
        AjaxResult result=page.toAjaxResult();
        result.put("backPid",backPid);
        result.put("addPid",addPid);

        return result;
    }

    @RequiresPermissions("system:region:export")
    @PostMapping("/export")
    @ResponseBody
    public AjaxResult export(SysRegion region) {
        Assist assist = Assist.getInstance();
        // Conditions are filled from the submitted region's fields, and the full matching list
        // goes into the spreadsheet labelled "region".
        assist.setRequires(region, "andLlike");
        List<SysRegion> list = regionService.selectObjsCommon(assist);
        ExcelUtil<SysRegion> util = new ExcelUtil<SysRegion>(SysRegion.class);
        return util.exportExcel(list, "region");
    }

    @RequiresPermissions("system:region:add")
    @Log(title = "地区", businessType = BusinessType.INSERT)
    @PostMapping("/add")
    @ResponseBody
    public AjaxResult addSave(SysRegion region) {
        // A type 1 row is a top level under the root: its countryCode is copied from its own id
        // and parentId is forced to 1, while other types keep the submitted parentId. type must be
        // present, since comparing it with 1 unboxes it.
        if(1==region.getType()){
            region.setCountryCode(region.getId());
            region.setParentId(1L);
        }
        return toAjax(regionService.insertNonEmptyObjCommon(region));
    }

    @RequiresPermissions("system:region:edit")
    @Log(title = "地区", businessType = BusinessType.UPDATE)
    @PostMapping("/edit")
    @ResponseBody
    public AjaxResult editSave(SysRegion region) {
        return toAjax(regionService.updateNonEmptyObjByIdCommon(region));
    }

    @RequiresPermissions("system:region:remove")
    @Log(title = "地区", businessType = BusinessType.DELETE)
    @PostMapping("/remove")
    @ResponseBody
    public AjaxResult remove(String ids) {
        // Unlike the file controller, repeated ids are kept as given; any non-numeric piece makes
        // Long.parseLong throw before the delete is called.
        String[] idArrays = ids.split(",");
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(idArrays));

        List<Long> idList = arrayList.stream().map((s) -> Long.parseLong(s)).collect(Collectors.toList());
        return toAjax(regionService.deleteObjsByIdsCommon(idList));
    }

    @PostMapping("/isUnique")
    @ResponseBody
    public Boolean isUnique(String id, String name,String value) {
        Assist assist = Assist.getInstance();
        // Counts rows whose column name equals value, excluding the row with the given id, and
        // answers true only for a count of zero, so a row being edited does not clash with itself.
        assist.andNeq("id", id);
        assist.andEq(name,value);
        long count = regionService.getObjRowCountCommon(assist);

        return (count == 0);
    }

    @PostMapping("/countSubSysRegion")
    @ResponseBody
    public AjaxResult countSubSysRegion(@RequestParam(required = true) String pid) {
        Assist assist = Assist.getInstance();
        // Counts only direct children of pid, not deeper levels.
        assist.andEq("parentId", pid);
        long num = regionService.getObjRowCountCommon(assist);
        AjaxResult result = AjaxResult.success();
        result.put("num", num);
        return result;
    }

    /**
     * 下拉框数据获取
     *取指定id的子地区列表，pid为空时取86的子地区
     * @param pid id
     * @param provinceId 选中的provinceId
     * @param cityId 选中的cityId
     * @param areaId 选中的areaId
     * @return AjaxResult
     */
    @ResponseBody
    @RequestMapping("/getSelectData")
    public AjaxResult getSelectData(Long pid,Long provinceId,Long cityId,Long areaId){
        List<SelectVo<String, Long>> selectDtoList=new ArrayList<>();

        Assist assist = Assist.getInstance();
        // A missing pid falls back to 86.
        pid = Objects.isNull(pid)?86:pid;

        assist.andEq("parentId",pid);

        List<SysRegion> list = regionService.selectObjsCommon(assist);
        for(SysRegion r:list){
            SelectVo<String, Long> selectDto=new SelectVo<>(r.getTitle(),r.getId());
            // An option is marked selected when its id equals any of provinceId, cityId or areaId;
            // equals returns false for a null argument, so absent ids never match.
            if(r.getId().equals(provinceId) || r.getId().equals(cityId) || r.getId().equals(areaId)){
                selectDto.setSelected(true);
            }
            selectDtoList.add(selectDto);
        }

        return AjaxResult.successData(selectDtoList);
    }

    /**
     * 删除SysRegion的所有子对象
     *
     * @param id id
     * @return 移除条目
     */
    @RequiresPermissions("system:region:remove")
    @ResponseBody
    @RequestMapping("/removeChilds/{id}")
    public AjaxResult removeChilds(@PathVariable(name = "id") String id) {
        // The number of removed rows is returned as the response data.
        int rows = regionService.removeChilds(id);
        return AjaxResult.successData(rows);
    }

    /**
     * 校验地区代码是否唯一
     *
     * @param region SysRegion
     * @return result
     */
    @PostMapping("/checkIdUnique")
    @ResponseBody
    public Boolean checkIdUnique(SysRegion region) {
        // Checks the submitted id against the id column; the first argument to isUniqueCommon is
        // null here.
        return regionService.isUniqueCommon(null,"id",region.getId());
    }
}
