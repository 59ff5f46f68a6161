/*
 * Serializable table response with code, msg, total and rows. The constructor sets only rows and
 * total, so code stays 0 and msg stays null until they are set.
 */
package com.fennotix.common.core.page;

import java.io.Serializable;
import java.util.List;

/**
 * 表格分页数据对象
 */
public class TableDataInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    private long total;
    /**
     * The wildcard type accepts lists of any element type; the list is stored by reference.
     */
    private List<?> rows;

    public TableDataInfo(List<?> rows, long total) {
        this.rows = rows;
        this.total = total;
    }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public long getTotal() { return total; }
    public void setTotal(long total) { this.total = total; }
    public List<?> getRows() { return rows; }
    public void setRows(List<?> rows) { this.rows = rows; }
}
