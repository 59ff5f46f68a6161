/*
 * Serves the admin pages and JSON endpoints for front-end user accounts. The GET handlers return
 * template names, and the POST handlers build an Assist query from the bound FrontUser and hand it
 * to FrontUserService for paging, export, counting, insert, update or delete. Add and edit both
 * pass the submitted password through encryptPassword before saving, so the service receives
 * either a digest or null in that field. Shiro permission strings guard the list, export, add,
 * edit and remove handlers, and @Log marks the insert, update and delete ones.
 */
package com.fennotix.management.controller.front;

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
import com.fennotix.front.domain.FrontUser;
import com.fennotix.front.service.FrontUserService;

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
 * 前台用户账号Controller
 *
 */
@ApiIgnore
@Controller
@RequestMapping("/front/frontUser")
public class FrontUserController extends BaseController {

    /**
     * Template folder; each view name is this prefix plus "/" and a page name, for example
     * "front/frontUserList".
     */
    private String prefix = "front";

    @Autowired
    private FrontUserService frontUserService;

    @RequiresPermissions("front:frontUser:view")
    @GetMapping
    public String frontUser()
    {
        return prefix + "/frontUserList";
    }

    @GetMapping("/add")
    public String add()
    {
        return prefix + "/frontUserAdd";
    }

    @GetMapping("/edit/{id}")
    public String edit(@PathVariable("id") Long id, ModelMap mmap)
    {
        // The loaded user is put in the model under "frontUser" for the edit template to render.
        FrontUser frontUser = frontUserService.selectObjByIdCommon(id);
        mmap.put("frontUser", frontUser);
        return prefix + "/frontUserEdit";
    }

    /**
     * 查询前台用户账号列表
     */
    @RequiresPermissions("front:frontUser:list")
    @PostMapping("/list")
    @ResponseBody
    public TableDataInfo list(FrontUser frontUser,
                              @RequestParam(required = false, defaultValue = "1") Integer pageNum,
                              @RequestParam(required = false, defaultValue = "10") Integer pageSize,
                              @RequestParam(required = false) String orderByColumn, @RequestParam(required = false) String isAsc) {
        Assist assist = Assist.getInstance();
        // Conditions are taken from the bound FrontUser, with "andLlike" passed as the mode
        // string.
        assist.setRequires(frontUser, "andLlike");
        // Sorting is applied only when both values are non-blank. The camel-case column becomes an
        // underscore name, so "loginName" becomes "login_name". Only the trimmed value "asc" sorts
        // ascending; any other text sorts descending.
        if (StrUtil.isNotBlank(orderByColumn) && StrUtil.isNotBlank(isAsc)) {
            assist.order(StrUtil.toUnderlineCase(orderByColumn), "asc".equals(isAsc.trim())).setOrder();
        }

        // pageNum and pageSize default to 1 and 10 when they are not sent.
        PageData<FrontUser> page = frontUserService.selectObjsCommon(assist, pageNum, pageSize);
        return page.toTableData();
    }

    /**
     * 导出前台用户账号列表
     */
    @RequiresPermissions("front:frontUser:export")
    @PostMapping("/export")
    @ResponseBody
    public AjaxResult export(FrontUser frontUser)
    {
        Assist assist = Assist.getInstance();
        assist.setRequires(frontUser, "andLlike");

        // Export uses the same filters as list but has no paging or sort, so every matching row is
        // written.
        List<FrontUser> list = frontUserService.selectObjsCommon(assist);

        ExcelUtil<FrontUser> util = new ExcelUtil<>(FrontUser.class);
        return util.exportExcel(list, "frontUser");
    }

    /**
     * 新增保存前台用户账号
     */
    @RequiresPermissions("front:frontUser:add")
    @Log(title = "前台用户账号", businessType = BusinessType.INSERT)
    @PostMapping("/add")
    @ResponseBody
    public AjaxResult addSave(FrontUser frontUser)
    {
        // Hashing runs before the insert, so the plain password from the form never reaches the
        // service.
        encryptPassword(frontUser);
        return toAjax(frontUserService.insertNonEmptyObjCommon(frontUser));
    }

    /**
     * 修改保存前台用户账号
     */
    @RequiresPermissions("front:frontUser:edit")
    @Log(title = "前台用户账号", businessType = BusinessType.UPDATE)
    @PostMapping("/edit")
    @ResponseBody
    public AjaxResult editSave(FrontUser frontUser)
    {
        encryptPassword(frontUser);
        return toAjax(frontUserService.updateNonEmptyObjByIdCommon(frontUser));
    }

    /**
     * 密码按前台登录的方式加密保存，未填时不修改
     */
    private void encryptPassword(FrontUser frontUser)
    {
        String password = frontUser.getPassword();
        // The digest is MD5 of loginName followed by password, in upper-case hex, so the login
        // name must be bound in the same request. An empty or null password becomes null instead
        // of being hashed.
        frontUser.setPassword(StrUtil.isEmpty(password) ? null : SecureUtil.md5(frontUser.getLoginName() + password).toUpperCase());
    }

    /**
     * 删除前台用户账号
     */
    @RequiresPermissions("front:frontUser:remove")
    @Log(title = "前台用户账号", businessType = BusinessType.DELETE)
    @PostMapping("/remove")
    @ResponseBody
    public AjaxResult remove(String ids)
    {
        // ids is a comma-separated list; for example "4,7,9" gives [4, 7, 9]. Any piece that is
        // not a plain number makes Long.parseLong throw before the service is called.
        String[] idArrays = ids.split(",");
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(idArrays));
        List<Long> idList = arrayList.stream().map(s -> Long.parseLong(s)).collect(Collectors.toList());
        return toAjax(frontUserService.deleteObjsByIdsCommon(idList));
    }

    /**
     * 校验唯一键
     */
    @PostMapping("/isUnique")
    @ResponseBody
    public Boolean isUnique(String id, String name, String value) {
        Assist assist = Assist.getInstance();
        // The row with the given id is excluded, so a user being edited does not clash with its
        // own stored value.
        assist.andNeq("id", id);
        // name is used as the column to compare, so the caller chooses which field is checked.
        assist.andEq(name, value);

        long count = frontUserService.getObjRowCountCommon(assist);

        // Returns true when no other row holds the value; a count of 0 gives true and a count of 1
        // gives false.
        return count == 0;
    }
}
