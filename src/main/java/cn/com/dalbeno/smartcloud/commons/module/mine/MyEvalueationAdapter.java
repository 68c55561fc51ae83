/*
 * Binds MyEvalueationEntity rows to item_myevalueation views. A view holder kept as each row's tag
 * lets recycled rows skip the findViewById lookups. Rows are read straight from the list reference
 * the adapter was given, and updateListView swaps that reference and redraws. getItem and
 * getItemId both return the position itself.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.MyEvalueationEntity;
import cn.com.dalbeno.smartcloud.commons.widget.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class MyEvalueationAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the caller's list object, so changes the activity makes to it show up after
	 * notifyDataSetChanged.
	 */
	private List<MyEvalueationEntity> listMyEvalueation;

	public MyEvalueationAdapter(Context context, List<MyEvalueationEntity> listEvalueations) {
		this.context = context;
		listMyEvalueation = listEvalueations;

	}

	/**
	 * Replaces the backing reference and redraws. Passing the same list again simply refreshes the
	 * rows.
	 */
	public void updateListView(List<MyEvalueationEntity> list) {
		listMyEvalueation = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listMyEvalueation.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class viewHolder {
		private TextView textEvalueationName, textEvalueationNum, textEvalueationSpecification, textEvalueation, textEvalueationDate;
		private RoundedImageView imageEvalueation;
		private RatingBar bar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// A new view is inflated only when none is recycled. Passing parent with false uses its
		// layout params without attaching the view, because the ListView does that itself.
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myevalueation, parent, false);
			holder.textEvalueationName = (TextView) convertView.findViewById(R.id.txt_evalueatename);
			holder.textEvalueationNum = (TextView) convertView.findViewById(R.id.txt_evalueatenum);
			holder.textEvalueationSpecification = (TextView) convertView.findViewById(R.id.txt_evalueatesepcification);
			holder.textEvalueation = (TextView) convertView.findViewById(R.id.txt_evalueate);
			holder.textEvalueationDate = (TextView) convertView.findViewById(R.id.txt_evalueatedate);
			holder.imageEvalueation = (RoundedImageView) convertView.findViewById(R.id.image_evaluate);
			holder.bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so only the bindings below run again.
			holder = (viewHolder) convertView.getTag();
		}
		holder.textEvalueationName.setText(listMyEvalueation.get(position).getProductname());
		// The count is shown with a multiplication-sign prefix, so a quantity of 3 appears as
		// "×3".
		holder.textEvalueationNum.setText("×" + listMyEvalueation.get(position).getProductNum());
		holder.textEvalueationSpecification.setText(listMyEvalueation.get(position).getSpecificationname());
		holder.textEvalueation.setText(listMyEvalueation.get(position).getContent());
		holder.textEvalueationDate.setText(listMyEvalueation.get(position).getCreateDate());
		ImageLoader.getInstance().displayImage(listMyEvalueation.get(position).getProductPic(), holder.imageEvalueation);
		// The score is turned into text and parsed as a float, so a score of 4 sets the bar to
		// 4.0.
		holder.bar.setRating(Float.parseFloat(listMyEvalueation.get(position).getScore().toString()));
		return convertView;
	}

}
