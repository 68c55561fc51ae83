/*
 * Resolves remote audio files to local paths and binds them to list-style views, downloading on a
 * five-thread pool when needed. Each load call first records the URL against its view, then checks
 * the in-memory URL-to-path cache and the expected local file, and only queues a download on a
 * miss. The worker thread stores the result in the shared cache and posts it back through a
 * Handler, which writes the path into the view's tag only if that view is still bound to the same
 * URL.
 */
package cn.com.dalbeno.smartcloud.core.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.media.AudioFileFunc;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileManager {
	/** 文件下载缓存 **/
	private static HashMap<String, String> cache = new HashMap<String, String>();
	/** 线程池对象 **/
	private static ExecutorService pool = Executors.newFixedThreadPool(5);
	/** imageView绑定的文件URL **/
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** textView绑定的文件URL **/
	private static Map<TextView, String> textViews = Collections
			.synchronizedMap(new WeakHashMap<TextView, String>());
	/** 默认图片 **/
	private Bitmap defaultBmp;

	public FileManager() {

	}

	/**
	 * 构造方法设置默认图片
	 * 
	 * @param defaultBmp
	 *            默认图片
	 */
	public FileManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	/**
	 * 设置默认图片
	 * 
	 * @param defaultBmp
	 */
	public void setDefaultBmp(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	/**
	 * 加载文件，默认使用构造方法中的defaultBmp
	 * 
	 * @param url
	 * @param imageView
	 */
	public void loadFile(String url, ImageView imageView) {
		this.loadFile(url, imageView, this.defaultBmp);
	}

	/**
	 * 加载文件
	 * 
	 * @param url
	 *            文件的URL
	 * @param textView
	 *            用于显示时长的TextView
	 * @param dur
	 *            时长
	 */
	public void loadFile(String url, TextView textView, final String dur) {
		// Registering before any check means a later call for a different URL makes results of
		// earlier downloads for this view be ignored.
		textViews.put(textView, url);
		String filepath = getFilePathFromCache(url);
		// On a cache hit the duration and the cached file path are shown directly.
		if (filepath == null) {
			// 判断是否已经下载，已下载则直接显示时长
			String newFilename = AudioFileFunc.getAMRFilePath(AudioFileFunc
					.getFileName(url));
			File file = new File(newFilename);
			if (!file.exists() || file.isDirectory()) {
				// 显示加载中
				textView.setText("加载中");
				queueJob(url, textView, dur);
			} else {
				if (dur != null) {
					// For dur "12" the text becomes 12' ; a null dur shows empty text.
					textView.setText(dur + "\'");
				} else {
					textView.setText("");
				}
			}
		} else {
			if (dur != null) {
				textView.setText(dur + "\'");
			} else {
				textView.setText("");
			}
			textView.setTag(filepath);
		}
	}

	/**
	 * 加载文件
	 * 
	 * @param url
	 *            文件的URL
	 * @param imageView
	 *            要展示的ImageView
	 * @param defaultBmp
	 *            默认图片
	 */
	public void loadFile(String url, ImageView imageView, Bitmap defaultBmp) {
		// Unlike the TextView variant, a file found on disk or in the cache leaves the view and
		// its tag untouched.
		imageViews.put(imageView, url);
		String filepath = getFilePathFromCache(url);
		if (filepath == null) {
			// 判断是否已经下载，未下载则开始下载
			String newFilename = AudioFileFunc.getAMRFilePath(AudioFileFunc
					.getFileName(url));
			File file = new File(newFilename);
			if (!file.exists() || file.isDirectory()) {
				// 显示默认图片
				imageView.setImageBitmap(defaultBmp);
				queueJob(url, imageView);
			}
		}
	}

	/**
	 * 从缓存中获取文件路径
	 * 
	 * @param url
	 * @return
	 */
	public String getFilePathFromCache(String url) {
		String filepath = null;
		// A cached null path reads the same as a miss, so it triggers another download check.
		synchronized (cache) {
			if (cache.containsKey(url)) {
				filepath = cache.get(url);
			}
		}
		return filepath;
	}

	/**
	 * 事务队列，并开启多线程操作
	 * 
	 * @param url
	 *            文件URL
	 * @param textview
	 *            用于显示的TextView
	 * @param dur
	 *            时长
	 */
	public void queueJob(final String url, final TextView textview,
			final String dur) {

		/* Handler 执行回调函数 */
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The view may have been rebound while downloading; comparing with the latest URL
				// drops stale results, and a null path from a failed download is skipped.
				String tag = textViews.get(textview);
				if (tag != null && tag.equals(url) && msg.obj != null) {
					// 下载完成，显示时长并记录文件路径
					if (dur!=null) {
						textview.setText(dur + "\'");
					} else {
						textview.setText("");
					}
					textview.setTag((String) msg.obj);
				}
			}
		};
		// The Handler above is bound to the calling thread's Looper, so queueJob must run on a
		// thread that has one, normally the UI thread.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				// Runs off the UI thread; the blocking download result travels to the Handler as
				// the message object.
				message.obj = downloadFile(url);
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 事务队列，并开启多线程操作
	 * 
	 * @param url
	 *            文件URL
	 * @param imageView
	 *            用于显示的ImageView
	 */
	public void queueJob(final String url, final ImageView imageView) {

		/* Handler 执行回调函数 */
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(url) && msg.obj != null) {
					// 下载完成，记录文件路径
					imageView.setTag((String) msg.obj);
				}
			}
		};
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.obj = downloadFile(url);
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 从网络下载文件
	 * 
	 * @param url
	 * @return
	 */
	private String downloadFile(String url) {
		String filepath = null;
		try {
			filepath = AudioFileFunc.getNetAudio(url);
			// Cached under the original URL so later loads skip both the disk check and the
			// download.
			synchronized (cache) {
				cache.put(url, filepath);
			}
		} catch (Exception e) {
			// Failures are only logged and yield null, which the handlers ignore.
			e.printStackTrace();
		}
		return filepath;
	}
}
