/*
 * Lists and deletes files held in a remote storage bucket through SysRemoteFileService. The page
 * view puts the default bucket name from SysBusinessConfig into the model. Listing moves forward
 * with a marker handed back by the previous call, not with page numbers.
 */
package com.fennotix.management.controller.system;

import com.fennotix.base.PageData;
import com.fennotix.common.annotation.Log;
import com.fennotix.common.config.SysBusinessConfig;
import com.fennotix.common.core.controller.BaseController;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.core.page.TableDataInfo;
import com.fennotix.common.enums.BusinessType;
import com.fennotix.system.dto.SysRemoteFileDto;
import com.fennotix.system.service.SysRemoteFileService;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/system/remoteFile")
public class SysRemotefileController extends BaseController {
    private String prefix = "system/remoteFile";

    @Autowired
    private SysRemoteFileService remoteFileService;

    @RequiresPermissions("system:remoteFile:view")
    @GetMapping
    public String mfile(ModelMap mmap) {
        // The page uses this bucket unless the user picks another.
        mmap.put("defaultBucketName", SysBusinessConfig.getQiniuBucketFile());
        return prefix + "/remoteFileList";
    }

    /**
     * 文件列表--共通
     *
     * @param bucketName      筛选条件
     * @param prefixName      筛选条件
     * @param marker          列表标记--相当于分页查询起始点
     * @param pageLimit       每次返回的限制数
     * @return TableDataInfo
     */
    @RequiresPermissions("system:remoteFile:list")
    @PostMapping("/list")
    @ResponseBody
    public TableDataInfo list(@RequestParam String bucketName, String prefixName, String marker,
                              @RequestParam(required = false, defaultValue = "10") Integer pageLimit) {

        // bucketName is required while prefixName and marker are optional; the marker from the
        // previous response is the point where the next batch starts, and pageLimit caps the batch
        // at 10 by default.
        PageData<SysRemoteFileDto> page = remoteFileService.getRemoteFilePage(bucketName, prefixName, pageLimit, marker);

        return page.toTableData();
    }

    @RequiresPermissions("system:remoteFile:remove")
    @Log(title = "文件管理", businessType = BusinessType.DELETE)
    @PostMapping("/remove")
    @ResponseBody
    public AjaxResult remove(String bucketName, String ids) {
        // The ids are split into file keys and stay strings, since remote files are named by key
        // rather than by numeric id; all of them are deleted from the one given bucket.
        String[] idsArr = ids.split(",");
        return toAjax(remoteFileService.deleteRemoteFile(bucketName, idsArr));
    }

}
