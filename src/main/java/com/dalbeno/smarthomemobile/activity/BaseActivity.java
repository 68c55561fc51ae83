/*
 * Builds a shared popup window whose content is a list of areas, for subclasses to show and fill.
 * onCreate must run first: it inflates the area list, wires this activity as its item-click
 * listener, and sizes and styles the popup from resources. loadArea later swaps in the host's area
 * list. Device loading for a chosen area and domain is left to each subclass.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.adapter.ItemAdapter;
import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyWidget;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity implements
		AdapterView.OnItemClickListener {
	protected ListView mLvArea;
	protected ListView mLvDevice;
	protected ItemAdapter mAreaAdapter;
	protected ItemAdapter mDeviceAdapter;
	/**
	 * Backing lists for the two adapters; the capacities only size the initial arrays.
	 */
	protected ArrayList<HoneyWidget> mAreaData = new ArrayList<HoneyWidget>(5);
	protected ArrayList<HoneyWidget> mDeviceData = new ArrayList<HoneyWidget>(
			10);
	protected PopupWindow mPopupWindow;
	protected static final int AREA_LISTVIEW_ID = 0x0100;
	protected static final int DEVICE_LISTVIEW_ID = 0x0200;
	/**
	 * Vertical popup offset in pixels, read from a dimension resource in onCreate and kept for
	 * subclasses.
	 */
	protected int yoffset;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent because the list becomes the popup's content view, not part of
		// the activity layout.
		mLvArea = (ListView) LayoutInflater.from(this).inflate(
				R.layout.popupwindow_content, null);
		mLvArea.setId(AREA_LISTVIEW_ID);
		mAreaAdapter = new ItemAdapter(this, mAreaData);
		mLvArea.setAdapter(mAreaAdapter);
		mLvArea.setOnItemClickListener(this);
		Resources mResources = getResources();
		int width = mResources
				.getDimensionPixelSize(R.dimen.sh_popup_width);
		int height = mResources
				.getDimensionPixelSize(R.dimen.sh_popup_height);
		yoffset = mResources
				.getDimensionPixelSize(R.dimen.sh_popup_yoffset);
		Drawable mDrawable = mResources.getDrawable(R.drawable.popupwindow_bg);
		mPopupWindow = new PopupWindow(mLvArea, width, height);
		mPopupWindow.setBackgroundDrawable(mDrawable);
		mPopupWindow.setAnimationStyle(R.style.popup);
		mPopupWindow.setOutsideTouchable(true);
		// With a background set, focusable plus outside-touchable lets a tap outside the popup
		// dismiss it.
		mPopupWindow.setFocusable(true);
	}

	protected abstract void loadDevice(int area, String domain);

	protected void loadArea() {
		// This replaces the list object rather than refilling it, so a new adapter must be
		// attached; the old one would keep showing the old list.
		mAreaData = HoneyHost.getAreaList();
		mAreaAdapter = new ItemAdapter(this, mAreaData);
		mLvArea.setAdapter(mAreaAdapter);
	}

	private static final int FLEEP_DISTANCE = 120;
	private GestureDetector gestureDetector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
