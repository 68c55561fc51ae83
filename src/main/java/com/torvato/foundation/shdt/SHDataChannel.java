package com.torvato.foundation.shdt;

import com.torvato.foundation.SHContext;

import junit.framework.Assert;

public class SHDataChannel implements SHContext{

	private long mNativeDataChannel = 0;

	public SHDataChannel()
	{
		// The asserted condition is false, so the assertion passes and the handle stays zero,
		// which turns every later call into a no-op or -1.
		Assert.assertFalse("create with username", false);
	}
	
	public SHDataChannel(String username)
	{
		this.mNativeDataChannel = SHDataChannelNative.createDataChannel(username);
	}	
	
	public void destroy()
	{
		if (mNativeDataChannel != 0)
		{
			// The listener is removed before the handle is freed, and zeroing the field makes a
			// second destroy do nothing.
			SHDataChannelNative.removeListener(mNativeDataChannel);				
			SHDataChannelNative.destroyDataChannel(mNativeDataChannel);
			mNativeDataChannel = 0;
		}
	}
	
	/**
	 * Returns zero once destroyed or when built without a username; the monitor and playback
	 * classes pass this value straight to native code.
	 */
	public long getNativeDataChannel() {
		return mNativeDataChannel;
	}
		
	public void setListener(IDataChannelListener listener)
	{
		if (mNativeDataChannel != 0)
		{
			SHDataChannelNative.setListener(mNativeDataChannel, listener);
		}
	}
	
	public void removeListener()
	{
		if (mNativeDataChannel != 0)
		{
			SHDataChannelNative.removeListener(mNativeDataChannel);				
		}
	}
	
	public int sendData(int dataType, byte[] data) {

        return mNativeDataChannel != 0 ?
                SHDataChannelNative.sendData(mNativeDataChannel, dataType, data) : -1;
    }
	
	public int connect(int timeout) {
        // This object goes to native code as the SHContext, alongside the timeout.
        return mNativeDataChannel != 0 ?
                SHDataChannelNative.connect(mNativeDataChannel, timeout, this) : -1;
    }

	public void disconnect()
	{
		if (mNativeDataChannel != 0)
		{
			SHDataChannelNative.disconnect(mNativeDataChannel);
		}
	}

	public int startPortForward(String ipAddress, int port, int[] localPort) {
        return mNativeDataChannel != 0 ?
                SHDataChannelNative.startPortForward(mNativeDataChannel, ipAddress, port, localPort) : -1;
    }
	
	public void stopPortForward(int localPort)
	{
		if (mNativeDataChannel != 0)
		{
			SHDataChannelNative.stopPortForward(mNativeDataChannel, localPort);
		}
	}

	public int startPortForward_udp(String ipAddress, int port, int[] localPort) {
        return mNativeDataChannel != 0 ?
                SHDataChannelNative.startPortForwardUdp(mNativeDataChannel, ipAddress, port, localPort) : -1;
    }

	public void stopPortForward_udp(int localPort)
	{
		if (mNativeDataChannel != 0)
		{
			SHDataChannelNative.stopPortForwardUdp(mNativeDataChannel, localPort);
		}
	}
}
