/*
 * Caches the single title text view of a lock row.
 */
package com.dortador.sdk.adapter;

import android.widget.TextView;

/**
 * 
 * 门锁列表视图持有者
 */
final class LockViewHolder{
	
	TextView titleText;
	
}
