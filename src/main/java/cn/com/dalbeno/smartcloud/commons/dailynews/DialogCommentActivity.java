/*
 * Collects a comment or reply in a dialog-style screen and passes it back on the default EventBus
 * instead of through a result Intent. Callers build the start Intent with one of the newIntent
 * factories, which carry the source-page tag and, for replies, the target's id and name. onCreate
 * reads these extras, and a text watcher enables the publish button only while the text is
 * non-blank. On publish, the text, the checkbox flag, the listener id and the page tag are posted
 * as a CommentPublishEvent and the screen closes; subscribers pick out their own events by the
 * page tag.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.CommentPublishEvent;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.util.WrapHandler;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 评论发布页
 */
public class DialogCommentActivity extends Activity implements
        WrapHandler.HandlerCallback, CompoundButton.OnCheckedChangeListener {

    /**
     * Source-page tags. The chosen tag travels in the Intent under KEY_PAGE, decides whether the
     * to-news checkbox is shown, and is echoed back in the published event so subscribers can tell
     * which screen the comment belongs to.
     */
    public static final String PAGE_NEWS = "news_detail";
    public static final String PAGE_COMMENT = "comment_detail";
    public static final String PAGE_POST = "post_detail";
    public static final String PAGE_COMMENT_POST = "post_comment_detail";

    public static final String KEY_PAGE = "page";
    public static final String KEY_LISTENER_ID = "listener_id";
    public static final String KEY_LISTENER_NAME = "listener_name";

    private EditText edtComment;
    private Button btnPublish;

    /**
     * Flag sent with the event: "1" while the checkbox is checked and "0" otherwise. Only
     * onCheckedChanged changes it.
     */
    private String toNews = "0";

    private CheckBox checkBox;
    private TextView commentToNewsText;

    // 来源页面
    private String pageFrom = PAGE_NEWS;

    private String listenerName;
    private String listenerId;

    /**
     * Entry for a plain comment. No listener extras are set, so listenerId is null and the hint
     * keeps its layout text.
     */
    public static Intent newIntent(Activity context, String page) {
        Intent intent = new Intent(context, DialogCommentActivity.class);
        intent.putExtra(KEY_PAGE, page);
        return intent;
    }

    /**
     * Entry for a reply. listenerId switches the hint to the reply form and is forwarded unchanged
     * in the published event.
     */
    public static Intent newIntent(Activity context, String page, String listenerId, String listenerName) {
        Intent intent = new Intent(context, DialogCommentActivity.class);
        intent.putExtra(KEY_PAGE, page);
        intent.putExtra(KEY_LISTENER_ID, listenerId);
        intent.putExtra(KEY_LISTENER_NAME, listenerName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_comment);
        Intent intent = getIntent();
        // The intent value replaces the field default, and the branches below compare it with
        // equals.
        pageFrom = intent.getStringExtra(KEY_PAGE);
        listenerId = intent.getStringExtra(KEY_LISTENER_ID);
        listenerName = intent.getStringExtra(KEY_LISTENER_NAME);

        edtComment = (EditText) findViewById(R.id.edt_comment);
        // A non-empty listener id marks a reply, and the hint then names the target. For example,
        // listenerName "abc" gives the hint "回复 abc".
        if (!TextUtils.isEmpty(listenerId)) {
            edtComment.setHint("回复 " + StringUtil.nullString(listenerName));
        }
        btnPublish = (Button) findViewById(R.id.btn_comment_publish);
        // The button starts unclickable; only the text watcher below turns it on.
        btnPublish.setClickable(false);

        checkBox = (CheckBox) findViewById(R.id.cb_comment_to_news);
        checkBox.setOnCheckedChangeListener(this);
        commentToNewsText = (TextView) findViewById(R.id.tv_comment_to_news);
        // The to-news checkbox and its label appear only for PAGE_COMMENT. PAGE_NEWS and every
        // other tag make them INVISIBLE, which keeps their space in the layout.
        if (pageFrom.equals(PAGE_NEWS)) {
            checkBox.setVisibility(View.INVISIBLE);
            commentToNewsText.setVisibility(View.INVISIBLE);
        } else if (pageFrom.equals(PAGE_COMMENT)) {
            checkBox.setVisibility(View.VISIBLE);
            commentToNewsText.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
            commentToNewsText.setVisibility(View.INVISIBLE);
        }
        edtComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is measured after trim, so input made only of spaces or line breaks keeps
                // the button disabled. For example, "  \n" has length 0 after trimming.
                int length = s.toString().trim().length();
                if (length > 0) {
                    btnPublish.setClickable(true);
                    btnPublish.setBackgroundResource(R.drawable.sel_btn_blue);
                } else {
                    btnPublish.setClickable(false);
                    btnPublish.setBackgroundResource(R.drawable.shape_btn_pressed);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 取消
     */
    public void onClickCommentOut(View v) {
        finish();
    }

    public void onClickCommentPublish(View v) {
        String comment = edtComment.getText().toString();
        // This check uses the raw text, not the trimmed text.
        if (TextUtils.isEmpty(comment)) {
            CommenToast.showShot(this, "评论内容不能为空!");
        } else {
            // Line breaks become spaces, so "a\nb" is posted as "a b".
            comment = comment.replace("\n", " ");
            // The screen sends no request itself. Whatever subscribers are registered on the
            // default bus receive this event and decide what to do with it by its page field.
            EventBus.getDefault().post(new CommentPublishEvent(comment, toNews, listenerId, pageFrom));
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps toNews in step with the checkbox so the value posted matches what the user sees.
        if (isChecked) {
            toNews = "1";
        } else {
            toNews = "0";
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same string resource in onResume and onPause, so the
        // analytics page span matches the time the screen is visible.
        MobclickAgent.onPageStart(getString(R.string.recommand_publish));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.recommand_publish));
        MobclickAgent.onPause(this);
    }

}
