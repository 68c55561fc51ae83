/*
 * Holds appId and comId, with the same fields and constructor as ParamAdScreen.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamBanner
{
	public String appId;
	
	public String comId;
	
	public ParamBanner(String appId, String comId)
	{
		super();
		this.appId = appId;
		this.comId = comId;
	}
	
}
