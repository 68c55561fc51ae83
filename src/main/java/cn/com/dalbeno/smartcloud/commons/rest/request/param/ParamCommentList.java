/*
 * Holds the query fields for a comment list as public strings, plus string constants that callers
 * can pass as field values; the constructor copies every argument into its field unchanged.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamCommentList {
	public static final String ZHUANG = "1";
	public static final String RECOMMEND = "0";
	public static final String HOT = "hot";
	public static final String TIME = "time";
	public static final String ASC = "asc";
	public static final String DESC = "desc";
	public String userid;
	public String targetid;
	public String mainid;
	public String maintype;
	public String sorttype;
	/**
	 * Page number and page size stay strings, and nothing here parses them or checks their range.
	 */
	public String pageNo;
	public String pageSize;

	public ParamCommentList(String userid, String targetid, String mainid,
							String maintype, String sorttype, String pageNo,
							String pageSize) {
		this.userid = userid;
		this.targetid = targetid;
		this.mainid = mainid;
		this.maintype = maintype;
		this.sorttype = sorttype;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
