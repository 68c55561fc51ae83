/*
 * Caches the single name text view of a community row.
 */
package com.dortador.sdk.adapter;

import android.widget.TextView;

/**
 * 
 * 小区列表视图持有者
 */
final class CommunityViewHolder{
	
	TextView nameText;
	
}
