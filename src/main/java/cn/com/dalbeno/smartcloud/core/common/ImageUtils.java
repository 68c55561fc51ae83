package cn.com.dalbeno.smartcloud.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Image helpers of the older screens.
 */
public class ImageUtils {

	/** Decodes the file of this name in the app's files directory; null when there is none. */
	public static Bitmap getBitmap(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
