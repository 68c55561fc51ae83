/*
 * Owns one native decoder handle. The constructor creates it, decode fills a fresh DecodedData or
 * returns null on failure, and destroy frees it once and zeroes the handle, so later calls do
 * nothing or return null.
 */
package com.mm.android.avplaysdk.decoder;

import com.mm.android.avplaysdk.param.AVFrameInfo;

public class Decoder {
	private long mNativeDecoder = 0;

	public Decoder() {
		mNativeDecoder = createDecoder();
	}

	public void destroy() {
		if (mNativeDecoder != 0) {
			destroyDecoder(mNativeDecoder);
			mNativeDecoder = 0;
		}
	}

	public DecodedData decode(AVFrameInfo frame_info) {
		if (mNativeDecoder == 0) {
			return null;
		}

		DecodedData ret = new DecodedData();
		if (!decode(mNativeDecoder, frame_info, ret))
			ret = null;
		return ret;
	}

	public native long createDecoder();

	public native boolean decode(long decoder, AVFrameInfo frame_info,
			DecodedData data);

	public native void destroyDecoder(long decoder);
}
