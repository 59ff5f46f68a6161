/*
 * Plain data holder for a front-end user account, adding login, contact and availability fields to
 * what BaseEntity supplies; its getters and setters do no checking or conversion.
 */
package com.fennotix.front.domain;

import com.fennotix.common.core.domain.BaseEntity;

/**
 * 前台用户账号
 */
public class FrontUser extends BaseEntity {
    /**
     * A fixed serialVersionUID keeps Java serialization of this class compatible across rebuilds.
     */
    private static final long serialVersionUID = 1L;

    /** 登录名 */
    private String loginName;
    /** 密码 */
    private String password;
    /** 昵称 */
    private String nickName;
    /** 手机号码 */
    private String phonenumber;
    /** 是否可用(0否 1是) */
    private Integer available;

    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getPhonenumber() { return phonenumber; }
    public void setPhonenumber(String phonenumber) { this.phonenumber = phonenumber; }
    /**
     * available uses 0 for unavailable and 1 for available, and null means unset.
     */
    public Integer getAvailable() { return available; }
    public void setAvailable(Integer available) { this.available = available; }
}
