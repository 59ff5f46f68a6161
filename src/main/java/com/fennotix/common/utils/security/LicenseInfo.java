package com.fennotix.common.utils.security;

/**
 * 授权信息
 */
public class LicenseInfo {
}
