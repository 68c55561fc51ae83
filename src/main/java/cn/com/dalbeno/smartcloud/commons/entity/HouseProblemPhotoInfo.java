/*
 * Photo URL paired with its int sort number; sortNo defaults to 0.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

/**
 *      上传巡检问题照片所需参数
 *                  图片顺序号：sortNo
 */
public class HouseProblemPhotoInfo {

    public String url;
    public int sortNo;
}
