package com.dalbeno.luoping;

/**
 * ordinal() follows declaration order, starting from PCM_OK at 0. Inserting or moving a constant
 * shifts every later value.
 */
public enum PCM_ErrorCode_e {
	
	PCM_OK, // 0
	
	PCM_ERR_BAD_PARAM, // 参数错误

	PCM_ERR_DEVICE_CORRELATED, // 该设备已被关联

	PCM_ERR_USERID_NOT_EXIST, // 该用户不存在

	PCM_ERR_CAPTCHA_ERROR, // 验证码错误

	PCM_ERR_PWD_FAILUR, // 密码错误

	PCM_ERR_CORRELATED_FAILUR, // 关联失败

	PCM_ERR_USERID_EXIST, // 用户名已存在

	PCM_ERR_NET_OVERTIME, // TCP连接超时

	PCM_ERR_WAITTING_FOR_AUTH, // 设备无应答，等待回复用户输入密码

	PCM_ERR_SERVER_FAILUR, // 服务器接口异常

	PCM_ERR_DEVICE_OFFLINE, // 该设备离线

	PCM_ERR_DEVICE_NO_EXIST, // 该设备不在系统内

	PCM_ERR_REQUEST_TIMEOUT, //请求目标设备超时

	PCM_FAILUR,
	
	PCM_ERR_LOGIN_EXPIRED, // 登录过期
	
	PCM_ERR_OLDPSW_FAILUR;
}
