package com.dalbeno.luoping.util;

import java.util.regex.Pattern;

/** Checks a name for special symbols. */
public class SpecificSymbol {

	private static final Pattern SYMBOLS = Pattern
			.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]");

	/** True when the text holds no special symbol. */
	public static boolean Symbol(String text) {
		return text != null && !SYMBOLS.matcher(text).find();
	}
}
