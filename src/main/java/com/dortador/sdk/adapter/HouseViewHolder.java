/*
 * Caches the address and owner text views and both status icons of a house row.
 */
package com.dortador.sdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * 房屋列表视图持有者
 */
final class HouseViewHolder{
	
	TextView addressText;
	
	TextView ownerText;
	
	ImageView disturbingIcon;
	
	ImageView selectIcon;
	
}
