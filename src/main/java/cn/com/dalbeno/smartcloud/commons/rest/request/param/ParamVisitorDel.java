/*
 * Holds a record id, site code and client type, each copied unchanged from the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 删除访客
 *
 */
public class ParamVisitorDel {
	public String id;
	public String siteCode;
	public String clientType;
	
	public ParamVisitorDel(String id, String siteCode, String clientType) {
		this.id = id;
		this.siteCode = siteCode;
		this.clientType = clientType;
	}
	
}
