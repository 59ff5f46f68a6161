/*
 * Spring MVC endpoints under /tiny/common that hand uploaded files to SysMfileService.saveFileAuto
 * and report the stored paths. One endpoint builds the response for the wangEditor rich-text
 * editor from a batch of files. The other stores one file under a business name given by the
 * client.
 */
package com.fennotix.management.controller.common;

import com.alibaba.fastjson.JSON;
import com.fennotix.common.core.controller.BaseController;
import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.utils.ServletUtils;
import com.fennotix.management.vo.system.WangEditorVo;
import com.fennotix.system.domain.SysMfile;
import com.fennotix.system.service.SysMfileService;

import io.swagger.annotations.ApiParam;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 通用请求处理
 */
@Controller
@RequestMapping("/tiny/common")
public class TinyCommonController extends BaseController
{
    private static final Logger log = LoggerFactory.getLogger(TinyCommonController.class);
    @Autowired
    private SysMfileService mfileService;

    /**
     * wangEditor上传用
     */
    @RequestMapping("wangEditorUpload")
    @ResponseBody
    public WangEditorVo wangEditorUpload(@RequestParam(required = true)MultipartFile[] files){
        WangEditorVo editorVo = new WangEditorVo();
        // One slot per uploaded file, kept in request order.
        String[] filePathArray = new String[files.length];
        for(int i = 0 ;i < files.length ; i++){
            try {
                SysMfile mfile = mfileService.saveFileAuto(files[i], "wangEditor");
                if(null != mfile) {
                    filePathArray[i] = mfile.getFilePath();
                } else {
                    // A null result or an exception stops the loop at the first failed file, and
                    // any file after it is not saved.
                    editorVo.setErrno(1);
                    break;
                }
            }catch (Exception e){
                editorVo.setErrno(1);
                break;
            }
        }
        // The array is returned even after a failure, so earlier paths are filled and the failed
        // and later slots stay null.
        editorVo.setData(filePathArray);

        log.debug("WangEditor上传返回信息："+ JSON.toJSONString(editorVo));
        return editorVo;
    }

    /**
     * 上传文件
     */
    @PostMapping("/upload")
    @ResponseBody
    public AjaxResult upload(@ApiParam(value="文件",required = true) @RequestParam(required = true)MultipartFile file,@RequestParam(required = true) String business)
    {
        // Unlike the editor endpoint, an exception from saving is not caught here and leaves the
        // method.
        SysMfile mfile = mfileService.saveFileAuto(file, business);
        if(null != mfile){
            Map<String,String> data = new HashMap<>();
            // A remote file's path is used unchanged, while a local one is prefixed with the API
            // context, for example a context of /api and a path of /upload/a.png give
            // /api/upload/a.png.
            if(mfile.getRemote() == 1){
                data.put("frontPath",mfile.getFilePath());
            }else{
                data.put("frontPath",ServletUtils.getApiCtx() + mfile.getFilePath());
            }
            // serverPath is always the raw stored path, whatever the remote flag is.
            data.put("serverPath",mfile.getFilePath());
            return success().put("data",data);
        }

        return error("文件保存失败");

    }


}
