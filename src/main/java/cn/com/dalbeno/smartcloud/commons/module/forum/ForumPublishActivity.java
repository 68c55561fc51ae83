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
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ForumPublishPic;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamForumPublish;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamSubmitPhoto;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛：发帖（标题、内容、版块、匿名），成功后刷新帖子列表
 */
public class ForumPublishActivity extends BaseActivity {

    /** 发帖接口 */
    public static final String PUBLISH_PATH = "bbs/postFront/submitPost";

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
                showToast(R.string.forum_publish_ok);
                EventBus.getDefault().post(new ForumListRefreshEvent());
                finish();
                break;
            case ForumMediator.MSG_POST_PUBLISH_E:
                showToast(String.valueOf(msg.obj));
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
        ParamForumPublish param = new ParamForumPublish(getString(R.string.app_id), manager.getComid(), manager.getUserId(),
                content, mSections.get(pos).id, title,
                mHideCheck.isChecked() ? ParamSubmitPhoto.TYPE_SPEAKER_HIDE : ParamSubmitPhoto.TYPE_SPEAKER_NOT_HIDE,
                new ArrayList<ForumPublishPic>());
        NetManager.getInstance().sendGetRequest(new ComRequest(this, PUBLISH_PATH, param),
                new DefaultResponseHandler<RespNone>(new OnResponseResult<RespNone>() {
                    @Override
                    public void onSuccess(String code, String message, int totalPage, RespNone result) {
                        mUIHandler.sendEmptyMessage(ForumMediator.MSG_POST_PUBLISH);
                    }

                    @Override
                    public void onFailed(String code, String message, Throwable e) {
                        mUIHandler.obtainMessage(ForumMediator.MSG_POST_PUBLISH_E,
                                TextUtils.isEmpty(message) ? getString(R.string.server_error) : message).sendToTarget();
                    }
                }) {
                    @Override
                    public RespNone parseJson(JSONObject jsonObject) {
                        return new RespNone().parseFromResp(jsonObject);
                    }
                });
    }
}
