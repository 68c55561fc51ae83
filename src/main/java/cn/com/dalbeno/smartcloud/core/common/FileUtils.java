package cn.com.dalbeno.smartcloud.core.common;

import cn.com.dalbeno.smartcloud.commons.media.AudioFileFunc;

/**
 * File name helpers of the older screens.
 */
public class FileUtils {

	/** The last path segment of a URL or path ("" for an empty one). */
	public static String getFileName(String url) {
		return AudioFileFunc.getFileName(url);
	}
}
