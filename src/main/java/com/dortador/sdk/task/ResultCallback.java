/*
 * Lifecycle hooks for a task typed by a BaseResult subclass: start, success, failure, cancellation
 * and finish.
 */
package com.dortador.sdk.task;

import com.dortador.sdk.result.BaseResult;

public interface ResultCallback<T extends BaseResult> {

    void onStart();

    void onSuccess();

    void onFail();

    void onCancelled();

    void onFinish();
}
