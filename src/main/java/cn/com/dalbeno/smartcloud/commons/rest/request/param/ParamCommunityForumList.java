/*
 * Holds forum list filters and paging as public strings set by the constructor. The TIMEINTERVAL_*
 * and FLAG_* constants are named to pair with timeinterval and flag, but those fields accept any
 * string.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamCommunityForumList {
	public static final String TIMEINTERVAL_1 = "1";
	public static final String TIMEINTERVAL_3 = "3";
	public static final String TIMEINTERVAL_7 = "7";
	public static final String TIMEINTERVAL_30 = "30";

	public static final String FLAG_NEW = "new";
	public static final String FLAG_HOT = "hot";
	public static final String FLAG_LAST_REPLY = "last";

	public String appid;
	public String userid;
	public String bbstypeid;
	public String searchword;
	public String flag;
	public String timeinterval;
	public String comid;
	public String pageNo;
	public String pageSize;

	/**
	 * Each argument is stored as is, so a null or empty search word passes through untouched.
	 */
	public ParamCommunityForumList(String appid, String userid,
			String bbstypeid, String searchword, String flag,
			String timeinterval, String comid, String pageNo, String pageSize) {
		this.appid = appid;
		this.userid = userid;
		this.bbstypeid = bbstypeid;
		this.searchword = searchword;
		this.flag = flag;
		this.timeinterval = timeinterval;
		this.comid = comid;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
