/*
 * Response body for the wangEditor upload callback; errno defaults to 0 and data stays null until
 * set.
 */
package com.fennotix.management.vo.system;

/**
 * wangEditor上传返回：errno 0成功，data 文件路径
 */
public class WangEditorVo {
    private int errno;
    private String[] data;

    public int getErrno() { return errno; }
    public void setErrno(int errno) { this.errno = errno; }
    public String[] getData() { return data; }
    public void setData(String[] data) { this.data = data; }
}
