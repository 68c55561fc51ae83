/*
 * Scales dp by screen density and rounds to nearest: 10.3 dp at density 1.5 gives 15 pixels.
 */
package com.dalbeno.luoping.util;

import android.content.Context;

/** dp to pixels. */
public class DipToPx {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
