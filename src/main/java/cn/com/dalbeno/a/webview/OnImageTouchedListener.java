/*
 * Declares a one-method callback, onImageTouched, taking no arguments and returning nothing.
 */
package cn.com.dalbeno.a.webview;

public interface OnImageTouchedListener {
	void onImageTouched();
}
