/*
 * Holds app and user ids, a search word, a version and paging for a photo-show list request; each
 * constructor argument is stored unchanged.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamPhotoShow {
	public String appid;
	public String userid;
	public String searchword;
	public String version;
	public String pageNo;
	public String pageSize;

	public ParamPhotoShow(String appid, String userid, String searchword,
			String version, String pageNo, String pageSize) {
		this.appid = appid;
		this.userid = userid;
		this.searchword = searchword;
		this.version = version;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

}
