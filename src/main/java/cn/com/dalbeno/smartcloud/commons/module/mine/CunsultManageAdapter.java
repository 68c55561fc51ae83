/*
 * Binds ProductQuestionEntity items to item_consultmanage rows that show product name, avatar,
 * asker name, time, question and reply. The list reference comes from the caller; updateListView
 * replaces it and calls notifyDataSetChanged. Tapping a row's title opens
 * AppointmentProductDetailActivity for that row's product.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ProductQuestionEntity;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.AppointmentProductDetailActivity;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: CunsultManageAdapter
 * @pDescription: 商品咨询管理列表适配器
 * 
 */
public class CunsultManageAdapter extends BaseAdapter {
	private Context context;
	private List<ProductQuestionEntity> list;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public CunsultManageAdapter(Context context, List<ProductQuestionEntity> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 更新列表数据
	 * 
	 * @param list
	 */
	public void updateListView(List<ProductQuestionEntity> list) {
		// ConsultManageActivity passes the same list object it already appended to, so this call
		// mainly triggers a redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count follows the size of the current list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself rather than a list element; getView reads entities
		// from the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// 每次都重新创建条目视图
		if (0 == 0) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_consultmanage, null);
			holder.textTitle = (TextView) convertView.findViewById(R.id.text_consult_title);
			holder.imageAvater = (CircleImageView) convertView.findViewById(R.id.img_consult_avatar);
			holder.textName = (TextView) convertView.findViewById(R.id.text_consult_name);
			holder.textTime = (TextView) convertView.findViewById(R.id.text_consult_time);
			holder.textQuest = (TextView) convertView.findViewById(R.id.text_consult_quest);
			holder.textAnswer = (TextView) convertView.findViewById(R.id.text_sonsult_answer);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProductQuestionEntity consult = list.get(position);
		holder.textTitle.setText(consult.productName);
		ImageLoader.getInstance().displayImage(consult.head, holder.imageAvater, ImageLoaderUtil.avatarOptions);
		holder.textName.setText(consult.userName);
		holder.textTime.setText(consult.createDate);
		holder.textQuest.setText(consult.chatContents);
		// Reply text is set only when it is non-empty; an empty reply leaves the answer view as
		// the layout defines it.
		if (!TextUtils.isEmpty(consult.chatContentsReply)) {
			holder.textAnswer.setText(consult.chatContentsReply);
		}
		holder.textTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the product detail screen with the row's productId and a page_type extra
				// of 3.
				Intent intent = new Intent(context, AppointmentProductDetailActivity.class);
				intent.putExtra("productId", consult.productId);
				intent.putExtra("page_type", Integer.parseInt("3"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row views that getView finds after inflating.
	 */
	class ViewHolder {
		TextView textTitle; // 商品标题
		CircleImageView imageAvater; // 头像
		TextView textName; // 姓名
		TextView textTime; // 时间
		TextView textQuest; // 询问内容
		TextView textAnswer; // 回答内容

	}
}
