package cn.com.dalbeno.smartcloud.commons.module.qrcode.zxing;

import android.os.AsyncTask;

/**
 * Lets callers start an AsyncTask with typed arguments without fixing how execute is performed.
 */
public interface AsyncTaskExecInterface {
	@SuppressWarnings("unchecked")
	<T> void execute(AsyncTask<T, ?, ?> task, T... args);
}
