/*
 * Fills rows of a news list with one layout, showing each ZhuangItem's title, reformatted creation
 * time, speaker avatar and name, read count and reply count. getView inflates the layout once per
 * recycled view and keeps its child views in a ViewHolder1 stored as the tag. Items whose
 * showstyle is "1" reveal a photo strip. displayImg fills that strip from up to three image URLs,
 * loaded through the Universal Image Loader singleton. When a search text was given at
 * construction, the title is passed with it to RecommendAdapter.setTxtStyle.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.ZhuangItem;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ZhuangAdapter extends BaseAdapter<ZhuangItem> {
    private LayoutInflater mInfllater;
    private static final int TYPE_1 = 0;
    private static final int TYPE_2 = 1;

    /**
     * Width of the default display in pixels, read once in the constructor.
     */
    private int screenWidth;
    // 记录搜索关键字的内容
    private String mSearchTxt;
    private SimpleDateFormat fromDateFormat, toDateFormat;

    /**
     * The context must be an Activity, since the constructor casts it to reach the window's
     * display metrics; any other Context throws ClassCastException here.
     */
    public ZhuangAdapter(Context context, String searchTxt) {
        super(context);
        mInfllater = LayoutInflater.from(context);
        fromDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        toDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        mSearchTxt = searchTxt;
        // 获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1;

        if (null == convertView) {
            convertView = mInfllater.inflate(R.layout.item_zhuang_1, null);
            holder1 = new ViewHolder1();
            // 标题
            holder1.title = (TextView) convertView.findViewById(R.id.title);
            // 内容区域
            holder1.photoLayout = (LinearLayout) convertView.findViewById(R.id.photo_layout);
            holder1.pic1 = (ImageView) convertView.findViewById(R.id.img_photo1);
            holder1.pic2 = (ImageView) convertView.findViewById(R.id.img_photo2);
            holder1.pic3 = (ImageView) convertView.findViewById(R.id.img_photo3);
            // 日期
            holder1.date = (TextView) convertView.findViewById(R.id.user_time);
            // 回复者头像
            holder1.avaImg = (CircleImageView) convertView.findViewById(R.id.avatar);
            // 回复者用户名
            holder1.name = (TextView) convertView.findViewById(R.id.user_name);
            // 阅读量
            holder1.txtRead = (TextView) convertView.findViewById(R.id.txt_read);
            // 回复次数
            holder1.txtComments = (TextView) convertView.findViewById(R.id.txt_comments);

            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }

        ZhuangItem item = getItem(position);

        // date
        String dateStr = null;
        // A createtime that does not fit the full pattern is only logged, leaving dateStr null and
        // the date view empty.
        try {
            Date date = fromDateFormat.parse(item.createtime);
            dateStr = toDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder1.title.setText(item.title);
        holder1.date.setText(dateStr);
        // 文章图片处理
        if(item.showstyle.equals("1")) {
            holder1.photoLayout.setVisibility(View.VISIBLE);
            // Indexes 0 to 2 map to the three slots; with two URLs, pic1 and pic2 load and pic3
            // becomes invisible.
            displayImg(item.imgurl, 0, holder1.pic1);
            displayImg(item.imgurl, 1, holder1.pic2);
            displayImg(item.imgurl, 2, holder1.pic3);
        } else {
            holder1.photoLayout.setVisibility(View.GONE);
        }
        // 回复者头像
        holder1.avaImg.setImageResource(R.drawable.default_avatar);
        if(!TextUtils.isEmpty(item.speakerheadurl)) {
            ImageLoader.getInstance().displayImage(item.speakerheadurl, holder1.avaImg);
        }
        // 回复者用户名
        holder1.name.setText(item.speakername);
        // 阅读量
        holder1.txtRead.setText(item.clicknum);
        // 回复次数
        holder1.txtComments.setText(item.saycount);

        // Highlighting is skipped for a null or empty search text and is applied only after the
        // title text has been set.
        if (!TextUtils.isEmpty(mSearchTxt)) {
            RecommendAdapter.setTxtStyle(holder1.title, mSearchTxt);
        }

        return convertView;
    }

    /**
     * Shows the URL at imgPicPos when the list has that many entries. Otherwise it hides the slot
     * with INVISIBLE, which keeps its space so the other slots do not shift.
     */
    private void displayImg(List<String> picList, int imgPicPos, ImageView img) {
        if (picList.size() > imgPicPos) {
            img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(picList.get(imgPicPos), img);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    public class ViewHolder1 {
        // 标题
        TextView title;
        // 内容区域
        LinearLayout photoLayout;
        ImageView pic1,pic2,pic3;
        // 日期
        TextView date;
        // 回复者头像
        CircleImageView avaImg;
        // 回复者用户名
        TextView name;
        // 阅读量
        TextView txtRead;
        // 回复次数
        TextView txtComments;
    }
}
