/*
 * Renders one list row per work order on the complaint or repair screen. The page flag chooses the
 * complaint or repair labels for the reporter and time lines, while the order's status code
 * chooses the status icon, label, colour, and whether the "new" badge shows. Each text line is a
 * localized prefix joined to a field passed through StringUtil.nullString.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.WorkOrderEntity;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

public class ComplaintAdapter extends BaseAdapter<WorkOrderEntity> {

    /**
     * Held so getView can ask ComplaintActivity.isComplaint which label set to use.
     */
    private int pageFlag;

    public ComplaintAdapter(Activity context, int pageFlag) {
        super(context);
        this.pageFlag = pageFlag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkOrderEntity item = getItem(position);
        ViewHolder holder;
        String nameStr;
        String timeStr;
        // New rows are inflated once and tagged with a holder; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_complain, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.newImageView = (ImageView) convertView.findViewById(R.id.img_work_new);
        holder.statusImageView = (ImageView) convertView.findViewById(R.id.img_status);
        holder.idTextView = (TextView) convertView.findViewById(R.id.tv_id);
        holder.statusTextView = (TextView) convertView.findViewById(R.id.tv_solve_state);
        holder.wordsTextView = (TextView) convertView.findViewById(R.id.tv_words);
        holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
        holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);

        // The complaint flag picks the complaint labels; FLAG_REPAIR and any other flag get the
        // repair labels.
        if (ComplaintActivity.isComplaint(pageFlag)) {
            nameStr = mContext.getString(R.string.complaint_person_f) + StringUtil.nullString(item.bname);
            timeStr = mContext.getString(R.string.complaint_time_f) + StringUtil.nullString(item.createtime);
        } else {
            nameStr = mContext.getString(R.string.repair_person_f) + StringUtil.nullString(item.bname);
            timeStr = mContext.getString(R.string.repair_time_f) + StringUtil.nullString(item.createtime);
        }

        holder.nameTextView.setText(nameStr);
        holder.timeTextView.setText(timeStr);

        // item.status must be non-null, since a switch on a null String throws
        // NullPointerException; a code other than "0", "1" or "2" leaves the badge, icon and
        // status text as the recycled row last had them.
        switch (item.status) {
            case "0"://未处理
                // Only unprocessed orders show the "new" badge; the other two states hide it.
                holder.newImageView.setVisibility(View.VISIBLE);
                holder.statusImageView.setImageResource(R.drawable.icon_todo);
                holder.statusTextView.setText(mContext.getString(R.string.no_process));
                holder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.orange_text));
                break;
            case "1"://处理中
                holder.newImageView.setVisibility(View.GONE);
                holder.statusImageView.setImageResource(R.drawable.icon_doing);
                holder.statusTextView.setText(mContext.getString(R.string.processing));
                holder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.blue_text));
                break;
            case "2"://完成
                holder.newImageView.setVisibility(View.GONE);
                holder.statusImageView.setImageResource(R.drawable.icon_done);
                holder.statusTextView.setText(mContext.getString(R.string.process_over));
                holder.statusTextView.setTextColor(mContext.getResources().getColor(R.color.green_text));
                break;
        }
        holder.idTextView.setText(mContext.getString(R.string.work_paper_id_f) + StringUtil.nullString(item.woid));
        holder.wordsTextView.setText(mContext.getString(R.string.description_f) + StringUtil.nullString(item.comments));
        return convertView;
    }

    /**
     * Caches the row's child views between getView calls through the row's tag.
     */
    static class ViewHolder {
        ImageView newImageView;
        ImageView statusImageView;
        TextView idTextView;
        TextView statusTextView;
        TextView wordsTextView;
        TextView nameTextView;
        TextView timeTextView;
    }
}
