package com.fennotix.system.dto;

/**
 * 远程文件
 */
public class SysRemoteFileDto {
}
