/*
 * Binds Comment entities to the rows of a comment list and reports taps back to the host through
 * OnClickChildListener. Each row shows the avatar, name, time, text, like state and counts. The
 * row position is stored in each tapped view's tag, and the callbacks receive it. A forum flag
 * swaps the like count for a floor number and hides the reply controls. A like tap needs a
 * logged-in user from the shared PreferencesManager; otherwise it shows a toast and opens the
 * login screen. The host must call setListener before rows are tapped, since the like and delete
 * handlers call the listener directly.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentAdapter extends BaseAdapter<Comment> implements View.OnClickListener {

    //评论
    private boolean isForum = false;
    /**
     * Preferences manager taken from the application, read on every bind and every tap for the
     * login state and the current user id.
     */
    PreferencesManager manager = MainApplication.getPreferenceManager();
    private OnClickChildListener listener;

    /**
     * Affects only rows bound afterwards, since getView reads the flag on each bind to choose
     * between a forum floor number and the like count.
     */
    public void setForum(boolean forum) {
        isForum = forum;
    }

    /**
     * The context is cast to Activity in the like handler for the toast and the login intent, so
     * it must be an Activity.
     */
    public CommentAdapter(Context c) {
        super(c);
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final ViewHolder holder;
        final Comment item = getItem(position);
        // A recycled row reuses the holder from its tag; the views are looked up again below on
        // every bind.
        if (v == null) {
            v = mInflater.inflate(R.layout.item_news_comment, null);
            holder = new ViewHolder();
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.name = (TextView) v.findViewById(R.id.tv_kdi_name);
        holder.time = (TextView) v.findViewById(R.id.tv_kdi_time);
        holder.content = (TextView) v.findViewById(R.id.tv_kdi_content);
        holder.zanCount = (TextView) v.findViewById(R.id.tv_kdi_zan_count);
        holder.commentCount = (TextView) v.findViewById(R.id.tv_kdi_comment_count);
        holder.avatar = (CircleImageView) v.findViewById(R.id.img_kdi_avatar);
        holder.comment = (ImageView) v.findViewById(R.id.tv_kdi_comment);
        holder.zan = (ImageView) v.findViewById(R.id.tv_kdi_zan);
        holder.del = (TextView) v.findViewById(R.id.tv_kdi_del);
        holder.addOne = (TextView) v.findViewById(R.id.tv_news_add_one);
        holder.zanLayout = (LinearLayout) v.findViewById(R.id.lay_zan);

        // In forum mode the like-count view shows a floor number, position plus one followed by
        // '#': position 0 shows "1#" and position 4 shows "5#". Both branches set the comment
        // views' visibility, so a recycled row from the other mode is reset.
        if (isForum) {
            holder.commentCount.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
            holder.zanCount.setVisibility(View.VISIBLE);
            holder.zanCount.setText((position + 1) + "#");
        } else {
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.comment.setVisibility(View.VISIBLE);
            holder.zanCount.setText(StringUtil.numberString(item.likecount));
        }
        ImageLoader.getInstance().displayImage(item.speakerheadurl, holder.avatar, ImageLoaderUtil.commentAvatarOption);
        holder.name.setText(StringUtil.nullString(item.speakername));
        holder.time.setText(StringUtil.nullString(item.createtime));
        holder.content.setText(StringUtil.nullString(item.content));
        holder.commentCount.setText(StringUtil.numberString(item.saycount));
        // The like icon reflects item.isLike() at bind time and is not changed by the tap here, so
        // the selected icon appears only after the item changes and the row is rebound.
        if (item.isLike()) {
            holder.zan.setImageResource(R.drawable.z2_sel_ico);
        } else {
            holder.zan.setImageResource(R.drawable.z2_ico);
        }
        // The delete control shows only when a user is logged in and that user's id equals the
        // comment's speaker id. Every other case hides it, which also clears it on recycled rows.
        if (manager.isLogin()) {
            if (manager.getUserId().equals(item.speakerid)) {
                holder.del.setVisibility(View.VISIBLE);
            } else {
                holder.del.setVisibility(View.GONE);
            }
        } else {
            holder.del.setVisibility(View.GONE);
        }
        // Positions go into the view tags because rows are recycled; the handlers read the tag at
        // tap time and unbox it with an int cast, so each tag must hold an Integer.
        holder.zan.setTag(position);
        holder.zanLayout.setTag(position);
        holder.comment.setTag(position);
        holder.commentCount.setTag(position);
        holder.del.setTag(position);
        // A new handler is attached on each bind and captures this bind's item and holder.
        holder.zanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager.isLogin()) {
                    listener.onClickLike((int) v.getTag());
                    // This check reads item.isLike() after onClickLike has returned, so whether
                    // "+1" shows depends on whether the listener has already changed the item's
                    // like state.
                    if (!item.isLike()) {
                        String text = "+1";
                        setAddOneText(holder.addOne, text);
                    }
                } else {
                    // Not logged in: shows the no-login toast and starts the login screen, both
                    // through mContext cast to Activity.
                    CommenToast.showShot((Activity) mContext, R.string.no_login_tip);
                    mContext.startActivity(LoginActivity.newIntent((Activity) mContext));
                }
            }
        });

        // Here only the delete view is routed to this adapter's onClick.
        holder.del.setOnClickListener(this);
        return v;
    }

    /**
     * Dispatches on the view id to the host listener, passing the position from the tag. The
     * comment icon and the comment count share one case, and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_kdi_comment:
            case R.id.tv_kdi_comment_count:
                listener.onClickComment((int) v.getTag());
                break;
            case R.id.tv_kdi_del:
                listener.onClickDel((int) v.getTag());
                break;
        }
    }

    /**
     * Shows the text on the floating label, plays the add-one animation and hides the label after
     * 1000 ms. new Handler() binds to the calling thread's looper, which here is the main thread
     * running the click.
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
     * Holds the row's views; getView refills every field on each bind.
     */
    public class ViewHolder {
        TextView name, time, content, zanCount, commentCount,
                del, addOne;
        ImageView zan, comment;
        CircleImageView avatar;
        LinearLayout zanLayout;
    }

    public void setListener(OnClickChildListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the adapter position taken from the tapped view's tag.
     */
    public interface OnClickChildListener {
        void onClickLike(int position);

        void onClickComment(int position);

        void onClickDel(int position);
    }
}
