/*
 * Takes any bitmap and returns a new square ARGB_8888 bitmap, so the input is only read, never
 * changed.
 */
package cn.com.dalbeno.a.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Crops a picture to the circle of its shorter side.
 */
public class PicToRound {

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The side of the centred square, e.g. 480 for a 640x480 picture; a zero-sized bitmap
		// makes createBitmap throw IllegalArgumentException.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// ARGB_8888 keeps an alpha channel, which the corners need in order to stay transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first as the destination mask, filling the whole square.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// With SRC_IN, later drawing keeps source pixels only where the circle is, so everything
		// outside it stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the crop: for 640x480, left = (640-480)/2 = 80 and top = 0, so columns 80 to 559
		// are used.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
