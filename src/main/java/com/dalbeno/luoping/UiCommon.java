/*
 * Gathers app-wide helpers on one enum singleton: date strings in one fixed pattern, text and
 * image files on external storage, MD5 hex digests, QR code bitmaps, drawable lookup by name, and
 * starting the data channel link. The longest path fetches a frame over HTTP in getH264 and spools
 * the body to a temp file under DEFAULT_DATA_DV. bitmapFromH264, decodeToBitmap,
 * bitmapFromDacodedData and rgb2Bitmap then turn it into a Bitmap. The constructor fixes the
 * storage path fields once from the external storage root, and many methods print and swallow
 * failures, returning null, -1 or nothing.
 */
package com.dalbeno.luoping;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smartcloud.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mm.android.avplaysdk.decoder.DecodedData;
import com.mm.android.avplaysdk.decoder.Decoder;
import com.mm.android.avplaysdk.param.AVFrameInfo;
import com.mm.android.avplaysdk.param.AVVideoFrameInfo;
import com.mm.android.avplaysdk.render.YUV2RGB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public enum UiCommon {
	/**
	 * The enum holds exactly one instance, created when the class is first used, so the
	 * constructor's storage lookup runs once and every caller shares the same path fields and the
	 * same lock in getH264.
	 */
	INSTANCE;

	/**
	 * Parses and re-formats with the same pattern, so a parsable string comes back in the
	 * pattern's canonical form. An empty string returns empty, and an unparsable one is returned
	 * unchanged after its stack trace is printed.
	 */
	public String formatGet(String str) {
		String datetime = str;
		if ("".equals(str)) {
			datetime = "";
		} else {
			// A new SimpleDateFormat is built per call, so concurrent callers never share one,
			// which matters because that class is not thread-safe.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				datetime = sDateFormat.format(sDateFormat.parse(str));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return datetime;
	}

	/**
	 * Uses the same pattern str2Date parses, so the two round-trip to the second. A null date
	 * throws inside format and is caught, leaving the empty string, which is logged and returned.
	 */
	public String Date2Str(Date date) {
		String datetime = "";
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			datetime = sDateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("Test", datetime);
		return datetime;
	}

	/**
	 * Never returns null: a null or empty string, or one that fails to parse, yields the current
	 * time instead.
	 */
	public Date str2Date(String str) {
		Date date = null;
		if (TextUtils.isEmpty(str)) {
			date = new Date(System.currentTimeMillis());
		} else {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				date = sDateFormat.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date(System.currentTimeMillis());
			}
		}
		return date;
	}

	/**
	 * Encodes the text in the platform default charset and replaces any existing file. Nothing is
	 * written when storage is not mounted, no directories are created here, and any failure is
	 * only printed.
	 */
	public void writeStringToSD(String path, String fileName, String content) {
		boolean result = isExternalStorageExist();
		if (result) {
			File saveFile = new File(path, fileName);
			try {
				FileOutputStream outStream = new FileOutputStream(saveFile);
				try {
					outStream.write(content.getBytes());
				} finally {
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the fully mounted state counts; read-only media report a different state and so read as
	 * absent.
	 */
	public boolean isExternalStorageExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns the 16-byte digest as 32 lowercase hex characters with no separator. MD5 is a
	 * required algorithm on Java platforms, so the checked exception is only rethrown unchecked.
	 */
	public String toMd5(byte[] bytes) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bytes);

			return toHexString(algorithm.digest(), "");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public String toHexString(byte[] bytes, String separator) {
		StringBuilder hexString = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xFF maps the signed byte to 0..255 first, e.g. byte -1 gives "ff"
			// rather than "ffffffff", and byte 10 gives "a", which is padded to "0a" below.
			String hex = Integer.toHexString(b & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			// The separator follows every byte including the last, so bytes {1, 2} with ":" give
			// "01:02:".
			hexString.append(hex).append(separator);
		}
		return hexString.toString();
	}

	/**
	 * Returns null when storage is not mounted, the file is missing or reading fails. The bytes
	 * are decoded with the platform default charset, matching what writeStringToSD encodes.
	 */
	public String loadStringFromSD(String path, String fileName) {
		String res = null;
		boolean result = isExternalStorageExist();
		try {
			if (result&&isFileExists(path + File.separator + fileName)) {
				FileInputStream inStream = new FileInputStream(path
						+ File.separator + fileName);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = inStream.read(buffer)) != -1) {
					stream.write(buffer, 0, length);
				}
				stream.close();
				inStream.close();
				res = stream.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public boolean isFileExists(String filePath) {
		return new File(filePath).exists();
	}

	/**
	 * Fetches the resource and decodes its body as one video frame. A bad URI or a status other
	 * than 200 gives null, and the client's connection manager is shut down on every path.
	 */
	public Bitmap getH264(String path, Decoder decoder) {
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		// routed by the JVM's proxy settings
		mHttpClient.setRoutePlanner(new ProxySelectorRoutePlanner(mHttpClient.getConnectionManager()
				.getSchemeRegistry(), java.net.ProxySelector.getDefault()));
		// AuthScope(null, -1) matches any host and any port, so these credentials are offered to
		// whichever server challenges the request.
		mHttpClient.getCredentialsProvider()
				.setCredentials(
						new AuthScope(null, -1),
						new UsernamePasswordCredentials(Globals.USERNAME, Globals.PASSWORD));

		HttpGet request = new HttpGet();
		request.addHeader("Accept", "application/xml");
		URI uri = null;
		Bitmap bm = null;
		try {
			uri = new URI(path);
		} catch (Exception e) {
			Log.i("Test", e.toString());
			mHttpClient.getConnectionManager().shutdown();
			return null;
		}
		try {
			request.setURI(uri);
			HttpResponse response = mHttpClient.execute(request);
			Log.i("Test",
					"response!" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = response.getEntity().getContent();
				Log.i("Test", "长度:"
						+ response.getEntity().getContentLength() + "Encode:"
						+ String.valueOf(response.getEntity()
								.getContentEncoding()));
				DataInputStream dis = new DataInputStream(inputStream);
				int length = -1;
				// One 1 MiB buffer is reused for every read of the body, and copying stops once
				// read returns zero or -1.
				byte[] buffer = new byte[1024 * 1024];
				File dateDIR = new File(DEFAULT_DATA_DV);
				if (!dateDIR.exists()) {
					dateDIR.mkdirs();
				}
				// The enum has one instance, so this lock makes every caller of getH264 write, read
				// and decode the temp file one at a time, including callers passing different decoders.
				synchronized (this) {
					// The same temp.h264 path is written and then reopened, so the decoder gets
					// exactly the body just spooled. available() on the fresh file stream gives
					// the file's full size as the length to read.
					File file = new File(DEFAULT_DATA_DV + "/" + "temp.h264");
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					try {
						while ((length = dis.read(buffer)) > 0) {
							fos.write(buffer, 0, length);
						}
						fos.flush();
					} finally {
						fos.close();
					}
					FileInputStream mFin = null;
					File f = new File(DEFAULT_DATA_DV + "/" + "temp.h264");
					try {
						mFin = new FileInputStream(f);
					} catch (Exception e) {
						e.printStackTrace();
					}
					bm = bitmapFromH264(decoder, mFin, mFin.available());
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			mHttpClient.getConnectionManager().shutdown();
		}
		if (bm != null) {
			Log.i("Test", "获得到了图片" + bm.getHeight());
		}
		return bm;
	}

	/**
	 * Reads len bytes into one buffer, wraps them as a single frame for the decoder and closes the
	 * stream in the finally block, so callers must not reuse it. A null stream or decoder gives
	 * null.
	 */
	public Bitmap bitmapFromH264(Decoder decoder, InputStream mFin, int len) {
		Bitmap bmp = null;
		if (mFin == null || decoder == null) {
			return null;
		}
		try {
			Log.i("Test", "Length:" + len);
			byte[] videoBuf = new byte[len];
			mFin.read(videoBuf);
			// A fresh AVFrameInfo is built per call, so nSequence ends one above its initial value
			// and nothing carries over between frames.
			AVFrameInfo mFrameInfo = new AVFrameInfo();
			mFrameInfo.nSequence += 1;
			mFrameInfo.eFrameStatus = 0;
			mFrameInfo.nFrameType = 2;
			mFrameInfo.videoFrameInfo = new AVVideoFrameInfo();
			mFrameInfo.videoFrameInfo.nVideoEncodeType = 2;
			mFrameInfo.videoFrameInfo.nVideoFrameType = 0;
			mFrameInfo.videoFrameInfo.nDeinterlace = 1;
			mFrameInfo.lpPrimalData = videoBuf;
			bmp = decodeToBitmap(decoder, mFrameInfo);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mFin != null) {
				try {
					mFin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	/**
	 * Hands the frame to the decoder and passes its output to bitmapFromDacodedData; a null
	 * decoder gives null.
	 */
	public static Bitmap decodeToBitmap(Decoder decoder, AVFrameInfo frameInfo) {
		if (decoder == null) {
			return null;
		}
		DecodedData decodeInfo = decoder.decode(frameInfo);
		Log.i("Test", "hieght:" + decodeInfo.videoFrameInfo.nWidth
				+ "width:" + decodeInfo.videoFrameInfo.nHeight);
		return bitmapFromDacodedData(decodeInfo);
	}

	/**
	 * Needs decoded data, frame info and a positive width and height, else returns null. The ARGB
	 * buffer takes four bytes per pixel, e.g. 640 × 480 needs 1,228,800 bytes.
	 */
	public static Bitmap bitmapFromDacodedData(DecodedData info) {
		Bitmap bitmap = null;

		if (info.lpData != null && info.videoFrameInfo != null) {
			int width = info.videoFrameInfo.nWidth;
			int height = info.videoFrameInfo.nHeight;

			if (width > 0 && height > 0) {
				byte[] rgb = new byte[width * height * 4];
				YUV2RGB.yuv2ARGB(info.lpData, width, height, false, rgb);
				bitmap = rgb2Bitmap(rgb, width, height);
			}
		}

		return bitmap;
	}

	/**
	 * rgb must hold at least width × height × 4 bytes for copyPixelsFromBuffer. The pixels are
	 * JPEG-compressed at quality 50 and decoded back, so the result is a new lossy bitmap with no
	 * transparency, and the recycled intermediate must not be touched.
	 */
	public static Bitmap rgb2Bitmap(byte[] rgb, int width, int height) {
		ByteBuffer buffer = ByteBuffer.wrap(rgb);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(buffer);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		bitmap.recycle();

		byte[] bitmapZIPCodeData = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeByteArray(bitmapZIPCodeData, 0,
				bitmapZIPCodeData.length, null);
	}

	/**
	 * Does nothing for a null file name or unmounted storage. The bitmap is encoded as JPEG at
	 * quality 100 in memory and handed to writeFileToSDFromInput; a null bitmap throws inside the
	 * try and is only printed.
	 */
	public void savePic(String fileName, Bitmap bitmap, String path) {
		if (fileName == null)
			return;
		FileInputStream fis = null;
		boolean fisFlag = false;
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;
		try {
			if (!UiCommon.INSTANCE.isExternalStorageExist()) {
				return;
			}
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			bais = new ByteArrayInputStream(baos.toByteArray());
			writeFileToSDFromInput(path, fileName, bais);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fisFlag) {
					fis.close();
				}
				if (baos != null) {
					baos.close();
				}
				if (bais != null) {
					bais.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates dirPath if needed, replaces any same-named file and copies the stream in 1 KiB
	 * chunks. It closes the given input too, so the stream belongs to this method once passed in.
	 */
	public void writeFileToSDFromInput(String dirPath, String fileName,
			InputStream input) {
		FileOutputStream fos = null;
		try {
			File dateDIR = new File(dirPath);
			if (!dateDIR.exists()) {
				dateDIR.mkdirs();
			}
			File file = new File(dirPath + File.separator + fileName);
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = input.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes a full file path and returns null when the path is null, storage is unmounted, the
	 * file is absent or decoding fails. The file stream it opened is closed in the finally block.
	 */
	public Bitmap getPic(String Path) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		boolean baosFlag = false;
		ByteArrayInputStream bais = null;
		boolean baisFlag = false;
		try {
			if (Path != null) {
				if (!isExternalStorageExist()) {
					return null;
				}
				if (!isFileExists(Path)) {
					return null;
				}
				File file = new File(Path);
				fis = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(fis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (baosFlag)
					baos.close();
				if (baisFlag)
					bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Works like getPic but joins path and name with the platform separator.
	 */
	public Bitmap getPic2(String path, String name) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		boolean baosFlag = false;
		ByteArrayInputStream bais = null;
		boolean baisFlag = false;
		try {
			if (isExternalStorageExist()
					&& isFileExists(path + File.separator + name)) {
				File file = new File(path + File.separator + name);
				fis = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(fis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (baosFlag)
					baos.close();
				if (baisFlag)
					bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public boolean connectChannel() {
		doChannel();
		if (Globals.CONNECTSTATE) {
			if (Globals.mCurrentHomeController != null) {
				if (Globals.mCurrentHomeController.getConnectState() != 1) {
					Globals.mCurrentHomeController.start("127.0.0.1",
							Globals.LOCALPORT[0]);
				}
			}
		}
		return Globals.CONNECTSTATE;
	}

	/**
	 * Calls connect(10000) on the current data channel only while not connected, and treats any
	 * non-zero result as failure.
	 */
	private boolean doChannel() {
		if (!Globals.CONNECTSTATE) {
			int mResult = Globals.mCurrentDataChannel.connect(10000);
			if (mResult != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Field initialisers run before the constructor body, so these paths start relative. The
	 * constructor then prefixes the storage root to DV, USER_BASEPATH and BJXX_IMAGEPATH, while
	 * DEFAULT_DATA_IMAGEPATH keeps its relative value.
	 */
	public String DEFAULT_DATA_DV = "/com.dalbeno";
	/**
	 * As a compile-time constant it can be read by the instance initialisers below, which an enum
	 * cannot do with its non-constant static fields.
	 */
	private static final String DEFAULT_DATA_BASEPATH = "/com.dalbeno";
	public String DEFAULT_DATA_USER_BASEPATH = DEFAULT_DATA_BASEPATH + "/";
	public String DEFAULT_DATA_BJXX_IMAGEPATH = DEFAULT_DATA_BASEPATH + "/BJXX_IMAGE";
	public String DEFAULT_DATA_IMAGEPATH = DEFAULT_DATA_BASEPATH + "/"+"IMAGE";
	
	private UiCommon() {
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		DEFAULT_DATA_DV = root + DEFAULT_DATA_DV;
		DEFAULT_DATA_USER_BASEPATH = root + DEFAULT_DATA_USER_BASEPATH;
		DEFAULT_DATA_BJXX_IMAGEPATH = root + DEFAULT_DATA_BJXX_IMAGEPATH;
	}

	/**
	 * Builds a drawable name from org and returns its id, or -1; regex is matched as a plain
	 * substring. For "Light_On.png", "." cuts before the first dot, giving "light_on". "_" keeps
	 * up to and including the last underscore and appends add, so "big" gives "light_big". Other
	 * separators are cut the same way without add.
	 */
	public int getBigIconResourceId(String org, String regex, String add) {
		int res = -1;
		if ("".equals(org)) {
			res = -1;
		} else {
			// indexOf returns -1 when regex is absent, so adding 1 and testing for 0 means "not
			// found".
			if (org.toLowerCase().indexOf(regex) + 1 == 0) {
				res = -1;
			} else {
				String str = "";
				if (".".equals(regex)) {
					str = org.toLowerCase().substring(0,
							org.toLowerCase().indexOf(regex));
				} else {
					str = org.toLowerCase().substring(0,
							org.toLowerCase().lastIndexOf(regex) + 1);
				}
				if ("_".equals(regex)) {
					str += add;
				}
				res = getResourceId(str);
			}
		}
		return res;
	}

	/**
	 * Reads the public R.drawable field of that name by reflection. The field is static, so the
	 * instance passed to get does not affect the value, and an unknown name gives -1.
	 */
	public int getResourceId(String name) {
		int resId = -1;
		R.drawable dr = new R.drawable();
		try {
			Field field = R.drawable.class.getField(name);
			resId = (Integer) field.get(dr);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return resId;
	}
	/**
	 * These are compile-time constants, so callers inline their values and must be recompiled if a
	 * value changes.
	 */
	public static final int MODIFY_CHANNEL_NAME = 0x01;
	public static final int MODIFY_CHANNEL_NUMBER =0x03;
	public static final int MODIFY_DEVICE_NAME =0x04;
	public static final int MODIFY_TYPE = 0x05;
	public static final int MODIFY_COMM_PRO = 0x06;
	public static final int MODIFY_IP = 0x07;
	public static final int MODIFY_PORT = 0x08;
	public static final int MODIFY_USER_NAME = 0x09;
	public static final int MODIFY_PASSWORD = 0x0a;
	public static final int MODIFY_REGIN = 0x0b;
	
	/**
	 * Set modules become opaque black, while every other pixel stays 0, which is fully transparent
	 * in ARGB_8888 rather than white. Encoding failures propagate as WriterException.
	 */
	public Bitmap Create2DCode(String str) throws WriterException{
		//生成二维矩阵，编码时直接指定大小
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, 500, 500);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		//二维矩阵转为一维像素数组，也就是一直横着排了
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Pixel (x, y) lands at y × width + x, e.g. x 3, y 2 in a 500-wide matrix is
					// index 1003.
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	
	public static final int ACTIVITY_IDX_SP_EDIT = 0x22;
	public static final int ACTIVITY_IDX_SP_ADD = 0x25;
	/**设备修改**/
	public static final int ACTIVITY_IDX_DEVICEMODIFY = 0x13;
}
