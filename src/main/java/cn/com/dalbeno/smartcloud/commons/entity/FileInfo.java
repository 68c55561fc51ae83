/*
 * Response entity giving a file's download URL and access key.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

public class FileInfo extends BaseResponseEntity<FileInfo> {

    public String url;// 文件下载地址
    public String key;// 文件访问关键字
}
