/*
 * Binds RecommendNewsItem entries to a recommendation list that groups rows under day headers. It
 * also serves as a search-result list when search text is given. Each bind parses the item's
 * creation time once and derives both a day header and a month-day hour:minute stamp. It then
 * compares that day with the previous item's day to decide whether the header shows. In search
 * mode the headers are hidden and the first match of the search text in the title is colored red.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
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

public class RecommendAdapter extends BaseAdapter<RecommendNewsItem> {

    private static final int TYPE_1 = 0;
    private static final int TYPE_2 = 1;

    private LayoutInflater mInfllater;
    /**
     * Parses createtime as yyyy-MM-dd HH:mm:ss. The two output formats give the day header
     * (yyyy-MM-dd) and the row stamp (MM-dd HH:mm).
     */
    private SimpleDateFormat fromDateFormat;
    private SimpleDateFormat toTitleDateFormat;
    private SimpleDateFormat toDateFormat;
    /**
     * A non-empty value puts getView in search mode, fixed for the adapter's lifetime.
     */
    private String mSearchTxt;
    private int screenWidth;


    /**
     * The context is cast to Activity to read the display metrics, so it must be an Activity.
     */
    public RecommendAdapter(Context context, String searchTxt) {
        super(context);
        mInfllater = LayoutInflater.from(context);
        fromDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        toTitleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        toDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        mSearchTxt = searchTxt;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, read once at construction.
        screenWidth = dm.widthPixels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder1;

        if (convertView == null) {
            convertView = mInfllater.inflate(R.layout.item_recommend_1, null);
            viewHolder1 = new ViewHolder1();
            viewHolder1.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder1.info = (TextView) convertView.findViewById(R.id.info);
            viewHolder1.date = (TextView) convertView.findViewById(R.id.date);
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
        String titleDateStr = null;

        // On a ParseException both strings stay null. The header then shows no text, and if the
        // previous item parsed, the two days differ, so the header stays visible.
        try {
            Date d2 = fromDateFormat.parse(item.createtime);
            dateStr = toDateFormat.format(d2);
            titleDateStr = toTitleDateFormat.format(d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder1.title.setText(item.title);
        viewHolder1.info.setText(item.content);
        viewHolder1.date.setText(titleDateStr);
        viewHolder1.date2.setText(dateStr);
        viewHolder1.appraiseNum.setText(item.saycount);

        ImageLoader.getInstance().displayImage(item.imgurl, viewHolder1.pic);
        // Reset to visible before the check, because isTitleDateVisible leaves it alone for
        // position 0 or when the previous item fails to parse. Without this reset, a recycled row
        // could keep a hidden header.
        viewHolder1.date.setVisibility(View.VISIBLE);
        isTitleDateVisible(position, titleDateStr, viewHolder1);

        //搜索结果处理
        if (!TextUtils.isEmpty(mSearchTxt)) {
            setTxtStyle(viewHolder1.title, mSearchTxt);
            viewHolder1.date.setVisibility(View.GONE);
        }
        // "1" shows the badge and any other non-empty value hides it. An empty isPush also hides
        // it.
        if (!TextUtils.isEmpty(item.isPush)){
            viewHolder1.news.setVisibility("1".equals(item.isPush)?View.VISIBLE:View.GONE);
        } else {
            viewHolder1.news.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder1 {
        TextView title;
        TextView date;
        TextView date2;
        ImageView pic;
        TextView info, news;
        TextView appraiseNum;
    }

    /**
     * 判断title date是否显示
     */
    private void isTitleDateVisible(int position, String titleDateStr, ViewHolder1 viewHolder1) {
        // Position 0 has no previous item and keeps its header. For any later row, the previous
        // item's day is computed again and the header hides when both days match. If the items at
        // positions 3 and 4 were created the same day, position 4 hides its header.
        if (position - 1 >= 0) {
            RecommendNewsItem lastItem = getItem(position - 1);
            try {
                String lastItemDateStr = toTitleDateFormat.format(fromDateFormat.parse(lastItem.createtime));
                viewHolder1.date.setVisibility(TextUtils.equals(titleDateStr, lastItemDateStr) ? View.GONE : View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置搜索内容关键字
     */
    public static void setTxtStyle(TextView textView, String key) {
        // Colors only the first match red, indexing into the trimmed text: for "news day news" and
        // key "news", characters 0 to 4 are colored. When the key is absent, the view keeps its
        // original, untrimmed text.
        String content = textView.getText().toString().trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        if (content.contains(key)) {
            int start = content.indexOf(key);
            // The inclusive end of the span also colors text later typed right after the match.
            builder.setSpan(new ForegroundColorSpan(Color.RED), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(builder);
        }
    }
}
