/*
 * Caches a row's first and second text views for reuse.
 */
package com.dortador.sdk.adapter;

import android.widget.TextView;

/**
 * 
 * 两个文本视图的持有者
 */
final class TwoTextViewHolder{
	
	TextView firstText;
	
	TextView secondText;
	
}
