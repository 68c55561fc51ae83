/*
 * Drives a grid of items that can be exchanged for points, showing at most the first six entries
 * of the supplied list. Each cell is sized from the screen width so that two cells fit across: the
 * cell is half the width, and its height adds a fixed strip for the text. The image inside is half
 * the width minus a margin. The price line appears only when the item also costs money on top of
 * its points. Row views are recycled through a ViewHolder stored in the view's tag, so every bind
 * must reset each view it changes.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ProductListEntity;
import cn.com.dalbeno.smartcloud.commons.util.DensityUtil;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ApointExchangeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored as given, not copied, so later changes to the caller's list show after the next
     * notify; it must not be null, since getCount calls size() on it.
     */
    private List<ProductListEntity> list = null;

    public ApointExchangeAdapter(Context context, List<ProductListEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Caps the visible count at six, so entries from index 6 on never get a view; for example,
        // a list of 9 items yields 6 and a list of 4 yields 4.
        if (list.size() < 6) {
            return list.size();
        } else {
            return 6;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_appoint_exchange,null);
            // For WINDOW_WIDHT 1080 each cell is 540 pixels wide and 540 plus dip2px(38) tall,
            // which makes a square-ish image area with room below it for the text.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    Constants.WINDOW_WIDHT / 2,
                    Constants.WINDOW_WIDHT / 2 + DensityUtil.dip2px(context, 38));
            convertView.setLayoutParams(param);
            holder.imageAppoint = (ImageView)convertView.findViewById(R.id.img_item_appoint);
            ViewGroup.LayoutParams lp = holder.imageAppoint.getLayoutParams();
            // The image is kept square at half the screen width minus 30dp, for example 540 minus
            // dip2px(30) on a 1080-pixel screen. The holder is built only on first inflation, so
            // this sizing runs once per recycled view.
            lp.width = Constants.WINDOW_WIDHT / 2 - DensityUtil.dip2px(context, 30);
            lp.height = Constants.WINDOW_WIDHT / 2 - DensityUtil.dip2px(context, 30);
            holder.textProductname = (TextView)convertView.findViewById(R.id.txt_item_appointname);
            holder.textProductAppoint = (TextView)convertView.findViewById(R.id.text_item_appoint);
            holder.textProductPrice = (TextView)convertView.findViewById(R.id.text_item_price);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Binding runs on every call, fresh or recycled, so each field is overwritten here and
        // stale data from a reused view does not remain.
        holder.textProductname.setText(list.get(position).getProductName());
        holder.textProductAppoint.setText(list.get(position).getPoints() + "分");
        // The price string must be empty or numeric: an empty string hides the price, and anything
        // else goes to Float.parseFloat, which throws on non-numeric text.
        if (list.get(position).getPrice().equals("")) {
            holder.textProductPrice.setVisibility(View.GONE);
        } else {
            // A price that parses to zero, such as "0" or "0.00", is also hidden, so only a true
            // extra cash cost is shown, prefixed before the raw price string.
            if (Float.parseFloat(list.get(position).getPrice()) == 0) {
                holder.textProductPrice.setVisibility(View.GONE);
            } else {
                holder.textProductPrice.setVisibility(View.VISIBLE);
                holder.textProductPrice.setText("+¥" + list.get(position).getPrice());
            }
        }
        // Loads the picture asynchronously with the shared display options; the loader rebinds
        // this ImageView to the new URL when the view is recycled.
        ImageLoader.getInstance().displayImage(list.get(position).getPicurl(),holder.imageAppoint, ImageLoaderUtil.picOptions);
        return convertView;
    }

    class ViewHolder{
        /**
         * 积分兑换商品图片
         */
        ImageView imageAppoint;
        /**
         * 积分兑换商品名称
         */
        TextView textProductname;
        /**
         * 兑换积分
         */
        TextView textProductAppoint;
        /**
         * 产品价格
         */
        TextView textProductPrice;
    }
}
