/*
 * Binds a list of rental-house entities to a list view: each row gets a freshly inflated layout
 * whose rounded image and five text fields are filled from the entity at that position. The list
 * is held by reference and swapped wholesale through updateListView, which then asks the view to
 * redraw; getCount reads the list's size on every call, so the list must not be null.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.LeaseHouseEntity;
import cn.com.dalbeno.smartcloud.commons.widget.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 租房信息适配器
 */
public class LeaseHouseAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount and getView read it on every call, so changes made
     * by the caller show up after the next redraw.
     */
    List<LeaseHouseEntity> list;
    private Context context;

    public LeaseHouseAdapter(Context context, List<LeaseHouseEntity> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the backing list and notifies observers, so the list view asks again for the count
     * and the rows.
     */
    public void updateListView(List<LeaseHouseEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the boxed index rather than the entity, so callers must read the entity from the
     * list themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // Fetched before any view work, so a position past the list's end throws here.
        final LeaseHouseEntity content = list.get(position);
        // 每一行都重新加载布局，不复用 convertView
        if (0 == 0) {
            holder = new viewHolder();
            //获得布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_leasehouse, parent, false);
            holder.imageLeaseHouse = (RoundedImageView) convertView.findViewById(R.id.image_leasehouse);
            holder.txtLeaseHousename = (TextView) convertView.findViewById(R.id.txt_leasehousename);
            holder.txtLeaseHouseRecidencial = (TextView) convertView.findViewById(R.id.txt_leasehouserecidential);
            holder.txtLeaseHouseSpecial = (TextView) convertView.findViewById(R.id.txt_leasehousespecification);
            holder.txtLeaseHouseDate = (TextView) convertView.findViewById(R.id.txt_leasehousedate);
            holder.txtLeaseHousePrice = (TextView) convertView.findViewById(R.id.txt_leasehouseprice);
            convertView.setTag(position);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // The picture value is handed to the shared image loader instance, which puts the image
        // into the row's rounded image view.
        ImageLoader.getInstance().displayImage(content.getPicture(), holder.imageLeaseHouse);
        holder.txtLeaseHousename.setText(content.getTitle());
        holder.txtLeaseHouseDate.setText(content.getTime());
        holder.txtLeaseHouseSpecial.setText(content.getRoom());
        holder.txtLeaseHouseRecidencial.setText(content.getCommunity());
        holder.txtLeaseHousePrice.setText(content.getMoney());
        return convertView;
    }

    /**
     * Groups the six child views of one row so the binding step can set them without further
     * lookups.
     */
    class viewHolder {
        private RoundedImageView imageLeaseHouse;
        private TextView txtLeaseHousename;
        private TextView txtLeaseHouseRecidencial;
        private TextView txtLeaseHouseSpecial;
        private TextView txtLeaseHouseDate;
        private TextView txtLeaseHousePrice;
    }

}
