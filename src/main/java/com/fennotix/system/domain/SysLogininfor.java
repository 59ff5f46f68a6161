/*
 * Data holder for one login attempt. SysPasswordService.recordLogininfor writes one per attempt
 * with status 0 on success and 1 on failure or lockout, the message shown to the user, the current
 * time, and the remote address, which is null when no request is available.
 */
package com.fennotix.system.domain;

import com.fennotix.common.core.domain.BaseEntity;

import java.util.Date;

/**
 * 系统访问记录
 */
public class SysLogininfor extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 登录账号 */
    private String loginName;
    /** 登录IP地址 */
    private String ipaddr;
    /** 登录状态(0成功 1失败) */
    private Integer status;
    /** 提示消息 */
    private String msg;
    /** 访问时间 */
    private Date loginTime;

    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    public String getIpaddr() { return ipaddr; }
    public void setIpaddr(String ipaddr) { this.ipaddr = ipaddr; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public Date getLoginTime() { return loginTime; }
    public void setLoginTime(Date loginTime) { this.loginTime = loginTime; }
}
