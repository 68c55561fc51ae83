/*
 * Holds the username, password and community code as public strings copied from the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 *  登陆（验证用户名、密码、小区识别码）返回用户信息userid
 *  
 *
 */
public class ParamUserLogin {
	
	public String username;
	public String password;
	public String comid;



	public ParamUserLogin(String username, String password, String comid) {
		this.username = username;
		this.password = password;
		this.comid = comid;
	}
}
