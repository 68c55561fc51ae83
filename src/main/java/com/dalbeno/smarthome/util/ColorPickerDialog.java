/*
 * Shows one row of seven fixed colour squares built in code. A tap passes that square's colour to
 * the listener and then dismisses the dialog.
 */
package com.dalbeno.smarthome.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/** Picks a colour from a row of hues; the choice goes to the listener and closes the dialog. */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Colours appear left to right in this order.
	 */
	private static final int[] COLORS = { Color.RED, Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE };

	private final OnColorChangedListener listener;
	private final String title;

	public ColorPickerDialog(Context context, int initialColor, String title,
			OnColorChangedListener listener) {
		super(context);
		this.listener = listener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(title);
		LinearLayout row = new LinearLayout(getContext());
		// Converts 40 dp to pixels, so squares keep the same physical size; for example, density
		// 2.0 gives 80 px.
		int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
		for (final int color : COLORS) {
			View cell = new View(getContext());
			cell.setBackgroundColor(color);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called without a null check, so it must be non-null; dismiss
					// follows only after it returns.
					listener.colorChanged(color);
					dismiss();
				}
			});
			row.addView(cell, new LinearLayout.LayoutParams(size, size));
		}
		setContentView(row);
	}
}
