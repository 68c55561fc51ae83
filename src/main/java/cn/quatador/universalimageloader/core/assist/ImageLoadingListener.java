/*
 * Callbacks for an image load's lifecycle, each receiving the image URI and target view. Failure
 * also gets a FailReason and completion the loaded Bitmap.
 */
package cn.quatador.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {
	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
