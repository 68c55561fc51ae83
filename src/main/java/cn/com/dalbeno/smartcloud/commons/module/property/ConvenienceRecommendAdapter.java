/*
 * Binds recommended hotline entries to rows showing a picture, name, address, phone and a RenZheng
 * badge, and forwards taps on each row's call icon to an onclickCalConvenience listener. The
 * adapter keeps the caller's list reference, so its count and rows follow that list;
 * updateListView swaps in another list and redraws. Rows are recycled through a viewHolder stored
 * as the view tag. The row position is stored as the tag of the call icon, so onClick can report
 * which entry was tapped.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ListConvenienceEntity;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConvenienceRecommendAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ListConvenienceEntity> list;
    /**
     * Receives call-icon taps; the two-argument constructor leaves it unset.
     */
    private onclickCalConvenience lisentner;

    public ConvenienceRecommendAdapter(Context context, List<ListConvenienceEntity> list, onclickCalConvenience lisentner) {
        this.context = context;
        this.list = list;
        this.lisentner = lisentner;
    }

    public ConvenienceRecommendAdapter(Context context, List<ListConvenienceEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the backing list reference and asks the attached view to redraw.
     */
    public void updateListView(List<ListConvenienceEntity> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the entity; the activity's onItemClick
        // indexes its own list instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        viewHolder holder;
        ListConvenienceEntity content = list.get(position);
        // A new row inflates the layout and caches its child views in a viewHolder set as the tag;
        // a recycled row reuses that holder.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_convenience_recommend, parent, false);
            holder.imageRecommend = (ImageView) convertView.findViewById(R.id.image_recommend);
            holder.txtRecommendName = (TextView) convertView.findViewById(R.id.txt_recommend_name);
            holder.txtRecommendRenZheng = (TextView) convertView.findViewById(R.id.txt_recommend_renzheng);
            holder.imageRecommendRenZheng = (ImageView) convertView.findViewById(R.id.image_recommend_renzheng);
            holder.txtRecommendAddress = (TextView) convertView.findViewById(R.id.txt_recommend_address);
            holder.txtRecommendTell = (TextView) convertView.findViewById(R.id.txt_recommend_tell);
            holder.imageRecommendTell = (ImageView) convertView.findViewById(R.id.image_recommend_tell);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(content.getPicture(), holder.imageRecommend, ImageLoaderUtil.picOptions);
        holder.txtRecommendName.setText(content.getName());
        holder.txtRecommendAddress.setText(content.getAddress());
        holder.txtRecommendTell.setText(content.getPhone());

        // Only an across value of "1" shows the RenZheng icon and text; both branches set
        // visibility because a recycled row may still show the previous entry's state.
        if (content.getAcross().equals("1")) {
            holder.imageRecommendRenZheng.setVisibility(View.VISIBLE);
            holder.txtRecommendRenZheng.setVisibility(View.VISIBLE);
        } else {
            holder.imageRecommendRenZheng.setVisibility(View.GONE);
            holder.txtRecommendRenZheng.setVisibility(View.GONE);
        }
        // The position tag is set on every bind, since a recycled icon still carries its old row's
        // position; the adapter itself is the click listener.
        holder.imageRecommendTell.setTag(position);
        holder.imageRecommendTell.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_recommend_tell) {
            // The Integer tag set in getView is unboxed to the row position passed to the
            // listener.
            lisentner.clickCalConvenience(v, (int) v.getTag());
        }
    }

    /**
     * Callback for call-icon taps, implemented by ConvenienceHotLineActivity.
     */
    public interface onclickCalConvenience {
        void clickCalConvenience(View v, int position);
    }

    /**
     * Caches row child views so recycled rows skip findViewById.
     */
    class viewHolder {
        private ImageView imageRecommend;
        private TextView txtRecommendName;
        private ImageView imageRecommendRenZheng;
        private TextView txtRecommendRenZheng;
        private TextView txtRecommendAddress;
        private ImageView imageRecommendTell;
        private TextView txtRecommendTell;

    }
}
