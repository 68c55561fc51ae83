/*
 * Binds RecommendNewsItem entries to news rows showing title, content, a shortened timestamp,
 * comment count, picture and a push badge. Each bind reparses the item's creation time from its
 * full year-to-second form. It then reformats that time as month-day hour:minute, using two
 * formatters built once in the constructor. A static helper colors the first occurrence of a
 * search key in a TextView red.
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
import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewThingAdapter extends BaseAdapter<RecommendNewsItem> {

    /**
     * Inflater built from the constructor's context, used for every new row.
     */
    private LayoutInflater mInfllater;
    /**
     * Parses createtime in the yyyy-MM-dd HH:mm:ss pattern; toDateFormat then writes the parsed
     * Date as MM-dd HH:mm, dropping the year and seconds. Both are reused across binds.
     */
    private SimpleDateFormat fromDateFormat;
    private SimpleDateFormat toDateFormat;


    public NewThingAdapter(Context context) {
        super(context);
        mInfllater = LayoutInflater.from(context);
        fromDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        toDateFormat = new SimpleDateFormat("MM-dd HH:mm");


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder1;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            convertView = mInfllater.inflate(R.layout.item_zhuang_new_things, null);
            viewHolder1 = new ViewHolder1();
            viewHolder1.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder1.info = (TextView) convertView.findViewById(R.id.info);
            viewHolder1.date2 = (TextView) convertView.findViewById(R.id.date2);
            viewHolder1.appraiseNum = (TextView) convertView.findViewById(R.id.appraise_num);
            viewHolder1.pic = (ImageView) convertView.findViewById(R.id.img_pic);
            viewHolder1.news = (TextView) convertView.findViewById(R.id.txt_news);
            convertView.setTag(viewHolder1);
        } else {
            viewHolder1 = (ViewHolder1) convertView.getTag();
        }

        RecommendNewsItem item = getItem(position);

        String dateStr = null;

        // If createtime doesn't match the pattern, the ParseException is logged and dateStr stays
        // null, so the date view shows no text.
        try {
            Date d2 = fromDateFormat.parse(item.createtime);
            dateStr = toDateFormat.format(d2);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        viewHolder1.title.setText(item.title);

        viewHolder1.info.setText(item.content);
        viewHolder1.date2.setText(dateStr);
        viewHolder1.appraiseNum.setText(item.saycount);
        // Loads the picture asynchronously with the loader's default display options.
        ImageLoader.getInstance().displayImage(item.imgurl, viewHolder1.pic);
        // "1" shows the badge and any other non-empty value hides it. An empty or null isPush
        // hides it as well.
        if (!TextUtils.isEmpty(item.isPush)) {
            viewHolder1.news.setVisibility("1".equals(item.isPush) ? View.VISIBLE : View.GONE);
        } else {
            viewHolder1.news.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder1 {
        TextView title;
        TextView date2;
        ImageView pic;
        TextView info;
        TextView news;
        TextView appraiseNum;
    }

    /**
     * 设置搜索内容关键字
     */
    public static void setTxtStyle(TextView textView, String key) {
        // The text is trimmed first, and the span indexes refer to the trimmed text. That text
        // replaces the view's content only when the key is found. Only the first occurrence is
        // colored: for "abcab" and key "ab", characters 0 to 2 turn red. If the key is absent, the
        // view keeps its original, untrimmed text.
        String content = textView.getText().toString().trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        if (content.contains(key)) {
            int start = content.indexOf(key);
            // SPAN_EXCLUSIVE_INCLUSIVE makes text later inserted right after the match take the
            // red color too.
            builder.setSpan(new ForegroundColorSpan(Color.RED), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(builder);
        }
    }
}
