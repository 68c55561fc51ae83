/*
 * Bundles the user, group-buy data and app ids for one notice request, each stored as passed.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamGroupBuyNotice {
	
	public String userId;
	public String  groupBuyDataId;
	public String appId;
	
	
	public ParamGroupBuyNotice(String userId, String groupBuyDataId,String appId) {
		super();
		this.userId = userId;
		this.groupBuyDataId = groupBuyDataId;
		this.appId = appId;
	}

}
