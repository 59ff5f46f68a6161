/*
 * Holds one page of rows plus the total row count. It converts them into either a TableDataInfo or
 * an AjaxResult in which rows and total sit beside code and msg.
 */
package com.fennotix.base;

import com.fennotix.common.core.domain.AjaxResult;
import com.fennotix.common.core.page.TableDataInfo;

import java.util.List;

/**
 * 一页数据及总数
 */
public class PageData<T> {
    private List<T> rows;
    private long total;

    public PageData(List<T> rows, long total) {
        this.rows = rows;
        this.total = total;
    }

    public TableDataInfo toTableData() {
        return new TableDataInfo(rows, total);
    }

    /**
     * The map chains its keys through AjaxResult.put, so the result carries code 0, msg, rows and
     * total.
     */
    public AjaxResult toAjaxResult() {
        return AjaxResult.success().put("rows", rows).put("total", total);
    }

    public List<T> getRows() { return rows; }
    public long getTotal() { return total; }
}
