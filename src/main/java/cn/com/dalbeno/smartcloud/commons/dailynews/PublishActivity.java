/*
 * Opens the camera or gallery at start. Each picked image is saved by ImageChooseUtil, checked,
 * uploaded through UserMediator, then added to the grid. All replies arrive in handleMessage
 * through mUIHandler. Publishing sends the content, title, anonymity type and the photos' picture
 * urls through NewsMediator; on success it posts PublishNewsEvent and closes.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.PublishPhotoAdapter;
import cn.com.dalbeno.smartcloud.commons.dailynews.mediator.NewsMediator;
import cn.com.dalbeno.smartcloud.commons.dailynews.view.ChoosePicDlg;
import cn.com.dalbeno.smartcloud.commons.entity.FileInfo;
import cn.com.dalbeno.smartcloud.commons.entity.PublishNewsEvent;
import cn.com.dalbeno.smartcloud.commons.mediator.UserMediator;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamPhotoInfo;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamSubmitPhoto;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.PhotoInfo;
import cn.com.dalbeno.smartcloud.commons.util.ImageChooseUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.gridview.CusGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布"庄"（业主之声）：进入时按 choose_pic_action（1 拍照 / 2 相册）取第一张照片，
 * 照片上传后加入网格（最多9张，最后一格为添加），填写标题、内容、是否匿名后提交，成功后刷新"庄"列表
 */
public class PublishActivity extends BaseActivity {

    /**
     * Counts photos only; the add entry appears while fewer than this are held.
     */
    private static final int MAX_PHOTOS = 9;
    /**
     * Shared with the adapter, so each change must be followed by notifyDataSetChanged, which
     * showPhotos does.
     */
    private final ArrayList<PhotoInfo> mPhotoInfos = new ArrayList<PhotoInfo>();
    private PublishPhotoAdapter mAdapter;
    private EditText mTitleEdit, mContentEdit;
    private CheckBox mHideCheck;
    private UserMediator mUserMediator;
    private NewsMediator mNewsMediator;
    private String mUploadingPath;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_publish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBackOption(R.string.publish_zhuang_title, R.string.forum_publish);
        mTitleEdit = (EditText) findViewById(R.id.edt_publish_title);
        mContentEdit = (EditText) findViewById(R.id.edt_publish_content);
        mHideCheck = (CheckBox) findViewById(R.id.cb_publish_hide);
        mUserMediator = new UserMediator(this, mUIHandler);
        mNewsMediator = new NewsMediator(this, mUIHandler);
        mAdapter = new PublishPhotoAdapter(this, mPhotoInfos, new PublishPhotoAdapter.DelPhotoListener() {
            @Override
            public void delPhoto(String path) {
                // Stops at the first match; going on after a remove inside this for-each would
                // throw ConcurrentModificationException.
                for (PhotoInfo info : mPhotoInfos) {
                    if (info.localUrl.equals(path)) {
                        mPhotoInfos.remove(info);
                        break;
                    }
                }
                // Rebuilding brings the add entry back, so nine photos with no add entry become
                // eight plus the add entry.
                showPhotos(null);
            }

            @Override
            public void addPhoto() {
                new ChoosePicDlg(PublishActivity.this, new ChoosePicDlg.ChoosePicListener() {
                    @Override
                    public void choosePicAction(int action) {
                        choosePic(action);
                    }
                }).show();
            }
        });
        ((CusGridView) findViewById(R.id.grid_publish_photo)).setAdapter(mAdapter);
        optionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        showPhotos(null);
        // Only on first creation, so a recreated screen does not open the picker again.
        if (savedInstanceState == null) {
            choosePic(getIntent().getIntExtra("choose_pic_action", 0));
        }
    }

    private void choosePic(int action) {
        // Any other action, including the 0 used when the extra is missing, opens nothing.
        if (action == 1) {
            ImageChooseUtil.openCameraImage(this);
        } else if (action == 2) {
            ImageChooseUtil.openLocalImage(this);
        }
    }

    /** 已上传的照片在前，不足9张时最后一格为添加（localUrl 为 title_publish） */
    private void showPhotos(PhotoInfo added) {
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        for (PhotoInfo info : mPhotoInfos) {
            // Drops the old add entry, found by its localUrl, so that it is only ever the last
            // entry.
            if (!getString(R.string.title_publish).equals(info.localUrl)) {
                photos.add(info);
            }
        }
        if (added != null) {
            photos.add(added);
        }
        // Refilled in place instead of replaced, since the adapter holds this list.
        mPhotoInfos.clear();
        mPhotoInfos.addAll(photos);
        if (mPhotoInfos.size() < MAX_PHOTOS) {
            mPhotoInfos.add(new PhotoInfo(getString(R.string.title_publish), -1));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the list as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ImageChooseUtil.REQUEST_LOCAL && data != null) {
            showLoadingView();
            ImageChooseUtil.saveBitmapFile(this, data.getData(), mUIHandler);
        } else if (requestCode == ImageChooseUtil.REQUEST_CAMERA && ImageChooseUtil.imageUriFromCamera != null) {
            // For the camera the image uri comes from ImageChooseUtil.imageUriFromCamera, not from
            // data.
            showLoadingView();
            ImageChooseUtil.saveBitmapFile(this, ImageChooseUtil.imageUriFromCamera, mUIHandler);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every reply ends the loading overlay first; the upload branch shows it again.
        hideLoadingView();
        switch (msg.what) {
            case ImageChooseUtil.MSG_IMAGE_SAVED:
                mUploadingPath = String.valueOf(msg.obj);
                // Rejects a file whose name starts with a dot: "/x/.tmp.jpg" gives ".tmp.jpg".
                if (mUploadingPath.substring(mUploadingPath.lastIndexOf("/") + 1).startsWith(".")) {
                    showToast(R.string.toast_wrong_photo);
                } else {
                    showLoadingView();
                    // The path stays in mUploadingPath so the MSG_PIC reply can pair it with the
                    // returned key.
                    mUserMediator.uploadFile(mUploadingPath);
                }
                break;
            case UserMediator.MSG_PIC:
                if (msg.obj instanceof FileInfo) {
                    // With the add entry last, size - 1 is the count of uploaded photos: two
                    // photos plus the add entry give 2.
                    showPhotos(new PhotoInfo(mUploadingPath, ((FileInfo) msg.obj).key, mPhotoInfos.size() - 1));
                } else {
                    showToast(R.string.server_error);
                }
                break;
            case NewsMediator.MSG_PHOTO_SUBMIT_SUCCESS:
                showToast(R.string.publish_zhuang_ok);
                // Posted before finish so PublishNewsEvent subscribers hear of the new post.
                EventBus.getDefault().post(new PublishNewsEvent());
                finish();
                break;
            case UserMediator.MSG_PIC_E:
            case NewsMediator.MSG_PHOTO_SUBMIT_E:
                // Both failures carry their message text in msg.obj.
                showToast(String.valueOf(msg.obj));
                break;
            default:
                break;
        }
    }

    private void publish() {
        // Content is required; the title may be empty.
        String content = mContentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.no_noll_content);
            return;
        }
        if (!NetSetting.isConn(this)) {
            showToast(R.string.check_net_setting);
            return;
        }
        List<ParamPhotoInfo> photos = new ArrayList<ParamPhotoInfo>();
        for (PhotoInfo info : mPhotoInfos) {
            // Entries with a null photoShowPictureUrl are skipped.
            if (info.photoShowPictureUrl != null) {
                // The index is the current size of the list being built, so the photos sent are
                // numbered 0, 1, 2 with no gaps.
                photos.add(new ParamPhotoInfo(info.photoShowPictureUrl, photos.size()));
            }
        }
        showLoadingView();
        // The check box picks the hidden or the not-hidden speaker type.
        mNewsMediator.submitPhotoshow(getString(R.string.app_id), manager.getUserId(), content,
                mTitleEdit.getText().toString().trim(),
                mHideCheck.isChecked() ? ParamSubmitPhoto.TYPE_SPEAKER_HIDE : ParamSubmitPhoto.TYPE_SPEAKER_NOT_HIDE, photos);
    }
}
