package com.torvato.smarthomesdk;

/**
 * Status codes shared with the native layer. The wrappers return a literal -1 when they hold no
 * native instance, which equals SHHC_RETURN_NULL and lies outside 0 to 11.
 */
public class SHHCDefine {

	/* API Return Value */
	
	public static final int SHHC_RETURN_SUCCESS				= 0;	
	public static final int SHHC_RETURN_FAILED				= 1;					// common failed error
	/**
	 * Same value that start documents for an existing connection.
	 */
	public static final int SHHC_RETURN_CONNECTED			= 2;
	public static final int SHHC_RETURN_DISCONNECTED		= 3;					// the controller is disconnected, the transfer operation should be refused
	public static final int SHHC_RETURN_EPARAM				= 4;					// the input parameter is not valid
	public static final int SHHC_RETURN_EREAD				= 5;					// controller reads data from native serialization buffer error
	public static final int SHHC_RETURN_EWRITE				= 6;					// controller writes data to native serialization buffer error
	public static final int SHHC_RETURN_REQFAILED			= 7;					// common error of request message processing
	public static final int SHHC_RETURN_RESPTIMEOUT			= 8;					// some of the requests haven't get acknowledge or response in time
	public static final int SHHC_RETURN_CANCELLED			= 9;					// some pending request operations are finished for cleaning
	public static final int SHHC_RETURN_UNKNOWN				= 10;					// unknown error
	public static final int SHHC_RETURN_CONFIG_MODE_REENTER	= 11;					// Host is in config mode, can not enter for allowme is true
	
	/* Return Value Not in Above Definition */
	
	public static final int SHHC_RETURN_NULL				= -1;					// NULL return value, interface return error
	
	/* SH common query flag */
	
	public static final int SH_CONFIG_MODE_REENTER			= 100;					// Debounce flag
	/**
	 * These flags start at 100 and 200, above every SHHC_RETURN_* value, so a flag never shares a
	 * number with a return code.
	 */
	public static final int SH_UP_FIRMWARE_REENTER			= 200;					// Debounce flag
	public static final int SH_UP_FIRMWARE_SPACE_FULL		= 201;					// Upgrade firmware flag
}
