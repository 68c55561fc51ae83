/*
 * Screen for creating a new house-inspection question, or for viewing, editing and deleting an
 * existing one, each with a description and photos. The mode depends on whether a question extra
 * is present. In edit mode the navigation option button switches between read-only viewing and
 * editing, and isEdit tracks which one is showing. Photos come from the chooser dialog through the
 * camera or gallery, are saved by ImageChooseUtil and uploaded by UserMediator, and come back
 * through handleMessage as keys appended to mPhotoInfos, the list the grid adapter renders.
 * Submit, update and delete go through HouseInspectionMediator, whose results also arrive in
 * handleMessage.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.PublishPhotoAdapter;
import cn.com.dalbeno.smartcloud.commons.dailynews.view.ChoosePicDlg;
import cn.com.dalbeno.smartcloud.commons.entity.FileInfo;
import cn.com.dalbeno.smartcloud.commons.entity.HouseInspectionItem;
import cn.com.dalbeno.smartcloud.commons.entity.HouseInspectionQuestion;
import cn.com.dalbeno.smartcloud.commons.mediator.HouseInspectionMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.UserMediator;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamHouseInspectionQuestionSubmit;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamHouseInspectionQuestionUpdate;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.PhotoInfo;
import cn.com.dalbeno.smartcloud.commons.util.ImageChooseUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.gridview.CusGridView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class CreateUpdateQuestionActivity extends BaseActivity
        implements TextWatcher {

    /**
     * Intent extra key for the question being edited; its presence in the intent is what makes
     * init choose edit mode instead of create mode.
     */
    public static final String KEY_QUESTION = "question";

    private EditText questionEdit;
    private CusGridView gridView;
    private Button commitBtn;
    private LinearLayout delLayout;

    /**
     * Non-null only in edit mode; its problemId is what update and delete send, and its
     * problemDescription is the baseline for spotting unchanged edits.
     */
    private HouseInspectionQuestion question;
    private String inspectionid;
    /**
     * Read from the intent in both modes; its itemsName titles the page and the analytics calls,
     * so both newIntent overloads supply it.
     */
    private HouseInspectionItem item;

    private HouseInspectionMediator houseInspectionMediator;

    /**
     * In edit mode, true means the read-only view where the option button offers editing, and
     * false means the editable state where the next click submits; init sets it true and the
     * option click flips it after acting.
     */
    private boolean isEdit;
    private PublishPhotoAdapter mAdapter;
    private Activity context = this;
    /**
     * The same list instance is handed to the adapter, so every change must be followed by
     * notifyDataSetChanged; it may end with an add placeholder whose localUrl is the title_publish
     * string.
     */
    private ArrayList<PhotoInfo> mPhotoInfos = new ArrayList<PhotoInfo>();
    /**
     * Index given to the next uploaded photo; it starts at 1 and rises only when an upload result
     * is added to the list.
     */
    private int mPhotoIndex = 1;

    private PhotoInfo mTempPhotoInfo; // 暂时存下要上传的photo，等到文件上传完毕传回来的是带有网络路径的show pic后更新到该对象

    // 上传照片服务
    private UserMediator mUserMediator;
    // 记录最初的图片key值
    private String picKeys = "";

    /**
     * 存储用户拍照时生成的图片文件路径。
     */
    private String mImageFilePath = null;

    private static final String EXTRA_KEY_FILE_PATH = "ImageFilePath";

    /**
     * Keeps the camera image path in the saved state; nothing is stored when no path is set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (!TextUtils.isEmpty(mImageFilePath)) {
            outState.putString(EXTRA_KEY_FILE_PATH, mImageFilePath);
        }
    }

    /**
     * 新建问题
     *
     * @param activity
     * @param item
     * @param inspectionid
     *
     * @return
     */
    public static Intent newIntent(Activity activity, HouseInspectionItem item,
                                   String inspectionid) {
        Intent intent = new Intent(activity, CreateUpdateQuestionActivity.class);
        // The create intent carries the inspection id but no question, which is what makes init
        // choose create mode.
        intent.putExtra("inspection_id", inspectionid);
        intent.putExtra(InspectQuestionActivity.KEY_ITEM, item);
        return intent;
    }

    /**
     * 编辑问题
     *
     * @param activity
     * @param item
     * @param question
     *
     * @return
     */
    public static Intent newIntent(Activity activity, HouseInspectionItem item, HouseInspectionQuestion question) {
        Intent intent = new Intent(activity, CreateUpdateQuestionActivity.class);
        intent.putExtra(InspectQuestionActivity.KEY_ITEM, item);
        // Carrying the question makes init open in read-only edit mode; no inspection id is set
        // because updates and deletes address the question by problemId.
        intent.putExtra(KEY_QUESTION, question);

        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_create_update_question;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message dismisses the loading view first, including MSG_IMAGE_SAVED, whose branch
        // shows it again by starting an upload.
        hideLoadingView();
        // 处理图片上传后的服务
        if (msg.what == UserMediator.MSG_PIC) {
            if (msg.obj instanceof FileInfo) {
                FileInfo imgInfo = (FileInfo) msg.obj;
                Log.i("publish-info:", imgInfo.key + ", url:" + imgInfo.url);
                // The returned key becomes photoShowPictureUrl of the pending photo, and that
                // field is what getPicKeys later joins and sends.
                addPhotoNotify(imgInfo.key);
            } else {
                showToast(R.string.server_error);
            }
        } else if (msg.what == HouseInspectionMediator.MSG_QUESTION_SUBMIT_OK) {
            showToast("提交问题成功!");
            setResult(RESULT_OK);
            finish();
        } else if (msg.what == HouseInspectionMediator.MSG_QUESTION_UPDATE_OK) {
            showToast("编辑成功!");
            setIsEditView();
            // When the list ends with the add placeholder from setIsOverView, it is
            // dropped here so view mode shows only real photos.
            if (!mPhotoInfos.isEmpty() && getString(R.string.title_publish)
                    .equals(mPhotoInfos.get(mPhotoInfos.size() - 1).localUrl)) {
                mPhotoInfos.remove(mPhotoInfos.size() - 1);
            }
            // Storing the saved description and picKeys makes them the new baseline, so a second
            // save with no changes is caught as unchanged.
            question.problemDescription = questionEdit.getText().toString();
            picKeys = getPicKeys();

            mAdapter.setEdit(false);
            mAdapter.notifyDataSetChanged();
            setResult(RESULT_OK);
        } else if (msg.what == HouseInspectionMediator.MSG_QUESTION_DEL_OK) {
            showToast("删除问题成功!");
            setResult(RESULT_OK);
            finish();
        } else if (msg.what == HouseInspectionMediator.MSG_QUESTION_SUBMIT_E || msg.what == HouseInspectionMediator.MSG_QUESTION_UPDATE_E || msg.what == HouseInspectionMediator.MSG_QUESTION_DEL_E || msg.what == UserMediator.MSG_PIC_E) {
            if (msg.what == HouseInspectionMediator.MSG_QUESTION_UPDATE_E) {
                // The update failed, so the screen stays in editing mode.
                isEdit = false;
            }
            // Each error branch relies on msg.obj carrying the text to show.
            showToast(msg.obj.toString());
        } else if (msg.what == ImageChooseUtil.MSG_IMAGE_SAVED) {
            // The saved bitmap path is kept in mImageFilePath, which onSaveInstanceState
            // preserves, and is then uploaded.
            mImageFilePath = msg.obj.toString();
            uploadPhotoFile(mImageFilePath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        questionEdit = (EditText) findViewById(R.id.edt_question);
        questionEdit.addTextChangedListener(this);
        gridView = (CusGridView) findViewById(R.id.grid_create_question);
        commitBtn = (Button) findViewById(R.id.btn_commit_question);
        delLayout = (LinearLayout) findViewById(R.id.lay_del_question);
        // Both mediators report back through mUIHandler, so all their results land in
        // handleMessage on this activity.
        houseInspectionMediator = new HouseInspectionMediator(context, mUIHandler);
        mUserMediator = new UserMediator(context, mUIHandler);

        Intent intent = getIntent();
        question = (HouseInspectionQuestion) intent.getSerializableExtra(KEY_QUESTION);
        inspectionid = intent.getStringExtra("inspection_id");
        item = (HouseInspectionItem) intent.getSerializableExtra(InspectQuestionActivity.KEY_ITEM);

        // Deletions from the grid come back as a local path and are handled by delItem; the add
        // callback opens the camera/gallery chooser.
        mAdapter = new PublishPhotoAdapter(this, mPhotoInfos,
                new PublishPhotoAdapter.DelPhotoListener() {
                    @Override
                    public void delPhoto(String path) {
                        delItem(path);
                    }

                    @Override
                    public void addPhoto() {
                        // 确认选择图片的方式
                        showChoosePicDlg();
                    }
                });
        gridView.setAdapter(mAdapter);

        // Edit mode: photos are rebuilt from the question's comma-separated problemImg and key
        // fields, paired by position.
        if (question != null) {
            mAdapter.setEdit(false);
            if (!TextUtils.isEmpty(question.problemImg)) {
                // Example: key "k1,k2" and problemImg "u1,u2" give PhotoInfo(u1,k1,0) and
                // PhotoInfo(u2,k2,1); blank keys are skipped, and a key with no comma yields a
                // single photo at index 0.
                if (question.key.toString().contains(",")) {
                    String[] urls = question.problemImg.split(",");
                    String[] keys = question.key.split(",");
                    if (keys != null && keys.length > 0) {
                        for (int i = 0; i < keys.length; i++) {
                            if (!TextUtils.isEmpty(keys[i])) {
                                mPhotoInfos.add(new PhotoInfo(urls[i], keys[i], i));
                            }
                        }
                    }
                } else {
                    mPhotoInfos.add(new PhotoInfo(question.problemImg, question.key, 0));
                }
            }

            // Records the key list as loaded, so later edits can be compared against it.
            picKeys = getPicKeys();
            initNavigationBackOption(StringUtil.nullString(item.itemsName), getString(R.string.edit));
            isEdit = true;
            questionEdit.setText(StringUtil.nullString(question.problemDescription));
            // Starts read-only with no add placeholder; setIsOverView appends one when editing
            // begins.
            setIsEditView();

            optionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first click enters editing and the next one validates and sends an
                    // update; isEdit flips after either branch.
                    if (isEdit) {
                        optionTextView.setText(getString(R.string.over));
                        setIsOverView();
                    } else {
                        String description = questionEdit.getText().toString();
                        if (TextUtils.isEmpty(description)) {
                            showToast("问题描述不能为空!");
                            // Returning here skips the toggle, so the screen stays in editing.
                            return;
                        }

                        String key = getPicKeys();
                        // The update is skipped only when both the description and the joined keys
                        // match the last saved values.
                        if (question.problemDescription.equals(description) && key.equals(picKeys)) {
                            showToast("您未修改内容!");
                            return;
                        }

                        ParamHouseInspectionQuestionUpdate paramUpdate = new ParamHouseInspectionQuestionUpdate(question.problemId,
                                description, key);
                        showLoadingView();
                        houseInspectionMediator.questionUpdate(paramUpdate);
                    }
                    isEdit = !isEdit;
                }
            });
        } else {
            // Create mode: the list starts with only the add placeholder, and the adapter is in
            // its edit state.
            initNavigationBack(R.string.create_question);
            setCreateView();
            mAdapter.setEdit(true);
        }
    }

    /**
     * Deletes the local file, then the matching entry. A list of 9 photos holds no add placeholder,
     * so one is appended after removing a photo.
     */
    private void delItem(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }

        boolean addPic = false;
        // Example: with nine real photos, index 8 is not the placeholder, so after one is removed
        // the list holds eight photos plus a new placeholder.
        if (mPhotoInfos.size() == 9 && !getString(R.string.title_publish)
                .equals(mPhotoInfos.get(8).localUrl)) {
            addPic = true;
        }
        // Only the first entry with a matching localUrl is removed, and the break right after it
        // keeps the for-each loop from going on over the changed list.
        for (PhotoInfo info : mPhotoInfos) {
            if (info.localUrl.equals(path)) {
                mPhotoInfos.remove(info);
                if (addPic) {
                    addPic();
                }
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 弹出拍照或从相册获取照片对话框
     *
     */
    private void showChoosePicDlg() {
        ChoosePicDlg dlg = new ChoosePicDlg(this, new ChooseDlgClickListener());

        dlg.show();
        // The dialog is stretched to the full display width once it is shown.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕
        dlg.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * 照片选择对话框监听器
     *
     */
    private class ChooseDlgClickListener implements ChoosePicDlg.ChoosePicListener {

        @Override
        public void choosePicAction(int action) {
            choosePicHandle(action);
        }
    }

    /**
     * 选择图片方式处理分支函数
     *
     * @param action 1为拍照，2为从相册选择
     */
    private void choosePicHandle(int action) {
        if (action == 1) {
            ImageChooseUtil.openCameraImage(this);
        } else if (action == 2) {
            ImageChooseUtil.openLocalImage(this);
        }
    }

    private void addPic() {
        // Other methods recognise a placeholder only by a localUrl equal to the title_publish
        // string; the index passed is one less than the size before adding.
        mPhotoInfos.add(new PhotoInfo(getString(R.string.title_publish), mPhotoInfos.size() - 1));
    }

    /**
     * 设置显示创建问题界面
     *
     */
    private void setCreateView() {
        // Create mode begins with the list holding only the placeholder.
        addPic();
        commitBtn.setVisibility(View.VISIBLE);
        commitBtn.setBackgroundResource(R.drawable.shape_btn_pressed);
        delLayout.setVisibility(View.GONE);
    }

    /**
     * 设置查看时 编辑界面
     *
     */

    private void setIsEditView() {
        optionTextView.setText(getString(R.string.edit));
        questionEdit.setEnabled(false);
        commitBtn.setVisibility(View.GONE);
        delLayout.setVisibility(View.GONE);
    }

    /**
     * 设置编辑中界面
     *
     */
    private void setIsOverView() {
        // A placeholder is added only while there are fewer than nine entries; a full list of nine
        // stays without one.
        if (mPhotoInfos.size() < 9) {
            addPic();
        }
        mAdapter.notifyDataSetChanged();
        questionEdit.setEnabled(true);
        mAdapter.setEdit(true);
        // Moves the cursor to the end of the existing description.
        Editable ea = questionEdit.getText();
        Selection.setSelection(ea, ea.length());
        commitBtn.setVisibility(View.GONE);
        delLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 删除问题
     *
     */
    public void onClickDelQuestion(View view) {
        showLoadingView();
        houseInspectionMediator.questionDel(question.problemId);
    }

    /**
     * 提交问题
     *
     */
    public void onClickCommit(View view) {
        // The trimmed text only decides whether a description exists; the untrimmed text is what
        // gets submitted.
        String description = questionEdit.getText().toString().trim();

        String key = getPicKeys();
        if (TextUtils.isEmpty(description)) {
            showToast("请添加问题描述!");
        } else {
            ParamHouseInspectionQuestionSubmit submitParam = new ParamHouseInspectionQuestionSubmit(manager.getHouseId(), manager.getUserId(), inspectionid,
                    item.itemsId, questionEdit.getText().toString(), key);
            // 提交问题
            showLoadingView();
            houseInspectionMediator.questionSubmit(submitParam);
        }
    }

    /**
     * 获取keys
     *
     * @return
     */
    private String getPicKeys() {
        // Joins photoShowPictureUrl of every entry, placeholder included, with commas, then strips
        // at most one leading and one trailing comma; for example, entries "a", "b" and "" build
        // ",a,b," and return "a,b".
        String keys = "";
        for (PhotoInfo photoInfo : mPhotoInfos) {
            keys += "," + StringUtil.nullString(photoInfo.photoShowPictureUrl);
        }

        if (keys.startsWith(",")) {
            keys = keys.substring(1, keys.length());
        }

        if (keys.endsWith(",")) {
            keys = keys.substring(0, keys.length() - 1);
        }
        return keys;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        // The commit button background switches to the blue drawable whenever any text is present.
        if (length > 0 && !TextUtils.isEmpty(s)) {
            commitBtn.setBackgroundResource(R.drawable.sel_btn_blue);
        } else {
            commitBtn.setBackgroundResource(R.drawable.shape_btn_pressed);
        }

        // The toast fires only when the length is exactly 300.
        if (length == 300) {
            showToast("最多可输入300字哦!");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 takes the picked image's Uri from data, and code 1 reads the camera Uri
        // held by ImageChooseUtil; either image is saved with the result posted to mUIHandler.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        showLoadingView();
                        ImageChooseUtil.saveBitmapFile(context, data.getData(), mUIHandler);
                    }
                    break;
                case 1:
                    if (ImageChooseUtil.imageUriFromCamera != null) {
                        showLoadingView();
                        ImageChooseUtil.saveBitmapFile(context, ImageChooseUtil.imageUriFromCamera, mUIHandler);
                    }
                    break;
            }
        } else {
            // Any other result code closes the screen when there is no real photo: an empty list,
            // or one holding only the placeholder.
            if (mPhotoInfos.size() == 0 || (mPhotoInfos.size() == 1
                    && mPhotoInfos.get(0).localUrl.equals(getString(R.string.title_publish)))) {
                finish();
            }
        }

    }

    /**
     * 添加图片
     *
     * @param uri
     */
    private void addPhoto(Uri uri) {
        // Resolves the Uri to a file path through ImageChooseUtil, records it, and uploads it the
        // same way as a saved image.
        if (uri != null) {
            String filePath = ImageChooseUtil.getRealFilePath(context, uri);
            mImageFilePath = filePath;
            uploadPhotoFile(filePath);
        }
    }

    /**
     * 上传图片
     *
     * @param filePath 本地图片地址
     *
     * @return boolean类型, 路径合法则为true 否则为false
     */
    private boolean uploadPhotoFile(String filePath) {
        boolean result = false;
        // Example: "/sdcard/DCIM/.x.jpg" yields ".x.jpg", which is rejected because of its leading
        // dot.
        String fileName =
                filePath.substring(filePath.lastIndexOf("/") + 1);
        if (fileName.startsWith(".")) {
            showToast(getString(R.string.toast_wrong_photo));

            result = false;
        } else {
            showLoadingView();
            // Only one pending photo is held, and the next MSG_PIC result is applied to this
            // object, so a second upload started before the first returns replaces it.
            mTempPhotoInfo = new PhotoInfo(filePath, mPhotoIndex);
            mUserMediator.uploadFile(filePath); // 上传文件
            result = true;
        }

        return result;
    }

    /**
     * 添加图片到展示列表
     *
     * @param path 图片路径
     */
    private void addPhotoNotify(String path) {
        ArrayList<PhotoInfo> tempList = new ArrayList<PhotoInfo>();

        if (!TextUtils.isEmpty(path)) {
            // Treats the last entry as the placeholder and copies everything before it; with a
            // single entry nothing is copied.
            if (mPhotoInfos.size() > 1) {
                // 因为现在添加的为最后一个，则copy除最后一个item以外的item
                for (int i = 0; i < mPhotoInfos.size() - 1; i++) {
                    tempList.add(mPhotoInfos.get(i));
                }
            }
            // Example: [p1, p2, placeholder] becomes [p1, p2, new] and then gains a fresh
            // placeholder, since it holds fewer than nine; starting from eight photos plus the
            // placeholder, the new photo makes nine and no placeholder is added.
            mPhotoIndex++;
            mTempPhotoInfo.photoShowPictureUrl = path;
            tempList.add(mTempPhotoInfo);
        }

        if (tempList.size() < 9) {
            PhotoInfo addInfo = new PhotoInfo(getString(R.string.title_publish),
                    -1);
            tempList.add(addInfo);
        }

        // The contents are swapped in place rather than by replacing the field, because the
        // adapter holds this same list.
        mPhotoInfos.clear();
        mPhotoInfos.addAll(tempList);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics pages are named after the inspection item, so item must be non-null here.
        MobclickAgent.onPageStart(StringUtil.nullString(item.itemsName));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(StringUtil.nullString(item.itemsName));
        MobclickAgent.onPause(this);
    }
}
