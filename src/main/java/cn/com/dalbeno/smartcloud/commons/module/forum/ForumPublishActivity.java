package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityForumSectionItem;
import cn.com.dalbeno.smartcloud.commons.entity.ForumListRefreshEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespCommunityForumTypeList;
import cn.com.dalbeno.smartcloud.commons.mediator.ForumMediator;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ForumPublishPic;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 论坛：发帖（标题、内容、版块、匿名）
 */
public class ForumPublishActivity extends BaseActivity {

    private EditText mTitleEdit, mContentEdit;
    private Spinner mSectionSpinner;
    private CheckBox mHideCheck;
    private final List<CommunityForumSectionItem> mSections = new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, ForumPublishActivity.class);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_forum_publish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBackOption(R.string.forum_publish_title, R.string.forum_publish);
        mTitleEdit = (EditText) findViewById(R.id.edt_publish_title);
        mContentEdit = (EditText) findViewById(R.id.edt_publish_content);
        mSectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        mHideCheck = (CheckBox) findViewById(R.id.cb_publish_hide);
        optionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        if (NetSetting.isConn(this)) {
            new ForumMediator(this, mUIHandler).getBBSType(manager.getComid(), "1", "-1");
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        switch (msg.what) {
            case ForumMediator.MSG_GET_FORUM_TYPE_DATA:
                if (msg.obj instanceof RespCommunityForumTypeList) {
                    mSections.clear();
                    mSections.addAll(((RespCommunityForumTypeList) msg.obj).data);
                    List<String> names = new ArrayList<>();
                    for (CommunityForumSectionItem item : mSections) {
                        names.add(item.name);
                    }
                    mSectionSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
                }
                break;
            case ForumMediator.MSG_POST_PUBLISH:
                showToast("发布成功");
                EventBus.getDefault().post(new ForumListRefreshEvent());
                finish();
                break;
            case ForumMediator.MSG_POST_PUBLISH_E:
                optionTextView.setEnabled(true);
                showToast(msg.obj.toString());
                break;
            default:
                break;
        }
    }

    private void publish() {
        String title = mTitleEdit.getText().toString().trim();
        String content = mContentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            showToast(R.string.no_noll_content);
            return;
        }
        int pos = mSectionSpinner.getSelectedItemPosition();
        if (pos < 0 || pos >= mSections.size()) {
            showToast(R.string.forum_publish_no_section);
            return;
        }
        if (!NetSetting.isConn(this)) {
            showToast(R.string.check_net_setting);
            return;
        }
        showLoadingView();
        optionTextView.setEnabled(false);
        new ForumMediator(this, mUIHandler).publishPost(manager.getComid(), manager.getUserId(), content,
                mSections.get(pos).id, title, mHideCheck.isChecked() ? "1" : "0",
                new ArrayList<ForumPublishPic>()); // 这一页没有选图，帖子不带图片
    }
}
