/*
 * Wraps Android's logging behind one global switch, isLogEnabled, which every output method
 * checks, so nothing is written until a caller sets it to true. Most single-string variants and
 * the error variants read the caller's stack frame and append a "[file | line | method()]" prefix
 * to the tag. The array variants that take no prefix join their elements into one message under
 * the bare tag. The f variants log at error level and then throw, but only while logging is
 * enabled.
 */
package org.linphone.mediastream;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Log {
	/**
	 * Default false, so every method here stays silent until this is set.
	 */
	public static boolean isLogEnabled = false;
	public static String TAG ="------  examplecorp   ";



	public static String _FILE_() {
		// Index 0 is this method's own frame, so index 1 is the frame of whoever called it; the
		// same indexing gives the caller in every method below.
		return new Exception().getStackTrace()[1].getFileName();
	}


	public static int _LINE_() {
		return new Exception().getStackTrace()[1].getLineNumber();
	}

	public static String _FUNC_() {
		return new Exception().getStackTrace()[1].getMethodName();
	}



	public static String _TIME_() {
		long miliSeconds = System.currentTimeMillis();
		Date date = new Date(miliSeconds);
		// A new formatter per call keeps this free of shared mutable formatter state; it uses the
		// default time zone and millisecond precision.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return dateFormat.format(date);
	}


	public static void d(Throwable t, Object[] msgs) {
		if (isLoggable(android.util.Log.DEBUG))
			android.util.Log.d(TAG, toString(msgs), t);
	}

	public static void d(Object[] msgs) {
		if (isLoggable(android.util.Log.DEBUG))
			android.util.Log.d(TAG, toString(msgs));
	}
	public static void d(String msg) {
		if(isLogEnabled){
			StackTraceElement sElement = new Exception().getStackTrace()[1];
			StringBuffer sb = new StringBuffer();
			sb = sb.append("[").append("" + sElement.getFileName()).append(" | ")
					.append("" + sElement.getLineNumber()).append(" | ")
					.append(sElement.getMethodName())
					.append("()]");
			android.util.Log.d(TAG + sb.toString(), msg);
		}

	}

	public static void e(Throwable t, Object[] msgs) {
		// The caller prefix is built here before the enabled check, so the frame read happens even
		// when nothing is logged.
		StackTraceElement sElement = new Exception().getStackTrace()[1];
		StringBuffer sb = new StringBuffer();
		sb = sb.append("[").append("" + sElement.getFileName()).append(" | ")
				.append("" + sElement.getLineNumber()).append(" | ")
				.append(sElement.getMethodName())
				.append("()]");
		if (isLoggable(android.util.Log.ERROR))
			android.util.Log.e(TAG + sb.toString(), toString(msgs), t);
	}

	public static void e(Object[] msgs) {
		StackTraceElement sElement = new Exception().getStackTrace()[1];
		StringBuffer sb = new StringBuffer();
		sb = sb.append("[").append("" + sElement.getFileName()).append(" | ")
				.append("" + sElement.getLineNumber()).append(" | ")
				.append(sElement.getMethodName())
				.append("()]");
		if (isLoggable(android.util.Log.ERROR))
			android.util.Log.e(TAG + sb.toString(), toString(msgs));
	}
	public static void e(String msg) {
		if(isLogEnabled){
			StackTraceElement sElement = new Exception().getStackTrace()[1];
			StringBuffer sb = new StringBuffer();
			sb = sb.append("[").append("" + sElement.getFileName()).append(" | ")
					.append("" + sElement.getLineNumber()).append(" | ")
					.append(sElement.getMethodName())
					.append("()]");
			android.util.Log.e(TAG + sb.toString(), msg);
		}

	}
	public static void e(Throwable e, String msg) {
		StackTraceElement sElement = new Exception().getStackTrace()[1];
		StringBuffer sb = new StringBuffer();
		sb = sb.append("[").append("" + sElement.getFileName()).append(" | ")
				.append("" + sElement.getLineNumber()).append(" | ")
				.append(sElement.getMethodName())
				.append("()]");
		if (isLoggable(android.util.Log.ERROR)){
			android.util.Log.e(TAG + sb.toString(), msg, e);
		}
	}
	/**
	 * 根据Tag进行Log输出
	 * @param msgs  log信息
	 */
	public static void f(Throwable t, Object[] msgs) {
		if (isLoggable(android.util.Log.ERROR)) {
			android.util.Log.e(TAG, toString(msgs), t);

			// 崩溃程序！
			throw new RuntimeException("Fatal error : " + toString(msgs), t);
		}
	}

	/**
	 * 根据Tag进行Log输出
	 * @param msgs  log信息
	 */
	public static void f(Object[] msgs) {
		if (isLoggable(android.util.Log.ERROR)) {
			android.util.Log.e(TAG, toString(msgs));

			// 崩溃程序！
			throw new RuntimeException("Fatal error : " + toString(msgs));
		}
	}

	/**
	 *  获取当前所在行
	 * @return 当前所在行
	 */
	public static String getFileLineMethod() {
		StackTraceElement sElement = new Exception().getStackTrace()[1];
		StringBuffer sb = new StringBuffer();
		sb = sb.append("[").append("" + sElement.getFileName()).append(" | ")
				.append("" + sElement.getLineNumber()).append(" | ")
				.append(sElement.getMethodName())
				.append("()]");
		// Returns the same prefix format the d, e, i, v and w string variants put on their tags,
		// for callers that want it inside their own messages.
		return sb.toString();
	}
	/**
	 * 根据Tag进行Log输出
	 * @param msgs  log信息
	 */
	public static void i(Throwable t, Object[] msgs) {
		if (isLoggable(android.util.Log.INFO))
			android.util.Log.i(TAG, toString(msgs), t);
	}

	/**
	 * 根据Tag进行Log输出
	 * @param msgs  log信息
	 */
	public static void i(Object[] msgs) {
		if (isLoggable(android.util.Log.INFO))
			android.util.Log.i(TAG, toString(msgs));
	}
	/**
	 * The parameter shadows the TAG field, so this logs under exactly the given tag with no caller
	 * prefix.
	 */
	public static void i(String TAG , String msg) {
		if(isLogEnabled){
			android.util.Log.i(TAG , msg);
		}
	}
	public static void i(String msg) {
		if(isLogEnabled){
			StackTraceElement sElement = new Exception().getStackTrace()[1];
			StringBuffer sb = new StringBuffer();
			sb = sb.append("[").append("" + sElement.getFileName()).append(" | ")
					.append("" + sElement.getLineNumber()).append(" | ")
					.append(sElement.getMethodName())
					.append("()]");
			android.util.Log.i(TAG + sb.toString() , msg);
		}
	}

	/**
	 * The level is ignored: every level is on or off together through isLogEnabled.
	 */
	private static boolean isLoggable(int level) {
		return isLogEnabled;
	}

	/**
	 * 将数组拼接成字符串
	 * @param objs  原数据
	 * @return  拼接后的字符串
	 */
	private static String toString(Object[] objs) {
		// Elements are appended with no separator, so {"id=", 7} becomes "id=7"; null elements
		// appear as "null", and a null array throws NullPointerException in the loop.
		StringBuilder sb = new StringBuilder();
		for (Object obj : objs) {
			sb.append(obj);
		}
		return sb.toString();
	}

	/**
	 * 根据Tag进行Log输出
	 * @param msg  log信息
	 */
	public static void v(String msg) {
		if(isLogEnabled){
			StackTraceElement sElement = new Exception().getStackTrace()[1];
			StringBuffer sb = new StringBuffer();
			sb = sb.append("[").append("" + sElement.getFileName()).append(" | ")
					.append("" + sElement.getLineNumber()).append(" | ")
					.append(sElement.getMethodName())
					.append("()]");
			// Verbose has only this string form, always prefixed with the caller's location.
			android.util.Log.v(TAG + sb.toString(), msg);
		}
	}

	/**
	 * 根据Tag进行Log输出
	 * @param msgs  log信息
	 */
	public static void w(Object[] msgs) {
		if (isLoggable(android.util.Log.WARN))
			android.util.Log.w(TAG, toString(msgs));
	}
	/**
	 * 根据Tag进行Log输出
	 * @param msg  log信息
	 */
	public static void w(String msg) {
		if(isLogEnabled){
			StackTraceElement sElement = new Exception().getStackTrace()[1];
			StringBuffer sb = new StringBuffer();
			sb = sb.append("[").append("" + sElement.getFileName()).append(" | ")
					.append("" + sElement.getLineNumber()).append(" | ")
					.append(sElement.getMethodName())
					.append("()]");
			android.util.Log.w(TAG + sb.toString() , msg);
		}
	}

	/**
	 * 根据Tag进行Log输出
	 * @param msgs  log信息
	 */
	public static void w(Throwable t, Object[] msgs) {
		// Unlike the string form of w, this and w(Object[]) use the bare tag with no location
		// prefix.
		if (isLoggable(android.util.Log.WARN))
			android.util.Log.w(TAG, toString(msgs), t);
	}

}
