/*
 * Wraps the Universal Image Loader singleton. getImageLoader initialises it once from
 * getImgConfig, which also fills the shared static option sets. The load methods build
 * DisplayImageOptions for each call, with placeholders, caching and an optional rounding
 * displayer, then hand a URL and a view to the loader; local paths are first turned into
 * file-scheme URIs. The displayImage variants call ImageLoader.getInstance directly and resize the
 * view in a completion callback, so they rely on an earlier getImageLoader call having initialised
 * the loader. The static option fields stay null until getImgConfig has run with a non-null
 * context.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

public class ImageLoaderUtil {

	public static void loadImage(Context ctx, ImageView imgView, String url,
			int imgSize) {
		// The same resource id is passed as both the error image and the loading image; 0 falls
		// back to the defaults chosen in getDisplayImageOptionsBuilder.
		loadImage(ctx, imgView, url, imgSize, imgSize);
	}

	public static void loadImage(Context ctx, ImageView imgView, String url,
			int errorBG, int defaultBG) {
		DisplayImageOptions options = getImageOptionsPress(errorBG, defaultBG);
		// When ctx is null this can be an uninitialised loader, because getImgConfig then yields
		// no configuration and init is skipped.
		ImageLoader imageLoader = getImageLoader(ctx);
		if (imageLoader != null)
			imageLoader.displayImage(url, imgView, options);
	}

	public static void loadImage(Context ctx, ImageView imgView, String url,
			DisplayImageOptions options) {
		ImageLoader imageLoader = getImageLoader(ctx);
		imageLoader.displayImage(url, imgView, options);
	}

	/**
	 * Initialises the shared loader only on a call where it is not yet inited; later calls return
	 * the same instance and do not use mCtx.
	 */
	public static ImageLoader getImageLoader(Context mCtx) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			// 配置并初始化imageloader
			ImageLoaderConfiguration imgConfig = getImgConfig(mCtx);
			if (imgConfig != null)
				imageLoader.init(imgConfig);
		}
		return imageLoader;
	}

	private static DisplayImageOptions getImageOptionsPress(int errorBG,
			int defaultBG) {
		DisplayImageOptions.Builder builder = getDisplayImageOptionsBuilder(
				errorBG, defaultBG);
		return builder == null ? null : builder.build();
	}

	/**
	 * A 0 argument selects the class default: loadImage(ctx, v, url, 0, 0) shows default_pic while
	 * loading and getImageErrorBG for empty URIs and failures. RGB_565 keeps decoded bitmaps at
	 * two bytes per pixel, and resetViewBeforeLoading clears the view so a reused view does not
	 * keep showing its previous image.
	 */
	private static DisplayImageOptions.Builder getDisplayImageOptionsBuilder(
			int errorBG, int defaultBG) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(
						defaultBG == 0 ? getImageDefaultBG() : defaultBG)
				.showImageForEmptyUri(
						errorBG == 0 ? getImageErrorBG() : errorBG)
				.showImageOnFail(errorBG == 0 ? getImageErrorBG() : errorBG)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY);
	}

	/**
	 * 原图显示
	 */
	public static DisplayImageOptions.Builder createFullImageOptions(
			int errorBG, int defaultBG) {
		// Uses the same caching and decoding as the default options, but sets no placeholder
		// images and does not reset the view before loading.
		return new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY);
	}

	/**
	 * 本地文件加载
	 */
	public static DisplayImageOptions.Builder createLocalImageOptions(
			int errorBG, int defaultBG) {
		// Neither the memory cache nor the disk cache is used, so each call decodes the file
		// again; the 50 ms delay postpones the start of each load.
		return new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.delayBeforeLoading(50)
				.cacheInMemory(false) 
				.cacheOnDisk(false) 
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY);
	}

	/**
	 * Returns null for a null context, which leaves the loader uninitialised in getImageLoader.
	 */
	public static ImageLoaderConfiguration getImgConfig(Context mCtx) {
		if (mCtx == null)
			return null;

		// Before the configuration is built, the next call fills the static option fields such as
		// avatarOptions, so they exist only after this method has run with a non-null context.
		ImageLoaderConfiguration config = null;
		// 图像加载配置
		createDefaultDisplayImageOptions(); // 生成默认加载图片列表

		// These become the loader's default options, which apply when loadImageListener is given
		// no options.
		DisplayImageOptions.Builder imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY);

		// One eighth of the maximum heap: with a 256 MB heap this is 268435456 / 8 = 33554432
		// bytes, or 32 MB.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		Log.d("imageloader", "memoryCacheSize-->" + memoryCacheSize);
		File cacheDir = new File(Constants.IMG_CACHE_DIR);
		// mkdir creates only the last directory level, so the parent of IMG_CACHE_DIR has to exist
		// already for the directory to be created.
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}

		DiskCache diskCache;
		try {
			// LRU disk cache capped at 50 MB (52428800 bytes) and 100 files, with file names taken
			// from the MD5 of the URI. If it cannot be opened, the catch falls back to a cache
			// with no size limit in the same directory.
			diskCache = new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(),
					50 * 1024 * 1024, 100);
		} catch (IOException e) {
			diskCache = new UnlimitedDiskCache(cacheDir);
		}

		LruMemoryCache memoryCache = new LruMemoryCache(memoryCacheSize);
		// Three worker threads at priority NORM_PRIORITY - 2, that is 3, keep loading below normal
		// priority. LIFO processing starts the most recently requested image first, so views just
		// scrolled into sight load before older requests. diskCacheExtraOptions resizes downloaded
		// images to at most 480 by 320 before they are saved to disk.
		config = new ImageLoaderConfiguration.Builder(mCtx)
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCache(diskCache)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.diskCacheFileCount(100).diskCacheExtraOptions(480, 320, null)
				.memoryCache(memoryCache)
				.defaultDisplayImageOptions(imageOptions.build())
				.memoryCacheSize(memoryCacheSize)
				.imageDownloader(new AuthImageDownloader(mCtx))

				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();

		return config;
	}

	/**
	 * Loads a bitmap with no target view, and the listener receives the result; with null options
	 * the loader's default options from getImgConfig apply.
	 */
	public static void loadImageListener(ImageLoadingListener listener,
			String url, DisplayImageOptions options, Context ctx) {
		ImageLoader imageLoader = getImageLoader(ctx);
		if(options!=null){
		imageLoader.loadImage(url, options, listener);
		}else {
			imageLoader.loadImage(url, listener);
		}
	}

	/**
	 * 加载圆形图片
	 * */
	public static void loadCircleImage(Context ctx, ImageView imgView,
			String url, int errorBG, int defaultBG) {
		// RoundedBitmapDisplayer(1000) uses a corner radius of 1000 px, larger than half of most
		// view sizes, so the image is drawn as a circle or an ellipse.
		DisplayImageOptions.Builder builder = getDisplayImageOptionsBuilder(errorBG, defaultBG);
		if (builder != null) {
			builder.displayer(new RoundedBitmapDisplayer(1000));
			loadImage(ctx, imgView, url, builder.build());
		}
	}

	/**
	 * 加载监听
	 * */
	public static void loadImageListener(ImageLoadingListener listener,
			String url, Context context) {
		loadImageListener(listener, url, null, context);
	}

	/**
	 * 加载本地文件
	 * */
	public static void loadLocalImage(ImageView imgView, String path) {
		Context ctx = imgView.getContext();
		loadImage(ctx, imgView, ImageDownloader.Scheme.FILE.wrap(path),
				getDisplayImageOptionsBuilder(0, 0).build());
	}

	/**
	 * 加载本地圆形图片
	 * */
	public static void loadLocalCircleImage(ImageView imgView, String path) {
		// Returns without loading anything for a null view or an empty path.
		if (imgView == null || TextUtils.isEmpty(path))
			return;

		Context ctx = imgView.getContext();
		// Uses the uncached local options, so a file changed at the same path is read again on
		// each call.
		DisplayImageOptions.Builder builder = createLocalImageOptions(0, 0);
		if (builder != null) {
			builder.displayer(new RoundedBitmapDisplayer(1000));

			ImageLoader imageLoader = getImageLoader(ctx);
			imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), imgView,
					builder.build());
		}
	}

	public static int getImageDefaultBG() {
		return R.drawable.default_pic;

	}

	/**
	 * Used as the error image whenever a caller passes 0 as errorBG.
	 */
	public static int getImageErrorBG() {
		return 0;
	}

	public static int getImageEmpty() {
		return R.drawable.default_pic;
	}
	
	/**
	 * 默认显示
	 */
	private static void createDefaultDisplayImageOptions() {
		// Each set shows one fixed drawable while loading, for an empty URI and on failure, and
		// caches in memory and on disk.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		leftAvatarOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar_gray)
				.showImageForEmptyUri(R.drawable.default_avatar_gray)
				.showImageOnFail(R.drawable.default_avatar_gray)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		commentAvatarOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_news_default_head)
				.showImageForEmptyUri(R.drawable.ic_news_default_head)
				.showImageOnFail(R.drawable.ic_news_default_head)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		// RoundedBitmapDisplayer(0) gives a corner radius of zero, so these images keep square
		// corners.
		picOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();

		productTypeOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.producttype)
				.showImageForEmptyUri(R.drawable.producttype)
				.showImageOnFail(R.drawable.producttype)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();

		bannerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_welcome)
				.showImageForEmptyUri(R.drawable.home_welcome)
				.showImageOnFail(R.drawable.home_welcome)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}


	/**
	 * 显示默认头像
	 */
	public static DisplayImageOptions avatarOptions;

	public static DisplayImageOptions leftAvatarOption;

	public static DisplayImageOptions commentAvatarOption;

	public static DisplayImageOptions picOptions;

	public static DisplayImageOptions productTypeOptions;

	public static DisplayImageOptions bannerOptions;


	/**
	 * Same proportional sizing as the next overload, without a completion listener.
	 */
	public static void displayImage(String url,
									final ImageView imageView,
									final int item_width){
		displayImage(url, imageView, item_width, null);
	}

	public static void displayImage(String url,
									final ImageView imageView,
									final int item_width,
									final LoadUrlImgCompleteListener listener) {
		// Uses the singleton directly with the loader's default options, so getImageLoader must
		// have initialised it first. The layout params are LinearLayout ones, so the size is meant
		// for a view inside a LinearLayout. listener.onLoaded runs only after the view has its
		// size and its bitmap.
		ImageLoader.getInstance().displayImage(url, imageView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// 按宽度等比计算高度
						int item_height = height * item_width / width;
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, item_height);
						imageView.setLayoutParams(params);
						imageView.setImageBitmap(bitmap);
						if (listener != null){
							listener.onLoaded();
						}
					}
				});
	}

	/**
	 * Sets a fixed width and height whatever the bitmap's size, and stores the bitmap in the
	 * view's tag so callers can read it back with getTag.
	 */
	public static void displayImage(String url,
									final ImageView imageView,
									final int item_width,
									final int item_height) {
		ImageLoader.getInstance().displayImage(url, imageView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, item_height);
						imageView.setLayoutParams(params);
						imageView.setImageBitmap(bitmap);
						imageView.setTag(bitmap);
					}
				});
	}
}
