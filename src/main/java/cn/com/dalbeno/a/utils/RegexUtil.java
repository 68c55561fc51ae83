/*
 * Accepts a phone number only when it is exactly eleven digits starting with 1, and throws on
 * null.
 */
package cn.com.dalbeno.a.utils;

public class RegexUtil {
	/*
	 * 正则表达式
	 */
	
	/**
	 * 验证Phone
	 */
	public static boolean matchPhone(String phone) {
		String lengthPattern = "^1\\d{10}$";
		
		if (!phone.matches(lengthPattern)) {
			return false;
		} else {
			return true;
		}
	}
}
