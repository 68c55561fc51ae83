package cn.quatador.universalimageloader.cache.disc;

import java.io.File;

/**
 * Disk cache contract mapping an image URI to a stored file, with clearing.
 */
public interface DiscCacheAware {
	File get(String uri);

	void put(String uri, File file);

	void clear();
}
