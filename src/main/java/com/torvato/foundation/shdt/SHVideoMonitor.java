package com.torvato.foundation.shdt;

import com.torvato.foundation.SHContext;

import junit.framework.Assert;

public class SHVideoMonitor implements SHContext{

	private long   mNativeVideoMonitor = 0;

	public SHVideoMonitor()
	{
		// The asserted condition is false, so the assertion passes and the handle stays zero.
		Assert.assertFalse("create with cameraUUID", false);
	}
	
	public SHVideoMonitor(String cameraUUID)
	{
		this.mNativeVideoMonitor = SHVideoMonitorNative.createVideoMonitor(cameraUUID);
	}	
	
	public void destroy()
	{
		if (mNativeVideoMonitor != 0)
		{
			// The listener is removed before the handle is freed, and zeroing the field makes a
			// repeated destroy do nothing.
			SHVideoMonitorNative.removeListener(mNativeVideoMonitor);			
			SHVideoMonitorNative.destroyVideoMonitor(mNativeVideoMonitor);
			mNativeVideoMonitor = 0;
		}
	}
	
	public void setListener(IMonitorListener listener)
	{
		if (mNativeVideoMonitor != 0)
		{
			SHVideoMonitorNative.setListener(mNativeVideoMonitor, listener);
		}
	}
	
	public void removeListener()
	{
		if (mNativeVideoMonitor != 0)
		{
			SHVideoMonitorNative.removeListener(mNativeVideoMonitor);
		}
	}
	
	public int sendMonitorStream(SHFrameInfo frameInfo, byte[] frameData) {
        return mNativeVideoMonitor != 0 ?
                SHVideoMonitorNative.sendMonitorStream(mNativeVideoMonitor, frameInfo, frameData) : -1;
    }
	
	/**
	 * dataChannel is dereferenced only when this monitor's handle is nonzero, so a null channel
	 * throws only in that case. This object goes in as the native context, and cameraInfo supplies
	 * the per-camera audio options.
	 */
	public int startMonitor(SHDataChannel dataChannel, int streamQuality, int timeout, SHCameraInfo[] cameraInfo) {
        return mNativeVideoMonitor != 0 ?
                SHVideoMonitorNative.startMonitor(mNativeVideoMonitor,
                        dataChannel.getNativeDataChannel(), streamQuality, timeout, this, cameraInfo) : -1;
    }
	
	public void stopMonitor()
	{
		if (mNativeVideoMonitor != 0)
		{
			SHVideoMonitorNative.stopMonitor(mNativeVideoMonitor);			
		}
	}
	
	public void setMonitorQuality(int streamQuality)
	{
		if (mNativeVideoMonitor != 0)
		{
			SHVideoMonitorNative.setMonitorQuality(mNativeVideoMonitor, streamQuality);			
		}
	}
	
	public void openMonitorSound()
	{
		if (mNativeVideoMonitor != 0)
		{
			SHVideoMonitorNative.openMonitorSound(mNativeVideoMonitor);			
		}
	}
	
	public void closeMonitorSound()
	{
		if (mNativeVideoMonitor != 0)
		{
			SHVideoMonitorNative.closeMonitorSound(mNativeVideoMonitor);			
		}
	}
	
	/**
	 * ptzCommand is split into its command and speed ints. As in startMonitor, both arguments are
	 * read only when this handle is nonzero.
	 */
	public int sendPTZCommand(SHDataChannel dataChannel, SHPTZCommand ptzCommand) {

        return mNativeVideoMonitor != 0 ?
                SHVideoMonitorNative.sendPTZCommand(mNativeVideoMonitor,
                        dataChannel.getNativeDataChannel(),
                       ptzCommand.command, ptzCommand.speed) : -1;
    }
}
