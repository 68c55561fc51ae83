// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a failed HTTP transfer.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    /** exceptionCode: the HTTP status, or 0 when no status arrived. */
    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
    }

}
