/*
 * Binds Comment entities to the rows of a comment-detail list and handles the like tap. A reply
 * gets a colored prefix naming the person it answers. Each bind refills the holder from the
 * recycled row and formats the text as HTML. It sets the like icon from the item and attaches a
 * like handler that reads the position from the layout's tag. A like tap needs a logged-in user,
 * checked through the application's preferences manager when the tap happens; otherwise a toast
 * appears and the login screen opens. setLinstener must be called before a like tap, since the
 * handler calls the listener directly.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Comment;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentInAdapter extends BaseAdapter<Comment> {

    //评论详情
    OnClickChildListener listener;

    /**
     * The context is cast to Activity for the toast and the login intent, so it must be an
     * Activity.
     */
    public CommentInAdapter(Context c) {
        super(c);
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final ViewHolder holder;
        final Comment item = getItem(position);
        if (v == null) {
            v = mInflater.inflate(R.layout.item_comment_in, null);
            holder = new ViewHolder();
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The views are looked up again on every bind, so the holder always matches the row being
        // bound.
        holder.name = (TextView) v.findViewById(R.id.tv_cdi_name);
        holder.time = (TextView) v.findViewById(R.id.tv_cdi_time);
        holder.comment = (TextView) v.findViewById(R.id.tv_cdi_content);
        holder.zanCount = (TextView) v.findViewById(R.id.tv_cdi_zan_count);
        holder.avatar = (CircleImageView) v.findViewById(R.id.img_cdi_avatar);
        holder.zan = (ImageView) v.findViewById(R.id.tv_cdi_zan);
        holder.addOne = (TextView) v.findViewById(R.id.tv_news_add_one);
        holder.zanLayout = (LinearLayout) v.findViewById(R.id.lay_zan_ci);

        // nullString is applied before any prefix is added, so the reply form is built on the
        // normalized content.
        String content = StringUtil.nullString(item.content);

        // When the comment answers another user, the listener's name inside a font tag is put
        // before the content, and Html.fromHtml below renders that tag as colored text. Without a
        // response, the plain content still goes through fromHtml.
        if (item.hasResponse()) {
            content = "回复 <font color='#60aff1'>" + StringUtil.nullString(item.listenername) + "</font> :" +
                    content;
        }

        ImageLoader.getInstance().displayImage(item.speakerheadurl, holder.avatar, ImageLoaderUtil.commentAvatarOption);
        holder.name.setText(StringUtil.nullString(item.speakername));
        holder.time.setText(StringUtil.nullString(item.createtime));
        holder.comment.setText(Html.fromHtml(content));
        holder.zanCount.setText(StringUtil.numberString(item.likecount));
        if (item.isLike()) {
            holder.zan.setImageResource(R.drawable.z2_sel_ico);
        } else {
            holder.zan.setImageResource(R.drawable.z2_ico);
        }
        // The position is kept in the tag because rows are recycled; the handler reads it when the
        // tap happens.
        holder.zanLayout.setTag(position);
        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read at tap time rather than at bind time, so logging in while
                // the list is on screen takes effect without a rebind.
                if (MainApplication.getPreferenceManager().isLogin()) {
                    listener.onClickLike((int) v.getTag());
                    // As in the comment list, "+1" depends on item.isLike() read after the
                    // listener has already run.
                    if (!item.isLike()) {
                        String text = "+1";
                        setAddOneText(holder.addOne, text);
                    }
                } else {
                    CommenToast.showShot((Activity) mContext, R.string.no_login_tip);
                    mContext.startActivity(LoginActivity.newIntent((Activity) mContext));
                }
            }
        });
        return v;
    }

    /**
     * Shows the label and starts the add-one animation, then hides the label after 1000 ms through
     * a Handler on the calling thread's looper.
     */
    private void setAddOneText(final TextView addOneText, String text) {
        addOneText.setText(text);
        addOneText.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_add_one);
        addOneText.startAnimation(anim);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addOneText.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Row views, refilled on each bind.
     */
    public class ViewHolder {
        CircleImageView avatar;
        TextView name, time, comment, zanCount, addOne;
        ImageView zan;
        LinearLayout zanLayout;
    }

    public void setLinstener(OnClickChildListener listener) {
        this.listener = listener;
    }

    /**
     * 评论详情点赞按钮点击事件
     */
    public interface OnClickChildListener {
        /**
         * Receives the adapter position of the tapped row.
         */
        void onClickLike(int position);
    }
}
