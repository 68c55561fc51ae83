/*
 * Holds an owner-voice submission: app and user IDs, title, content, an anonymity flag and a list
 * of photo entries.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

import java.util.List;

/**
 * 业主之声提交接口
 *
 */
public class ParamSubmitPhoto {

	/**
	 * These are the values intended for speakerhide; the constructor stores any string without
	 * checking it.
	 */
	public static final String TYPE_SPEAKER_NOT_HIDE = "0";//保持实名的业主之声类型
    public static final String TYPE_SPEAKER_HIDE = "1";//隐藏用户信息的业主之声类型

    public String appid;
	public String userid;
	public String content;
	public String title;
	public String speakerhide; //业主之声用户匿名，0：不隐藏信息，1：隐藏信息
	/**
	 * The list reference is stored directly, not copied.
	 */
	public List<ParamPhotoInfo> data;
	
	public ParamSubmitPhoto(String appid, String userid, String content, String title, String speakerhide, List<ParamPhotoInfo> data) {
		this.appid = appid;
		this.userid = userid;
		this.content = content;
		this.title = title;
		this.speakerhide=speakerhide;
		this.data = data;
	}
	
}
