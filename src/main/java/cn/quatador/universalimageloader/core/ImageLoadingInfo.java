/*
 * Immutable bundle of everything one image load needs: the source URI and its type, the target
 * view wrapper and size, the cache key, display options, listeners, a lock, credentials and a
 * decoder. The constructor only stores each argument and checks none of them for null.
 */
package cn.quatador.universalimageloader.core;

import cn.quatador.universalimageloader.core.assist.ImageLoadingListener;
import cn.quatador.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import com.mm.android.avplaysdk.decoder.Decoder;

import java.util.concurrent.locks.ReentrantLock;

final class ImageLoadingInfo {

	final String uri;
	final String type;
	final ImageAware imageAware;
	final ImageSize targetSize;
	final String memoryCacheKey;
	final DisplayImageOptions options;
	final ImageLoadingListener listener;
	final ImageLoadingProgressListener progressListener;
	/**
	 * The lock instance is kept as given, so loads handed the same lock run one at a time while it
	 * is held.
	 */
	final ReentrantLock loadFromUriLock;
	final String username, password;
	final Decoder decoder;

	public ImageLoadingInfo(String uri, String type, ImageAware imageAware, ImageSize targetSize, String memoryCacheKey,
			DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener,
			ReentrantLock loadFromUriLock, String username, String password, Decoder decoder) {
		this.uri = uri;
		this.type = type;
		this.imageAware = imageAware;
		this.targetSize = targetSize;
		this.options = options;
		this.listener = listener;
		this.progressListener = progressListener;
		this.loadFromUriLock = loadFromUriLock;
		// Field order in the constructor does not matter, since every field is final and set
		// exactly once.
		this.memoryCacheKey = memoryCacheKey;
		this.username = username;
		this.password = password;
		this.decoder = decoder;
	}
}
