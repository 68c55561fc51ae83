/*
 * Builds one row per product image URL for the evaluation form, each with a rating bar, a comment
 * box and a remaining-character counter. Each row forwards rating and text changes, tagged with
 * its position, to the OnItemChangeListener given to setListener. That listener must be set before
 * the user touches any row.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class EvaluateAdapter extends BaseAdapter<String> {

	public OnItemChangeListener listener;

	public EvaluateAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String item = getItem(position);
		// A fresh row is inflated on every call, so listeners are attached once per view and are
		// never left on a reused view with a stale position.
		convertView = mInflater.inflate(R.layout.item_product_evaluate, null);
		ViewHolder holder = new ViewHolder();
		convertView.setTag(holder);
		holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_pe);
		holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Fires for every rating change, because fromUser is not checked.
				listener.onItemRatingClick(rating, position);
			}
		});
		holder.img = (ImageView) convertView.findViewById(R.id.img_product_evaluate);
		holder.content = (EditText) convertView.findViewById(R.id.edt_pe_comment);
		final ViewHolder finalHolder = holder;
		holder.content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows how many of 300 characters remain, so 120 typed shows 180; past 300 the
				// counter keeps its last value.
				int length = s.length();
				if (length <= 300) {
					finalHolder.count.setText("" + (300 - length));
				} 
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Sends the full text after each edit, so the listener always holds the latest
				// content.
				listener.onItemEditChange(s.toString(),position);
			}
		});
		// Assigned after the watcher is added; the watcher reads it only when the text changes
		// later.
		holder.count = (TextView) convertView.findViewById(R.id.tv_pe_count);
		ImageLoader.getInstance().displayImage(item, holder.img);
		return convertView;
	}

	static class ViewHolder {
		TextView count;
		EditText content;
		RatingBar ratingBar;
		ImageView img;
	}
	
	/**
	 * EvaluateActivity implements this to store each row's content and score.
	 */
	public interface OnItemChangeListener{
		public void onItemEditChange(String edit,int position);
		public void onItemRatingClick(float rating,int position);
	}
	
	public void setListener(OnItemChangeListener listener) {
		this.listener = listener;
	}

}
