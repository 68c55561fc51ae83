/*
 * Pairs a photo-show picture URL string with an int sort number, the only non-string field in this
 * class.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamPhotoInfo {
	public String photoShowPictureUrl;
	public int photoShowPictureSortNo;

	public ParamPhotoInfo(String photoShowPictureUrl, int photoShowPictureSortNo) {
		this.photoShowPictureUrl = photoShowPictureUrl;
		this.photoShowPictureSortNo = photoShowPictureSortNo;
	}
}
