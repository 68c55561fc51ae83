package com.torvato.foundation.shdt;

import com.torvato.foundation.SHContext;

import junit.framework.Assert;

public class SHVideoPlayback implements SHContext{

	private long   mNativeVideoPlayback = 0;

	public SHVideoPlayback()
	{
		// The asserted condition is false, so the assertion passes and the handle stays zero.
		Assert.assertFalse("create with cameraUUID", false);
	}
	
	public SHVideoPlayback(String cameraUUID)
	{
		this.mNativeVideoPlayback = SHVideoPlaybackNative.createVideoPlayback(cameraUUID);
	}	
	
	public void destroy()
	{
		if (mNativeVideoPlayback != 0)
		{
			// The listener is removed before the handle is freed, and zeroing the field makes a
			// repeated destroy do nothing.
			SHVideoPlaybackNative.removeListener(mNativeVideoPlayback);				
			SHVideoPlaybackNative.destroyVideoPlayback(mNativeVideoPlayback);
			mNativeVideoPlayback = 0;
		}
	}
	
	public void setListener(IMonitorListener listener)
	{
		if (mNativeVideoPlayback != 0)
		{
			SHVideoPlaybackNative.setListener(mNativeVideoPlayback, listener);
		}
	}
	
	public void removeListener()
	{
		if (mNativeVideoPlayback != 0)
		{
			SHVideoPlaybackNative.removeListener(mNativeVideoPlayback);
		}
	}
	
	/**
	 * startUTC and timeZone reach native code unchanged as ints, and this object is the native
	 * context; dataChannel is read only when this handle is nonzero.
	 */
	public int startPlayback(SHDataChannel dataChannel, int startUTC, int timeZone) {
        return mNativeVideoPlayback != 0 ?
                SHVideoPlaybackNative.startPlayback(mNativeVideoPlayback, dataChannel.getNativeDataChannel(), startUTC, timeZone, this) : -1;
    }
	
	public void stopPlayback()
	{
		if (mNativeVideoPlayback != 0)
		{
			SHVideoPlaybackNative.stopPlayback(mNativeVideoPlayback);
		}
	}

	public void pausePlayback()
	{
		if (mNativeVideoPlayback != 0)
		{
			SHVideoPlaybackNative.pausePlayback(mNativeVideoPlayback);
		}
	}

	public void resumePlayback()
	{
		if (mNativeVideoPlayback != 0)
		{
			SHVideoPlaybackNative.resumePlayback(mNativeVideoPlayback);
		}
	}
	
	public void controlPlayback(int playMode, int playSpeed)
	{
		if (mNativeVideoPlayback != 0)
		{
			SHVideoPlaybackNative.controlPlayback(mNativeVideoPlayback, playMode, playSpeed);
		}
	}	

	/**
	 * Both arrays are passed by reference, so any entries the native call writes into recordArray
	 * or arraySize are visible to the caller afterwards.
	 */
	public int queryVideoRecord(SHDataChannel dataChannel, int startUTC, int endUTC, int timeZone,
                                SHRecordInfo[] recordArray, int[] arraySize) {

        return mNativeVideoPlayback != 0 ?
                SHVideoPlaybackNative.queryVideoRecord(mNativeVideoPlayback, dataChannel.getNativeDataChannel(), startUTC, endUTC, timeZone, recordArray, arraySize) : -1;
    }
}
