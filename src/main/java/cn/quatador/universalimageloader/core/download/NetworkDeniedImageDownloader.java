/*
 * Decorator over another ImageDownloader that refuses network sources. HTTP and HTTPS URIs throw
 * IllegalStateException before the wrapped downloader is called, while any other scheme is
 * delegated unchanged.
 */
package cn.quatador.universalimageloader.core.download;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class NetworkDeniedImageDownloader implements ImageDownloader {

	private final ImageDownloader wrappedDownloader;

	public NetworkDeniedImageDownloader(ImageDownloader wrappedDownloader) {
		this.wrappedDownloader = wrappedDownloader;
	}

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		switch (Scheme.ofUri(imageUri)) {
			case HTTP:
			case HTTPS:
				// This exception is unchecked, so it is not covered by the declared IOException.
				throw new IllegalStateException();
			default:
				return wrappedDownloader.getStream(imageUri, extra);
		}
	}
}
