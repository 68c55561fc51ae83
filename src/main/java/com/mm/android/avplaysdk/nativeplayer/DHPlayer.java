/*
 * Exposes a native media library as static methods. Players, index builders, engines and echo
 * cancellers are created as long handles, passed back into later calls, and released with matching
 * destroy or deinit methods. The static initializer loads the SimplePlayer library when the class
 * is first used, so no native method can run before it. The int constants name parse modes, index
 * types, initialization results and data-send results.
 */
package com.mm.android.avplaysdk.nativeplayer;

import com.mm.android.avplaysdk.indexer.IIndexListener;
import com.mm.android.avplaysdk.param.AVFrameInfo;
import com.mm.android.avplaysdk.render.IRenderListener;

public class DHPlayer {
	/**
	 * Index type values; createPlayer and createIndexBuilder both take an indexType parameter.
	 */
	public static final int INDEX_TYPE_PLAYBACK = 0;
	public static final int INDEX_TYPE_PLAYFILE = 1;

	/**
	 * Parse mode values, matching the parseMode parameter of createPlayer.
	 */
	public static final int PARSE_MODE_STREAM = 0;
	public static final int PARSE_MODE_FILE = 1;

	/**
	 * Initialization results use negative numbers for errors and 0 for success.
	 */
	public static final int INIT_ERR_DECODER = -1;
	public static final int INIT_ERR_PLAYBACK = -2;
	public static final int INIT_ERR_OK = 0;

	/**
	 * The send-data codes run from 0 to 2 and overlap the numbers used by the other groups, so a
	 * result only has meaning together with the call that produced it.
	 */
	public static final int SEND_DATA_NO_ERROR = 0;
	public static final int SEND_DATA_NO_MORE_DATA = 1;
	public static final int SEND_DATA_LIST_FULL = 2;

	/**
	 * Process-wide setup that takes an app path and a cache path; cleanup is its counterpart.
	 */
	public static native int startup(String appPath, String cachePath);

	public static native boolean cleanup();

	public static native long createPlayer(int parseMode, int indexType,
			boolean runMode);

	public static native boolean destroyPlayer(long player);

	public static native boolean setRenderListener(long player,
			IRenderListener listener);

	public static native boolean setIndexListener(long player,
			IIndexListener listener);

	public static native int resetPlayer(long player);

	public static native int inputData(long player, byte[] data, int len,
			int framerate);

	public static native boolean inputStream(long player, byte[] data, int len,
			int type);

	public static native boolean getFileInfo(long player, String path, int[] info);

	public static native boolean play(long player, long surface);

	public static native boolean stop(long player);

	public static native boolean renderOneFrame(long player, boolean forsave);

	public static native boolean snapPicture(long player, String path, int type);

	public static native void startRecord(long player);

	public static native void stopRecord(long player);

	public static native void surfaceCreated(long player);

	public static native void surfaceChanged(long player, int width, int height);

	public static native boolean playSound(long player);

	public static native boolean stopSound(long player);

	public static native long echoInit(int frame_size);

	public static native int echoDeInit(long ec);

	public static native byte[] echoGetSignalBuffer();

	public static native int echoCancel(long ec, byte[] talk, byte[] capture,
			byte[] out, int capture_size, int samplerate, int channel_count,
			int bps);

	public static native long createIndexBuilder(int indexType, String path);

	public static native boolean destroyIndexBuilder(long ib);

	public static native int sendData(long builder, long pos, long devPtr,
			long len);

	public static native int getIndexRemainTime(long builder);

	public static native boolean clearIndexList(long builder);

	public static native int getFrameListSize(long player);

	public static native boolean clearPlayList(long player);

	public static native long createEngine(long builder);

	public static native boolean destroyEngine(long engine);

	public static native int inputFrame(long player, AVFrameInfo frame);

	public static native int decodeOneVideoFrame(long player,
			byte[] yuvdata_buf, int[] yuvinfo, boolean hasBR);

	public static native void setScaleImage(long player, boolean isScale);

	static {
		// If the library cannot be found, class initialization fails with UnsatisfiedLinkError,
		// and every later use of DHPlayer fails as well.
		System.loadLibrary("SimplePlayer");
	}
}
