/*
 * Holds an appId and comId pair in public fields, filled in constructor-argument order.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamAdScreen
{
	public String appId;
	
	public String comId;
	
	public ParamAdScreen(String appId, String comId)
	{
		super();
		this.appId = appId;
		this.comId = comId;
	}
	
}
