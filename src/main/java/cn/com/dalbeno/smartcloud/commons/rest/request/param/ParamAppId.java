/*
 * Wraps one appid string in a public field set by the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamAppId
{
	public String appid;
	
	public ParamAppId(String appid)
	{
		super();
		this.appid = appid;
	}
	
}
