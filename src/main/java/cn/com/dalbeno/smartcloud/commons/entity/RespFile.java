/*
 * Upload reply pairing a result string with a FileInfo object.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

/**
 * 上传文件返回
 */
public class RespFile extends BaseResponseEntity<RespFile> {
    public String result;
    public FileInfo info;
}
