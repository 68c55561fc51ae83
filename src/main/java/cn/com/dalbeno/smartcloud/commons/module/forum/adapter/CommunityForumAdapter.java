/*
 * Renders rows of the neighbourhood post list in two layouts, chosen per row by showStyle: "1"
 * uses item_community_forum_right with one picture, and anything else uses item_community_forum
 * with up to three. getView inflates a row or reuses one, then binds the title, avatar, author,
 * time, read count and comment count. It shows or hides the image slots according to how many URLs
 * the post has. A non-empty label appears in its own view, while the title's leading characters
 * are made transparent to leave room for it. When search text was given, setTxtStyle then paints
 * its first match red.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum.adapter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityForumEntity;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *
 * 功能描述: 邻里帖子列表Adapter
 *
 */
public class CommunityForumAdapter extends BaseAdapter<CommunityForumEntity> {
    private Context mContext;
    /**
     * Text to highlight in titles. When it is empty or null, no highlighting is applied.
     */
    private String mSearchTxt;

    /**
     * View-type ids must stay within 0 to getViewTypeCount() minus one, which here means 0 and 1.
     */
    private static final int TYPE_STYLE_DOWN = 0;
    private static final int TYPE_STYLE_RIGHT = 1;

    public CommunityForumAdapter(Context context, String searchTxt) {
        super(context);
        mContext = context;
        mSearchTxt = searchTxt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The type decides both which layout is inflated and which holder fields exist. The list
        // recycles views per view type, so a reused holder matches its layout.
        final int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (type == TYPE_STYLE_RIGHT) {
                convertView = inflater.inflate(R.layout.item_community_forum_right, null);
            } else {
                convertView = inflater.inflate(R.layout.item_community_forum, null);
            }
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.isTop = (TextView) convertView.findViewById(R.id.txt_top);
            holder.avaImg = (CircleImageView) convertView
                    .findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.date = (TextView) convertView.findViewById(R.id.user_time);
            holder.txtRead = (TextView) convertView.findViewById(R.id.txt_read);
            holder.txtComments = (TextView) convertView
                    .findViewById(R.id.txt_comments);
            holder.img1 = (ImageView) convertView.findViewById(R.id.img_photo1);
            // photoLayout, img2 and img3 are looked up only for the multi-image layout and stay
            // null in the other one.
            if (type == TYPE_STYLE_DOWN) {
                holder.photoLayout = (LinearLayout) convertView
                        .findViewById(R.id.photo_layout);
                holder.img2 = (ImageView) convertView
                        .findViewById(R.id.img_photo2);
                holder.img3 = (ImageView) convertView
                        .findViewById(R.id.img_photo3);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommunityForumEntity friend = getItem(position);
        if (!TextUtils.isEmpty(friend.friendlyNeighborLabel)) {
            // 标题前留出透明占位，给标签腾出位置
            String emptyPlate = friend.friendlyNeighborLabel + "1";
            String titleString = emptyPlate + friend.title;
            SpannableStringBuilder s = new SpannableStringBuilder(titleString);
            s.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, emptyPlate.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.title.setText(s);
            holder.isTop.setText(friend.friendlyNeighborLabel);
            holder.isTop.setVisibility(View.VISIBLE);
        } else {
            holder.title.setText(friend.title);
            holder.isTop.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(friend.authorhead)) {
            ImageLoader.getInstance().displayImage(friend.authorhead,
                    holder.avaImg);
        } else {
            // The null request detaches the recycled view from any earlier image load before the
            // placeholder drawable is set.
            ImageLoader.getInstance().displayImage(null, holder.avaImg);
            holder.avaImg.setImageResource(R.drawable.gen_placeholder);
        }
        holder.name.setText(friend.authorname);
        holder.date.setText(friend.createtime);
        holder.txtRead.setText(friend.clickcount);
        holder.txtComments.setText(friend.saycount);
        // This runs after the title is set, because setTxtStyle reads the title back from the
        // view.
        if (!TextUtils.isEmpty(mSearchTxt)) {
            setTxtStyle(holder.title, mSearchTxt, friend.friendlyNeighborLabel);
        }
        if (type == TYPE_STYLE_DOWN) {
            // When there are images, each of the three slots is filled or made INVISIBLE on its
            // own; for example, two URLs show img1 and img2 and leave img3 invisible.
            if (friend.imgList.size() > 0) {
                holder.photoLayout.setVisibility(View.VISIBLE);
                displayImg(friend.imgList, 0, holder.img1);
                displayImg(friend.imgList, 1, holder.img2);
                displayImg(friend.imgList, 2, holder.img3);
            } else {
                holder.photoLayout.setVisibility(View.GONE);
            }
        } else {
            // The single-image layout shows only the first URL.
            if (friend.imgList.size() > 0) {
                holder.img1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(friend.imgList.get(0),
                        holder.img1);
            } else {
                holder.img1.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Works on the view's current text, trimmed, so it must run after the title and any
     * placeholder are set. Only the first occurrence of search is painted red, and with no match
     * the view is left unchanged. The transparent placeholder span is applied again because the
     * new builder does not carry the earlier spans.
     */
    public void setTxtStyle(TextView txtView, String search, String top) {
        String emptyPlate = "";
        if (!TextUtils.isEmpty(top)) {
            emptyPlate = top + "1";
        }
        String itemString = txtView.getText().toString().trim();
        SpannableStringBuilder itemS = new SpannableStringBuilder(itemString);
        if (itemString.contains(search)) {
            int start = itemString.indexOf(search);
            if (!TextUtils.isEmpty(top)) {
                itemS.setSpan(
                        new ForegroundColorSpan(Color.TRANSPARENT), 0,
                        emptyPlate.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // For example, with title "Top1Garden party" and search "party", start is 11 and end
            // is 16.
            int end = start + search.length();
            itemS.setSpan(
                    new ForegroundColorSpan(Color.RED), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            txtView.setText(itemS);
        }
    }

    /**
     * An index past the end of the list makes the slot INVISIBLE rather than GONE, so the empty
     * slot keeps its space in the layout.
     */
    private void displayImg(List<String> imgList, int imgPicPos,
                            ImageView imgView) {
        if (imgList.size() > imgPicPos) {
            imgView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgList.get(imgPicPos),
                    imgView);
        } else {
            imgView.setVisibility(View.INVISIBLE);
        }
    }

    class ViewHolder {
        LinearLayout photoLayout;
        TextView title, name, date, txtRead, txtComments,isTop;
        CircleImageView avaImg;
        ImageView img1, img2, img3;
    }

    /**
     * A null or empty showStyle, and any value other than "1", fall back to the multi-image
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        CommunityForumEntity friend = getItem(position);
        String showStyle = friend.showStyle;
        if (TextUtils.isEmpty(showStyle)) {
            return TYPE_STYLE_DOWN;
        } else if ("1".equals(showStyle)) {
            return TYPE_STYLE_RIGHT;
        } else {
            return TYPE_STYLE_DOWN;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
