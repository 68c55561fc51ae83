/*
 * Renders HouseManageEntity rows for the house list, reusing recycled views through a tag-stored
 * ViewHolder. Each row shows community name and house address, adding "(待审核)" when status is "3".
 * It also shows a role label from roleid, where only owners ("7") see the row icon. The list is
 * held by reference, so the caller's changes appear once the adapter is notified.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManage;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;

import java.util.List;

public class HouseManageAdapter extends BaseAdapter{

    private Context hContext;
    private List<HouseManageEntity> list = null;
    private HouseManage houseManage;

    public HouseManageAdapter(Context context,List<HouseManageEntity> list) {
        super(context);
        this.hContext = context;
        this.list = list;
    }
    /**
     * Swaps in a new list and redraws; later changes to the old list no longer affect the adapter.
     */
    public void updateListView(List<HouseManageEntity> list){
        this.list = list;
        notifyDataSetChanged();
    }
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across reorders.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final HouseManageEntity entity = list.get(position);
        if (view == null) {
            // Inflated against the parent without attaching, so the row's layout params come from
            // the ListView.
            view = LayoutInflater.from(hContext).inflate(R.layout.item_house_manage, arg2, false);
            viewHolder= new ViewHolder();
            viewHolder.house = (TextView) view.findViewById(R.id.tv_hm_house);
            viewHolder.role = (TextView) view.findViewById(R.id.tv_hm_role);
            viewHolder.look = (ImageView) view.findViewById(R.id.im_hm);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (list.get(position).getStatus().toString().equals("3")) {
            viewHolder.house.setText(list.get(position).getComname() + " " + list.get(position).getHouseaddr() + "(待审核)");
        } else {
            viewHolder.house.setText(list.get(position).getComname() + " " + list.get(position).getHouseaddr());
        }
        // "6" is family, "7" is owner, and any other value, such as "8", is shown as tenant;
        // INVISIBLE keeps the icon's space so rows stay aligned.
        if (list.get(position).getRoleid().equals("6")) {
            viewHolder.role.setText("家人");
            viewHolder.look.setVisibility(View.INVISIBLE);
        } else if (list.get(position).getRoleid().equals("7")) {
            viewHolder.role.setText("户主");
            viewHolder.look.setVisibility(View.VISIBLE);
        } else {
            viewHolder.role.setText("租户");
            viewHolder.look.setVisibility(View.INVISIBLE);
        }
        return view;
    }
    static final class ViewHolder{
        TextView house;
        TextView role;
        ImageView look;
    }

}
