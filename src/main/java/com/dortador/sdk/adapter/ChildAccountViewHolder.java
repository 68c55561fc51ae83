/*
 * Caches the three text views of one child-account row for reuse.
 */
package com.dortador.sdk.adapter;

import android.widget.TextView;

/**
 * 
 * 子账号列表视图持有者
 */
final class ChildAccountViewHolder{
	
	TextView headText;
	
	TextView nameText;
	
	TextView callStatusText;
	
}
