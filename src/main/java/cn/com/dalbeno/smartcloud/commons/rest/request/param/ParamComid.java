package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * Wraps one community id; the value is stored as given, null included.
 */
public class ParamComid {
	public String comid;

	/**
	 * 
	 * @param comid 必填. 所属小区平台id
	 */
	public ParamComid(String comid) {
		this.comid = comid;
	}
}
