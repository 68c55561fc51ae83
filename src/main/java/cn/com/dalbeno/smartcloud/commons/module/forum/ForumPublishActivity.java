/*
 * Lets the user write a forum post with a title, content, a section, an anonymity flag and photos,
 * then submits it. onCreate loads the sections through ForumMediator. A picked or captured image
 * is saved by ImageChooseUtil, uploaded through UserMediator, and inserted into mPhotoInfos, which
 * the photo grid's adapter shares. Every reply arrives in handleMessage on mUIHandler. publish
 * checks the form and sends the post; on success the screen posts ForumListRefreshEvent and
 * closes.
 */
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
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.PublishPhotoAdapter;
import cn.com.dalbeno.smartcloud.commons.dailynews.view.ChoosePicDlg;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityForumSectionItem;
import cn.com.dalbeno.smartcloud.commons.entity.FileInfo;
import cn.com.dalbeno.smartcloud.commons.entity.ForumListRefreshEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespCommunityForumTypeList;
import cn.com.dalbeno.smartcloud.commons.mediator.ForumMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.UserMediator;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ForumPublishPic;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.PhotoInfo;
import cn.com.dalbeno.smartcloud.commons.util.ImageChooseUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.gridview.CusGridView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 论坛：发帖（标题、内容、版块、匿名、照片：上传后加入网格，最后一格为添加）
 */
public class ForumPublishActivity extends BaseActivity {

    private EditText mTitleEdit, mContentEdit;
    private Spinner mSectionSpinner;
    private CheckBox mHideCheck;
    /**
     * Filled in the same order as the spinner's names, so the spinner position is the index into
     * this list.
     */
    private final List<CommunityForumSectionItem> mSections = new ArrayList<>();
    /**
     * Shared with the grid adapter. The add cell is appended first and uploaded photos are
     * inserted before it, which keeps it last.
     */
    private final ArrayList<PhotoInfo> mPhotoInfos = new ArrayList<PhotoInfo>();
    private PublishPhotoAdapter mAdapter;
    /**
     * The local path of the image being uploaded, set on MSG_IMAGE_SAVED and read on MSG_PIC. Only
     * one path is held, so a second save that arrives before the first upload answers replaces it.
     */
    private String mUploadingPath;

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
        mAdapter = new PublishPhotoAdapter(this, mPhotoInfos, new PublishPhotoAdapter.DelPhotoListener() {
            @Override
            public void delPhoto(String path) {
                // Removes the first entry whose localUrl matches. The break is needed because
                // removing inside a for-each and then continuing the loop would throw
                // ConcurrentModificationException.
                for (PhotoInfo info : mPhotoInfos) {
                    if (info.localUrl.equals(path)) {
                        mPhotoInfos.remove(info);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void addPhoto() {
                new ChoosePicDlg(ForumPublishActivity.this, new ChoosePicDlg.ChoosePicListener() {
                    @Override
                    public void choosePicAction(int action) {
                        // Action 1 opens the camera and action 2 the gallery; any other action
                        // does nothing. The result comes back in onActivityResult.
                        if (action == 1) {
                            ImageChooseUtil.openCameraImage(ForumPublishActivity.this);
                        } else if (action == 2) {
                            ImageChooseUtil.openLocalImage(ForumPublishActivity.this);
                        }
                    }
                }).show();
            }
        });
        mPhotoInfos.add(new PhotoInfo(getString(R.string.title_publish), -1));
        ((CusGridView) findViewById(R.id.grid_publish_photo)).setAdapter(mAdapter);
        optionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        // Sections are loaded only here. If the device is offline, the spinner stays empty and
        // publish stops with forum_publish_no_section.
        if (NetSetting.isConn(this)) {
            new ForumMediator(this, mUIHandler).getBBSType(manager.getComid(), "1", "-1");
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick needs data, while a camera shot uses ImageChooseUtil.imageUriFromCamera.
        // In both cases saveBitmapFile gets mUIHandler, and handleMessage takes the saved path
        // from MSG_IMAGE_SAVED.
        if (resultCode == RESULT_OK && requestCode == ImageChooseUtil.REQUEST_LOCAL && data != null) {
            showLoadingView();
            ImageChooseUtil.saveBitmapFile(this, data.getData(), mUIHandler);
        } else if (resultCode == RESULT_OK && requestCode == ImageChooseUtil.REQUEST_CAMERA && ImageChooseUtil.imageUriFromCamera != null) {
            showLoadingView();
            ImageChooseUtil.saveBitmapFile(this, ImageChooseUtil.imageUriFromCamera, mUIHandler);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every reply ends the loading view; MSG_IMAGE_SAVED shows it again because an upload
        // starts.
        hideLoadingView();
        switch (msg.what) {
            case ImageChooseUtil.MSG_IMAGE_SAVED:
                mUploadingPath = String.valueOf(msg.obj);
                showLoadingView();
                new UserMediator(this, mUIHandler).uploadFile(mUploadingPath);
                break;
            case UserMediator.MSG_PIC:
                if (msg.obj instanceof FileInfo) { // 新照片排在添加格之前
                    // Both size() - 1 values are read before the insert. With only the add cell
                    // present, size is 1, so the photo goes to index 0 with number 0 and the add
                    // cell moves to index 1.
                    mPhotoInfos.add(mPhotoInfos.size() - 1, new PhotoInfo(mUploadingPath, ((FileInfo) msg.obj).key, mPhotoInfos.size() - 1));
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast(R.string.server_error);
                }
                break;
            case UserMediator.MSG_PIC_E:
                showToast(String.valueOf(msg.obj));
                break;
            case ForumMediator.MSG_GET_FORUM_TYPE_DATA:
                if (msg.obj instanceof RespCommunityForumTypeList) {
                    // Replaces the sections and rebuilds the spinner names in the same order.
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
                // Tells other screens on the default EventBus that the forum list should reload,
                // before this screen closes.
                EventBus.getDefault().post(new ForumListRefreshEvent());
                finish();
                break;
            case ForumMediator.MSG_POST_PUBLISH_E:
                // Re-enables the publish button that publish() disabled, so the user can try
                // again.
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
        // getSelectedItemPosition returns -1 when the spinner has no items, so this check also
        // catches sections that never loaded.
        int pos = mSectionSpinner.getSelectedItemPosition();
        if (pos < 0 || pos >= mSections.size()) {
            showToast(R.string.forum_publish_no_section);
            return;
        }
        if (!NetSetting.isConn(this)) {
            showToast(R.string.check_net_setting);
            return;
        }
        List<ForumPublishPic> pics = new ArrayList<ForumPublishPic>();
        // Entries with a null photoShowPictureUrl are skipped. The sort numbers count only the
        // included photos, so they run 0, 1, 2 without gaps.
        for (PhotoInfo info : mPhotoInfos) {
            if (info.photoShowPictureUrl != null) {
                ForumPublishPic pic = new ForumPublishPic();
                pic.PictureSortNo = String.valueOf(pics.size());
                pic.PictureUrl = info.photoShowPictureUrl;
                pics.add(pic);
            }
        }
        showLoadingView();
        // Stays disabled until an error re-enables it or success finishes the activity, so one tap
        // sends one post.
        optionTextView.setEnabled(false);
        // The hidden flag is sent as "1" when the checkbox is checked and "0" otherwise.
        new ForumMediator(this, mUIHandler).publishPost(manager.getComid(), manager.getUserId(), content,
                mSections.get(pos).id, title, mHideCheck.isChecked() ? "1" : "0", pics);
    }
}
