/*
 * Plain holder of an appid and comid pair, set together by the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request;

public class ParamPlugIn {
	public String appid;
	public String comid;
    public ParamPlugIn(String appid,String comid){
    	this.appid = appid;
    	this.comid = comid;
    }
}
