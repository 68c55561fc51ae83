/*
 * Shows problem photos in a grid, one image per URL string, loaded through the shared Universal
 * Image Loader instance.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 问题照片网格：每格一张网络图片
 */
public class HouseProblemPhotoAdapter extends BaseAdapter<String> {

	public HouseProblemPhotoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only if it is already an ImageView. Otherwise a plain
		// ImageView is created from the base adapter's context, with no layout params set.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		ImageLoader.getInstance().displayImage(getItem(position), image);
		return image;
	}
}
