/*
 * Shows the bitmap held on the application singleton in a pinch-zoom view that scales it down only
 * when it is bigger than the view, or shows a toast when no bitmap is held.
 */
package cn.com.dalbeno.smartcloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Toast;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImageShow extends Activity {

	ImageViewTouch mImage;
	Bitmap bitmap;
	Matrix imageMatrix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_imageshow);
		mImage = (ImageViewTouch) findViewById(R.id.image);
		mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
		bitmap = ApplicationController.getInstance().bitmap;
		if (bitmap != null) {
			if (imageMatrix == null) {
				imageMatrix = new Matrix();
			}
			// The matrix here is always a new identity, so null is passed and the view works out
			// its own starting fit.
			mImage.setImageBitmap(bitmap, imageMatrix.isIdentity() ? null
					: imageMatrix, -1, -1);
		} else {
			Toast.makeText(this, "Failed to load the image", Toast.LENGTH_LONG)
					.show();
		}
	}
}
