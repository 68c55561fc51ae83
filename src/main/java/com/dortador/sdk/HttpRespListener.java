package com.dortador.sdk;

import com.dortador.sdk.result.BaseResult;

/**
 * Answer of one door-cloud request (see utils.HttpUtils): onSuccess with the parsed result when its
 * code is 0, onFail with the code and message otherwise (code 3 = token no longer valid). Both run
 * on the main thread.
 */
public interface HttpRespListener {
	void onSuccess(int code, BaseResult result);

	void onFail(int code, String msg);
}
