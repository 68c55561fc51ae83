/*
 * Binds each inspection result group: its item name and a nested list of that group's problems.
 * Each bind builds a new HouseInspectionProblemAdapter with the shared status type and listener
 * and this row's position, loads it with the group's problemList, and attaches it to the inner
 * CusListView. Passing the position lets the problem adapter report which group a rework or finish
 * click belongs to.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.HouseInspectionResultEntity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.listener.HouseProblemHandleListener;
import cn.com.dalbeno.smartcloud.commons.widget.listview.CusListView;

public class HouseInspectionResultAdapter extends BaseAdapter<HouseInspectionResultEntity>{

	private Context mContext;
	private HouseInspectionProblemAdapter mProblemAdapter;
	private HouseProblemHandleListener handleListener;
	private int mStatusType;

	public HouseInspectionResultAdapter(Context context, int type, HouseProblemHandleListener listener) {
		super(context);
		mContext = context;
		mStatusType = type;
		handleListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_inspection_result, null);
			holder.problem = (TextView) convertView.findViewById(R.id.problem);
			holder.listView = (CusListView) convertView.findViewById(R.id.problem_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Log.i("Test", "First-pos:"+position);
		
		HouseInspectionResultEntity entity = getItem(position);
		holder.problem.setText(entity.itemsName);
		
		// A fresh inner adapter per bind keeps recycled rows from showing another group's
		// problems; the field only ever holds the most recently bound one.
		mProblemAdapter = new HouseInspectionProblemAdapter(mContext, mStatusType, position, handleListener);
		mProblemAdapter.clearData();
		mProblemAdapter.addAllDataAndNorify(entity.problemList);
		holder.listView.setAdapter(mProblemAdapter);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView problem;
		CusListView listView;
	}
}
