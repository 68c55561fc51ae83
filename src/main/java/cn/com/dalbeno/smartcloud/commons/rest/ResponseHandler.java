package cn.com.dalbeno.smartcloud.commons.rest;

/**
 * Turns a decoded reply envelope into a success or a failure.
 */
public interface ResponseHandler<T> {

    void onSuccess(String code, String msg, int totalPages, T result);

    void onFailed(String code, String msg, Throwable e);

    void onHandleResponse(ResponseContent responseContent);
}
