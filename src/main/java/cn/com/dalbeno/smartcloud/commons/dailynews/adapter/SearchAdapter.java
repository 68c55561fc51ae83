/*
 * Builds search-result rows for a list of ZhuangItem entries, choosing one of three row layouts
 * from each item's showstyle value. getItemViewType maps the style to a layout type. getView
 * inflates that layout on first use, caches its child views in a holder stored as the view's tag,
 * and fills the holder on every call. The creation time is reprinted from a full timestamp as
 * month, day, hour and minute. setTxtStyle then colours the first match of the search text in the
 * title red, using the search text fixed when the adapter is constructed.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.ZhuangItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchAdapter extends BaseAdapter<ZhuangItem> {
    private LayoutInflater mInfllater;
    private static final int TYPE_1 = 0;
    private static final int TYPE_2 = 1;
    private static final int TYPE_3 = 2;
    /**
     * The first pattern parses the server's full timestamp and the second reprints it without year
     * and seconds; both instances are kept on the adapter and shared by every getView call.
     */
    private SimpleDateFormat fromDateFormat, toDateFormat;
    /**
     * The search text highlighted in every row title, set once in the constructor.
     */
    private String mSearchTxt;

    public SearchAdapter(Context context, String searchtxt) {
        super(context);
        mInfllater = LayoutInflater.from(context);
        fromDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        toDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        mSearchTxt = searchtxt;
    }

    /**
     * This must match the three distinct values getItemViewType can return (0 to 2), because list
     * views size their recycled-view pools by this count.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ZhuangItem item = getItem(position);
        String type = item.showstyle;
        int viewType;
        // A null or empty style falls back to the three-picture layout, the same as "3" and any
        // unknown value.
        if (TextUtils.isEmpty(type)) {
            viewType = TYPE_1;
        } else {
            // "0" selects the single-picture layout item_zhuang_2 and "1" selects item_search_3;
            // every other value gives TYPE_1.
            switch (type) {
                case "3":
                    viewType = TYPE_1;
                    break;
                case "0":
                    viewType = TYPE_2;
                    break;
                case "1":
                    viewType = TYPE_3;
                    break;
                default:
                    viewType = TYPE_1;
                    break;
            }
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        // TYPE_3 rows reuse the ViewHolder2 shape because their layout is searched for the same
        // view ids as item_zhuang_2.
        ViewHolder2 holder3 = null;
        int type = getItemViewType(position);
        // A row is built only when no recycled view is offered; the holder cached in the tag
        // spares repeated findViewById lookups on later calls.
        if (null == convertView) {
            switch (type) {
                case TYPE_1:
                    convertView = mInfllater.inflate(R.layout.item_zhuang_1, null);
                    holder1 = new ViewHolder1();
                    holder1.title = (TextView) convertView.findViewById(R.id.title);
                    holder1.date = (TextView) convertView.findViewById(R.id.date2);
                    holder1.appraiseNum = (TextView) convertView.findViewById(R.id.appraise_num);
                    holder1.pic1 = (ImageView) convertView.findViewById(R.id.img_photo1);
                    holder1.pic2 = (ImageView) convertView.findViewById(R.id.img_photo2);
                    holder1.pic3 = (ImageView) convertView.findViewById(R.id.img_photo3);
                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    convertView = mInfllater.inflate(R.layout.item_zhuang_2, null);
                    holder2 = new ViewHolder2();
                    holder2.title = (TextView) convertView.findViewById(R.id.title);
                    holder2.date = (TextView) convertView.findViewById(R.id.date2);
                    holder2.appraiseNum = (TextView) convertView.findViewById(R.id.appraise_num);
                    holder2.pic = (ImageView) convertView.findViewById(R.id.img_pic);
                    convertView.setTag(holder2);
                    break;
                case TYPE_3:
                    convertView = mInfllater.inflate(R.layout.item_search_3, null);
                    holder3 = new ViewHolder2();
                    holder3.title = (TextView) convertView.findViewById(R.id.title);
                    holder3.date = (TextView) convertView.findViewById(R.id.date2);
                    holder3.appraiseNum = (TextView) convertView.findViewById(R.id.appraise_num);
                    holder3.pic = (ImageView) convertView.findViewById(R.id.img_pic);
                    convertView.setTag(holder3);
                    break;
            }
        } else {
            // A recycled view offered for this position was built for the same view type, so its
            // tag can be cast to that type's holder.
            switch (type) {
                case TYPE_1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    holder3 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        ZhuangItem item = getItem(position);
        String dateStr = null;
        try {
            // If createtime does not fit the full pattern, the exception is only logged and
            // dateStr stays null, so the date view shows empty text.
            Date date = fromDateFormat.parse(item.createtime);
            dateStr = toDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        switch (type) {
            case TYPE_1:
                holder1.title.setText(item.title);
                holder1.date.setText(dateStr);
                holder1.appraiseNum.setText(item.saycount);
                // All three picture slots show the same bundled drawable; no item image is loaded
                // in this adapter.
                holder1.pic1.setImageResource(R.drawable.demo_location_msg_bg);
                holder1.pic2.setImageResource(R.drawable.demo_location_msg_bg);
                holder1.pic3.setImageResource(R.drawable.demo_location_msg_bg);
                // Highlighting runs after setText because setTxtStyle reads the title back from
                // the view.
                setTxtStyle(holder1.title, mSearchTxt);
                break;
            case TYPE_2:
                holder2.title.setText(item.title);
                holder2.date.setText(dateStr);
                holder2.appraiseNum.setText(item.saycount);
                setTxtStyle(holder2.title, mSearchTxt);
                break;
            case TYPE_3:
                holder3.title.setText(item.title);
                holder3.date.setText(dateStr);
                holder3.appraiseNum.setText(item.saycount);
                setTxtStyle(holder3.title, mSearchTxt);
                break;
        }

        return convertView;
    }

    // 添加红色字体效果
    private void setTxtStyle(TextView txtContent, String searchtxt) {
        // A title with a match loses its leading and trailing spaces through trim, while a title
        // without a match keeps its original text untouched.
        String str = txtContent.getText().toString().trim();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Only the first occurrence is coloured: for title "city news" and search "news", indexOf
        // gives 5 and the span covers 5 to 9. An empty search text matches at 0 and yields an
        // empty span.
        if (str.contains(searchtxt)) {
            int first = str.indexOf(searchtxt);
            // With EXCLUSIVE_INCLUSIVE, text later inserted at the span's end also turns red,
            // while text inserted at its start does not.
            style.setSpan(new ForegroundColorSpan(Color.RED), first, first + searchtxt.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            txtContent.setText(style);
        }
    }

    /**
     * Holder for the three-picture layout; ViewHolder2 serves both single-picture layouts.
     */
    public class ViewHolder1 {
        TextView title, date, appraiseNum;
        ImageView pic1, pic2, pic3;
    }

    public class ViewHolder2 {
        TextView title, date, appraiseNum;
        ImageView pic;
    }

}
