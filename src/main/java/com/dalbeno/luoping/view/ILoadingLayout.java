/*
 * Setters a loading header implements so callers can change its pull, refreshing and release
 * labels, last-updated label, loading drawable and text typeface.
 */
package com.dalbeno.luoping.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout
{

	/**
	 * 设置“下拉刷新”的标签
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 设置“刷新中”的标签
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 设置“释放”时的标签
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 设置“LoadingDrawable”
	 */
	public void setLoadingDrawable(Drawable loadingDrawable);

	/**
	 * 设置文本的Typeface
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * 设置最后一次更新的标签
	 */
	public void setLastUpdatedLabel(CharSequence label);
}
