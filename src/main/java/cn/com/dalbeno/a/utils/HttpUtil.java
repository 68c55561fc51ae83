package cn.com.dalbeno.a.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.com.dalbeno.smartcloud.core.AppConfig;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP of InterFaceUtils (run on worker threads): a POST of the JSON-RPC body (or of
 * nothing, for the REST calls that carry their parameters in the query string), answered with
 * the reply text. It shares the session cookie of the Volley requests (AppConfig.cookie).
 */
public class HttpUtil {

	private static final int TIME_OUT = 10 * 1000;

	public String sendPost(Activity context, String url, String data) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "application/json; encoding=utf-8");
		conn.setRequestProperty("Accept", "application/json");
		if (AppConfig.cookie != null) {
			conn.setRequestProperty("Cookie", AppConfig.cookie);
		}
		OutputStream out = conn.getOutputStream();
		try {
			if (data != null) {
				out.write(data.getBytes("UTF-8"));
			}
		} finally {
			out.close();
		}
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code + " " + url);
			}
			String cookie = conn.getHeaderField("Set-Cookie");
			if (cookie != null) {
				AppConfig.cookie = cookie;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** Uploads a file (type 0 picture, 1 work order audio, 2 chat); the reply text or null. */
	public static String postFile(File file, int type, String contenttype, long size) {
		return ScProtocol.postFile(file, type, contenttype, size);
	}

	/** Uploads a picture as a 640x480 JPEG; the reply text or null. */
	public static String postHead(Bitmap bitmap) {
		return ScProtocol.postHead(bitmap);
	}
}
