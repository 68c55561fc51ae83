/*
 * Declares one onBack callback that reports its result as a boolean.
 */
package cn.com.dalbeno.smartcloud.commons.base;

public interface OnBackListener {
    boolean onBack();
}
