/*
 * Picture entry with a sort number and URL; it has no constructor, so both fields start null.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ForumPublishPic {
	public String PictureSortNo;
	public String PictureUrl;
}
