/*
 * Data holder for a recorded runtime error. GlobalExceptionHandler fills in the title, type,
 * position and content, and sets processed to 0. It leaves processeBy and processeTime unset; they
 * record who handled the error and when.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

import java.util.Date;

/**
 * 系统运行错误
 */
public class SysRuntimeError extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 标题 */
    private String title;
    /** 错误类型(0后台 1接口) */
    private Integer errorType;
    /** 错误位置 */
    private String position;
    /** 错误内容 */
    private String content;
    /** 是否处理(0否 1是) */
    private Integer processed;
    /** 处理人 */
    private String processeBy;
    /** 处理时间 */
    private Date processeTime;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    /**
     * errorType is 1 when the failing request was under the /api/ prefix and 0 for anything else.
     */
    public Integer getErrorType() { return errorType; }
    public void setErrorType(Integer errorType) { this.errorType = errorType; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
    /**
     * GlobalExceptionHandler fills content with the stack trace, capped at 60000 characters.
     */
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Integer getProcessed() { return processed; }
    public void setProcessed(Integer processed) { this.processed = processed; }
    public String getProcesseBy() { return processeBy; }
    public void setProcesseBy(String processeBy) { this.processeBy = processeBy; }
    public Date getProcesseTime() { return processeTime; }
    public void setProcesseTime(Date processeTime) { this.processeTime = processeTime; }
}
