/*
 * Calls buildResult on a background thread and passes its value to handleResult on the UI thread,
 * which branches on whether the result is non-null with code 0.
 */
package com.dortador.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dortador.sdk.result.BaseResult;

@SuppressWarnings("unchecked")
public final class BaseResultTask extends AsyncTask {

    private ResultCallback listener;
    private Context context;
    private int requestType;

    private BaseResultTask(Context context, ResultCallback listener, int requestType) {
        this.listener = listener;
    }

    @Override
    protected final void onPostExecute(Object object) {
        BaseResult result = (BaseResult) object;
        handleResult(result);
    }

    private void handleResult(BaseResult result) {
        // A null result takes the same branch as a non-zero code.
        if (result != null && result.getCode() == 0) {
        } else {
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        BaseResult result = buildResult();
        return result;
    }

    private static BaseResult buildResult() {
        return null;
    }
}
