package com.fennotix.common.utils.security;

/**
 * 授权信息
 */
public class LicenseInfo {

    /** 是否已授权 */
    private boolean licensed;
    /** 被授权方 */
    private String licensee;
    /** 到期日期 */
    private String expireDate;
    /** 未授权原因 */
    private String reason;

    public boolean isLicensed() { return licensed; }
    public void setLicensed(boolean licensed) { this.licensed = licensed; }
    public String getLicensee() { return licensee; }
    public void setLicensee(String licensee) { this.licensee = licensee; }
    public String getExpireDate() { return expireDate; }
    public void setExpireDate(String expireDate) { this.expireDate = expireDate; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
}
