package cn.com.dalbeno.smartcloud.commons.rest;

/**
 * Result of one server call: the envelope's code, msg and totalPages, and the parsed data.
 */
public interface OnResponseResult<T> {

    void onSuccess(String code, String msg, int totalPages, T result);

    void onFailed(String code, String msg, Throwable e);
}
