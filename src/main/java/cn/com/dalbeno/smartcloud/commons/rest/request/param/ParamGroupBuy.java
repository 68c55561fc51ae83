package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamGroupBuy {
	public String appId;// 系统或商家编号 M 101
	public String comId;// 小区编号 M 问题编号
	public String clientType;// 用户类型 M 0，1
	public String version;// 版本号
	
	public ParamGroupBuy(String appId, String comId ,String version) {
		this.appId = appId;
		this.comId = comId;
		// clientType is always "0" here; the constructor gives callers no way to choose it.
		this.clientType = "0";
		this.version = version;
	}
}
