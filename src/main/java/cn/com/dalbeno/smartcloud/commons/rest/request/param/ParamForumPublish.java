/*
 * Carries a new forum post: its text fields plus a list of ForumPublishPic entries. The
 * constructor keeps the caller's list reference rather than a copy, so later changes to that list
 * show up in data.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

import java.util.List;

public class ParamForumPublish {
	public String appid;
	public String comid;
	public String userid;
	public String content;
	public String typeid;
	public String title;
	public String speakerhide;

	public ParamForumPublish(String appid, String comid, String userid,
							 String content, String typeid, String title, String speakerhide,
							 List<ForumPublishPic> data) {
		this.appid = appid;
		this.comid = comid;
		this.userid = userid;
		this.content = content;
		this.typeid = typeid;
		this.title = title;
		this.speakerhide = speakerhide;
		this.data = data;
	}

	public List<ForumPublishPic> data;
}
