/*
 * Caches the avatar layout and the two text views of a contact row.
 */
package com.dortador.sdk.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 
 * 联系人列表视图持有者
 */
final class ContactViewHolder{
	
	RelativeLayout headLayout;
	
	TextView headText;
	
	TextView nameText;
	
}
