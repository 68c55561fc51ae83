/*
 * Holds the SDK's shared constants: broadcast action strings, string key names for stored or
 * passed values, and integer codes that tag which kind of callback a result belongs to. The
 * private constructor keeps the class from being instantiated.
 */
package com.dortador.sdk;

public class Consts {

	/**
	 * Action strings must match exactly between sender and receiver, so renaming one breaks any
	 * receiver filtering on the old text.
	 */
	public static final String DORTADOR_RANDOM_CODE_ACTION = "com.dortador.sdk.action.random.code";
	public static final String DORTADOR_TOKEN_FAIL_ACTION = "com.dortador.sdk.action.token.fail";
	/** Token获取失败 */
	public static final String DORTADOR_GET_TOKEN_FAIL_ACTION = "com.dortador.sdk.action.get.token.fail";

	/**
	 * Message text rather than a key; it reports that fetching the token again failed.
	 */
	public static final String AGAIN_GET_TOKEN_ERROR_MSG = "token重新获取失败";
	/**
	 * This action uses the prefix "action.dortador", unlike the "com.dortador.sdk.action" actions above.
	 */
	public static final String DORTADOR_REGISTRATION_STATE_ACTION = "action.dortador.sdk.registration.state";
	/**
	 * Each key below is a distinct string; a value written under one constant can only be read
	 * back through that same constant.
	 */
	public static final String DORTADOR_REGISTRATION_STATE = "registration_state";
	public static final String DORTADOR_USER_NAME = "dortador_username";
	public static final String DORTADOR_PATH = "dortador_path_url";
	public static final String DORTADOR_RANDOM_PASSWORD = "dortador_random_password";
	public static final String DORTADOR_RANDOM_PASSWORD_DEADLINE = "dortador_random_password_deadline";
	public static final String DORTADOR_NEIGBIOR_NAME_KEY = "dortador_neigbiorName";
	public static final String DORTADOR_DOOR_NAME = "dortador_door_name";
	public static final String DORTADOR_NICK_NAME_KEY = "dortador_nick_name_key";
	public static final String DORTADOR_ALIAS_KEY = "dortador_alias_key";
	public static final String DORTADOR_NUMBER_KEY = "dortador_number_key";
	public static final String DORTADOR_DWELLER_TYPE = "dortador_dweller_type";
	public static final String DORTADOR_DEAL_TIME = "dortador_deal_time";
	public static final String DORTADOR_SEND_MSG_KEY = "dortador_send_msg_key";
	public static final String DORTADOR_IS_CALL_KEY = "dortador_is_call_key";
	// 是否需要回调
	public static final String DORTADOR_CALLBACK_CODE = "dortador_callback_code";

	/**
	 * Keys for the domain serial number, house id and neighbour id; these spell it "neigbor" while
	 * DORTADOR_NEIGBIOR_NAME_KEY uses "neigbior", so both spellings must be kept exactly as they
	 * are.
	 */
	public static final String DORTADOR_DOMAIN_SN = "dortador_domain_sn";
	public static final String DORTADOR_HOUSE_ID = "dortador_house_id";
	public static final String DORTADOR_NEIGBOR_ID = "dortador_neigbor_id";

	/** sayee来电的sip号码 */
	public static final String DORTADOR_FROM_SIP_NUMBER = "dortador_from_sip_number";
	/** dortador sip域名 */
	public static final String DORTADOR_FROM_SIP_DOMAIN = "dortador_from_sip_domain";
	/** sayee来电是视频还是语音 */
	public static final String DORTADOR_IS_VIDEO = "dortador_is_video";
	/** sayee视频来电是否是早显 */
	public static final String DORTADOR_EARLY_MEDIA = "dortador_early_media";
	/** token值 */
	public static final String DORTADOR_TOKEN = "dortador_token";
	/** sayee报错信息 */
	public static final String DORTADOR_ERROR_MSG = "dortador_error_msg";
	/** sayee蓝牙写入回调状态 */
	public static final String DORTADOR_BLUETOOTH_WRITE_STATE = "dortador_bluetooth_write_state";
	/** sayee来电状态 */
	public static final String DORTADOR_CALL_INCOMING = "dortador_call_incoming";
	/** 扬声器开关 */
	public static final String DORTADOR_SPEAKER_ENABLED = "dortador_speaker_enabled";
	/**
	 * 回调类型码
	 */
	/** 开锁返回 */
	public static final int OPEN_LOCK_CODE = 1;
	/** 密码开锁回调 */
	public static final int PASSWORD_OPEN_LOCK_CODE = 2;
	/** 房屋信息回调 */
	public static final int HOUSE_MESSAGE_CODE = 3;
	/** 子账号返回 */
	public static final int CHILD_ACCOUNTS_CODE = 4;
	/** 新增子账号 */
	public static final int ADD_SUBACCOUNT_CODE = 5;
	/** 编辑子账号返回 */
	public static final int EDIT_SUBACCOUNT_CODE = 6;
	/** 删除子账号返回 */
	public static final int DELETE_SUBACCOUNT_CODE = 7;
	/** 设置来电应答账号 */
	public static final int SET_CALL_ACCOUNT_CODE = 8;
	/** 免打扰回传 **/
	public static final int DISTURBING_CODE = 9;
	/**
	 * Numbering jumps from 9 to 16, leaving 10 to 15 unassigned among these callback codes.
	 * TONEK_FAIL_ERROR_CODE shares the value 3 with HOUSE_MESSAGE_CODE, so a code alone does not
	 * tell a token failure from a house callback. NOT_BACKCALL uses 0, outside the range 1 to 9.
	 */
	public static final int IS_CAN_BINDING_CODE = 16;
	/** 0表示不需要回调 */
	public static final int NOT_BACKCALL = 0;
	/** token获取失败错误码 */
	public static final int TONEK_FAIL_ERROR_CODE = 3;

	private Consts() {

	}
}
