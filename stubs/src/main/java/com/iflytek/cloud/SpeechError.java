// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): an error code with its text.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }
}
