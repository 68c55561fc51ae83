/*
 * Reports image-load progress for a URI and view as current against total.
 */
package cn.quatador.universalimageloader.core.assist;

import android.view.View;

public interface ImageLoadingProgressListener {
	void onProgressUpdate(String imageUri, View view, int current, int total);
}
