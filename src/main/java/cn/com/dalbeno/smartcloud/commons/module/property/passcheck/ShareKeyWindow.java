/*
 * A bottom popup for sharing a visitor key, with a WeChat item and a cancel item. The WeChat tap
 * is passed to the listener set through setListener, which must be set before the popup is shown.
 * Cancel only dismisses the popup.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.widget.OnFilterWindowClickListener;

public class ShareKeyWindow extends PopupWindow {
	private View popupView;
	private LayoutInflater inflater;
	private int width;
	private OnFilterWindowClickListener listener;

	public void setListener(OnFilterWindowClickListener listener) {
		this.listener = listener;
	}

	public ShareKeyWindow(Context context) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		width = Constants.WINDOW_WIDHT;
		popupView = inflater.inflate(R.layout.window_share_key, null);
		initView();
	}

	private void initView() {

		setContentView(popupView);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background drawable is set alongside outside touches, so a tap outside the popup
		// closes it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		
		popupView.findViewById(R.id.tv_share_key_wx).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position 0 is always reported, because the window has only this one share item.
				listener.onWindowItemClick(v, 0);
			}
		});
		
		popupView.findViewById(R.id.tv_share_key_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	public void show(View view) {
		// Anchors the popup at the bottom of the window that holds the given view, with no offset.
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

}
