/*
 * Immutable result of a license check: the licensee, the expiry date and a failure reason.
 */
package com.fennotix.common.utils.security;

/**
 * 授权信息
 */
public class LicenseInfo {

    private final String licensee;
    private final String expireDate;
    private final String reason;

    public LicenseInfo(String licensee, String expireDate, String reason) {
        this.licensee = licensee;
        this.expireDate = expireDate;
        this.reason = reason;
    }

    /**
     * A null reason alone marks success; any non-null reason, even an empty one, means unlicensed.
     */
    public boolean isLicensed() { return reason == null; }
    public String getLicensee() { return licensee; }
    public String getExpireDate() { return expireDate; }
    public String getReason() { return reason; }
}
