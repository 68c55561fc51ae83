package com.torvato.foundation.media;

public class LPMP4Encoder {

	private String TAG = "SHMP4Encoder";
	private long mNativeMP4Encoder = 0;
	
	public LPMP4Encoder()
	{
		this.mNativeMP4Encoder = createMP4Encoder();
	}
	
	public void destroy()
	{
		// Zeroing the field after the native free makes any later destroy call do nothing.
		if (mNativeMP4Encoder != 0)
		{
			destroyMP4Encoder(mNativeMP4Encoder);
			mNativeMP4Encoder = 0;
		}
	}
	
	public boolean createFile(String filePath, int timescale)
	{
		return createFile(mNativeMP4Encoder, filePath, timescale);
	}
	
	public void closeFile()
	{		
		closeFile(mNativeMP4Encoder);
	}

    public int writeH264Data(byte[] frame, int width, int height, int frameRate)
	{
		return writeH264Data(mNativeMP4Encoder, frame, width, height, frameRate);
	}
	
	private static native boolean createFile(long nativeMP4Encoder, String filePath, int timescale);
	private static native boolean closeFile(long nativeMP4Encoder);	
	private static native int writeH264Data(long nativeMP4Encoder, byte[] frame, int width, int height, int frameRate);
	private static native long createMP4Encoder();
	private static native void destroyMP4Encoder(long nativeMP4Encoder);
}
