/*
 * Binds one inspection problem per row inside a result group: its 1-based number, description,
 * photo thumbnails, handling status and the rework and finish buttons. The photo field is split
 * into URLs in infoList, which addView then lays out three per row; tapping a loaded thumbnail
 * compresses it and opens ProblemPreviewActivity. The status code and mStatusType together decide
 * which status text, colour and buttons show. Button clicks report both the group index given at
 * construction and the item position to HouseProblemHandleListener.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.HouseInspectionProblemItem;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.ProblemPreviewActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.listener.HouseProblemHandleListener;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.gridview.CusGridView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HouseInspectionProblemAdapter extends BaseAdapter<HouseInspectionProblemItem>{

	private Context mContext;
	
	private HouseProblemPhotoAdapter photoAdapter;
	
	/**
	 * 0 hides the whole status row; 2 keeps the confirm buttons hidden even for items in status
	 * "1".
	 */
	private int mStatusType;
	
	private HouseProblemHandleListener handleListener;
	
	/**
	 * Shared between getView and addView: rebuilt for each row with photos just before addView
	 * reads it.
	 */
	private List<String> infoList;
	private int screenWidth;
	
	/**
	 * Index of the enclosing row in the outer result list, sent back with each inner position.
	 */
	private int mProblemPos;

	public HouseInspectionProblemAdapter(Context context, int type, int pos, HouseProblemHandleListener listener) {
		super(context);

		mContext = context;
		
		photoAdapter = new HouseProblemPhotoAdapter(mContext);
		
		mStatusType = type;
		
		handleListener = listener;
		
		mProblemPos = pos;
		
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// Thumbnails request a third of this width minus 100 px.
		screenWidth = dm.widthPixels;  
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_house_inspection_problem, null);
			holder = new ViewHolder();
			
			holder.problemNum = (TextView) convertView.findViewById(R.id.txt_problem_num);
			holder.problem = (TextView) convertView.findViewById(R.id.txt_problem);
			holder.gridView = (CusGridView) convertView.findViewById(R.id.grid_photo);
			holder.layoutGridView = (LinearLayout) convertView.findViewById(R.id.layout_grid_view);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.backBtn = (Button) convertView.findViewById(R.id.back_btn);
			holder.finishBtn = (Button) convertView.findViewById(R.id.finish_btn);
			holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.status_layout);
			holder.confirmLayout = (LinearLayout) convertView.findViewById(R.id.confirm_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HouseInspectionProblemItem item = getItem(position);
		// Numbering is 1-based, so position 0 shows as problem 1.
		holder.problemNum.setText(String.format(mContext.getString(R.string.house_problem_item_title), StringUtil.int2String(position + 1)));
		holder.problem.setText(item.problemDescription);
		
		//图片展示
		if(!TextUtils.isEmpty(item.problemImg)){
			holder.layoutGridView.setVisibility(View.VISIBLE);

			infoList = new ArrayList<String>();
			// "a.jpg,b.jpg" gives two URLs; a string without a comma is kept only if it contains
			// ".jpg", otherwise the list stays empty and the visible grid gets no images.
			if(item.problemImg.contains(",")){
				infoList = Arrays.asList(item.problemImg.split(","));
			}else if(item.problemImg.contains(".jpg")){
				infoList = new ArrayList<String>();
				infoList.add(item.problemImg);
			}
			addView(holder.layoutGridView);
		}else{
			holder.layoutGridView.setVisibility(View.GONE);
		}		
			
		// mStatusType 0 hides status and buttons for every item regardless of handleStatus.
		holder.statusLayout.setVisibility(mStatusType == 0? View.GONE : View.VISIBLE);
		
		// 显示状态
		String[] status = mContext.getResources().getStringArray(R.array.house_inspection_problem_status);
		// Codes map "0" to status[0], "2" to status[1], "1" to status[2], and any other non-empty
		// value to status[3], so the string array needs at least four entries.
		if(!TextUtils.isEmpty(item.handleStatus)){
			if(item.handleStatus.equals("0")){
				holder.status.setText(status[0]);
				holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.house_un_handle_txt));
				holder.confirmLayout.setVisibility(View.INVISIBLE);
			}else if(item.handleStatus.equals("2")){
				holder.status.setText(status[1]);
				holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.house_back_txt));
				holder.confirmLayout.setVisibility(View.INVISIBLE);
			}else if(item.handleStatus.equals("1")){
				holder.status.setText(status[2]);
				holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.house_handled_txt));
				// Only status "1" can show the confirm buttons, and only when mStatusType is not
				// 2.
				holder.confirmLayout.setVisibility(mStatusType == 2? View.INVISIBLE : View.VISIBLE);
			}else{
				holder.status.setText(status[3]);
				holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.house_finish_txt));
				holder.confirmLayout.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.status.setText("");
			holder.confirmLayout.setVisibility(View.INVISIBLE);
		}
		
		holder.backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both callbacks pass the outer group index and this item's position so the
				// listener can find the problem in the nested data.
				handleListener.rework(mProblemPos, position);
			}
		});
		
		holder.finishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleListener.finishwork(mProblemPos, position);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView problemNum;
		TextView problem;
		CusGridView gridView;
		TextView status;
		Button backBtn;
		Button finishBtn;
		RelativeLayout statusLayout;
		LinearLayout layoutGridView;
		LinearLayout confirmLayout;

	}
	
	/*
	 * 动态添加View
	 */
	private void addView(LinearLayout content) {
		// Rows are recycled, so clearing first keeps the previous item's thumbnails from staying
		// in a reused view.
		content.removeAllViews();
		LinearLayout layout = null;
		int size = infoList.size();
		for (int i = 0; i < size; i++) {
			// Every third image starts a new horizontal row; five images give rows at i = 0 and i
			// = 3 holding three and two images, and only rows after the first get a top margin.
			if (i % 3 == 0) {
				layout = new LinearLayout(mContext);
				layout.setGravity(Gravity.LEFT);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i != 0) {
					lp.topMargin = px2dip(
							mContext,
							mContext.getResources().getDimension(
									R.dimen.margin_20));
				}
				layout.setLayoutParams(lp);
				content.addView(layout);
			}
			final ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setPadding(0, 0, px2dip(
					mContext,
					mContext.getResources().getDimension(
							R.dimen.margin_20)), 0);
			// On a 1080 px wide screen this requests 360 - 100 = 260 px on each side.
			ImageLoaderUtil.displayImage(infoList.get(i), img, screenWidth / 3 - 100, screenWidth / 3 - 100);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the preview only when the view's tag holds a Bitmap; otherwise the tap
					// does nothing. The "bitmap" key equals ProblemPreviewActivity.KEY_BITMAP, and
					// quality 100 keeps the JPEG at full quality.
					if(null != img.getTag() && img.getTag() instanceof Bitmap){
						Intent intent = new Intent(mContext, ProblemPreviewActivity.class);
						Bitmap bitmap = (Bitmap) img.getTag();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] bitmapByte = baos.toByteArray();
						intent.putExtra("bitmap", bitmapByte);
						mContext.startActivity(intent);
					}
				}
			});
			layout.addView(img);
		}
	}
	
	/**
	 * 设置ImageView布局属性
	 */
	@SuppressWarnings("unused")
	private void setImgLayoutParams(ImageView iv) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv
				.getLayoutParams();
		lp.rightMargin = px2dip(mContext, mContext.getResources()
				.getDimension(R.dimen.margin_20));
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	
	/**
	 * Divides by the display density and rounds half up: 45 px at density 2.0 gives 22.5 + 0.5 =
	 * 23.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
