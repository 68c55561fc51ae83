/*
 * Describes one photo in a submission by its local path, its server address and its position in
 * the sequence.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 用于存放提交业主之声的图片信息
 *
 */
public class PhotoInfo {

    //在手机SD上的本地路径
    public String localUrl;
    //在服务端的地址
    public String photoShowPictureUrl;
    //图片在业主之声中的顺序
    public int photoShowPictureSortNo;

    /**
     * Leaves photoShowPictureUrl null; the field is public and can be assigned afterwards.
     */
    public PhotoInfo(String localUrl, int photoShowPictureSortNo) {
        this.localUrl = localUrl;
        this.photoShowPictureSortNo = photoShowPictureSortNo;
    }

    /**
     * Sets all three fields at once, for a photo whose server address is already available.
     */
    public PhotoInfo(String localUrl, String photoShowPictureUrl, int photoShowPictureSortNo) {
        this.localUrl = localUrl;
        this.photoShowPictureUrl = photoShowPictureUrl;
        this.photoShowPictureSortNo =photoShowPictureSortNo;
    }
}
