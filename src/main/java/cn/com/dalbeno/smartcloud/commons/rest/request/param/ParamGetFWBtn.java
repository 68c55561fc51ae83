/*
 * Requests buttons for an app and a community. The two-argument constructor leaves type null,
 * while the three-argument form takes one of the TYPE_* codes.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamGetFWBtn {
	public static final String TYPE_PROPERTY_SERVICE = "1";//物业服务（维修服务类型）
	public static final String TYPE_LOCAL_SERVICE = "2";//本地服务（增值服务类型）
	public static final String TYPE_PAGE_BOTTOM = "3";//页面底部关注按钮
	public String appid;
	public String comid;
	public String type;

	public ParamGetFWBtn(String appid, String comid, String type) {
		this.appid = appid;
		this.comid = comid;
		this.type = type;
	}

	public ParamGetFWBtn(String appid, String comid) {
		this.appid = appid;
		this.comid = comid;
	}
}
