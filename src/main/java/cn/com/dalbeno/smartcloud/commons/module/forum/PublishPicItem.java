/*
 * Holds one image of a post being published: its description, its path on the device and its
 * address on the server.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

/**
 * 记录发布帖子图片的地址
 */
public class PublishPicItem {
	public String imgAlt;//描述
	public String localUrl;// 本地图片的地址
	public String serverUrl;// 服务器图片的地址

	public PublishPicItem(String imgAlt, String localUrl, String serverUrl) {
		this.imgAlt = imgAlt;
		this.localUrl = localUrl;
		this.serverUrl = serverUrl;
	}
}
