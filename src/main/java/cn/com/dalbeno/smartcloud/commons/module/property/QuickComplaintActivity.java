/*
 * Runs one screen that files either a repair request or a complaint, with the mode chosen by the
 * intent flags read in onCreate. Holding the mic view starts a cloud speech recognizer, which
 * fills the text box and writes a wav file. That file and up to four photos are uploaded one by
 * one, and each upload's FileInfo is kept. Upload, image-save and property-lookup results come
 * back as messages that handleMessage dispatches on. Confirm joins the audio key and photo keys
 * into one string and submits the work order; audio is required, photos are not.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.FileInfo;
import cn.com.dalbeno.smartcloud.commons.entity.Property;
import cn.com.dalbeno.smartcloud.commons.entity.RefreshWorkEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespProperty;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.media.AudioFileFunc;
import cn.com.dalbeno.smartcloud.commons.media.MediaRecordFunc;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.WorkMediator;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamWorkSubmit;
import cn.com.dalbeno.smartcloud.commons.util.CallUtil;
import cn.com.dalbeno.smartcloud.commons.util.DensityUtil;
import cn.com.dalbeno.smartcloud.commons.util.ImageChooseUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.IPermissionCallback;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.PermissionHelper;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;
import cn.com.dalbeno.smartcloud.commons.xunfei.JsonParser;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速报修
 */

public class QuickComplaintActivity extends BaseActivity implements View
        .OnClickListener, View.OnLongClickListener {
    /**
     * Intent extra holding the submit type, "01" or "02". It preselects the repair radio button
     * and is sent as the work order type.
     */
    public static final String KEY_TYPE = "submit_type";

    private Button deletevoice;
    LinearLayout recordl2;
    private TextView click2;
    private TextView voicealarm;
    private TextView voicetime;
    private Button confirm;
    private RelativeLayout rl_dial_phone;
    private ImageView del, del1, del2, del3;
    private ImageView addphoto, addphoto1, addphoto2, addphoto3;
    private ImageView voicing;
    private ToggleButton voiceplaystop;
    private TextView tv_disc;
    private TextView tv_hottel;
    private TextView tv_delivervoice;
    private TextView tv_house_address;
    private EditText et_qustion;
    private ImageView recordingsignal;
    private String protel;
    private String comid = "";

    private String TAG = "QuickComplaintActivity";
    /**
     * Photo slot (0 to 3) the user last tapped; the next MSG_PIC result and its bitmap go into
     * this slot.
     */
    int index = 0;
    /**
     * Highest slot index holding a photo. The delete branches switch on it to know how many
     * bitmaps to shift left, then decrement it.
     */
    int maxIndex = 0;
    /**
     * Compressed image of the photo being uploaded; set in setImg and placed into bms and the slot
     * view when MSG_PIC arrives.
     */
    Bitmap bm;
    /**
     * Bitmaps shown in slots 0 to 3, kept in step with imgInfos: both grow or shrink at the same
     * index.
     */
    List<Bitmap> bms = new ArrayList<Bitmap>();
    /**
     * Upload results for the photos in slot order; their keys follow the audio key on submit.
     */
    List<FileInfo> imgInfos = new ArrayList<FileInfo>();
    /**
     * Upload result of the accepted recording. It stays null until a recording longer than one
     * second uploads, and submit is refused while it is null.
     */
    FileInfo audioInfo;

    private RadioButton rb_person_repair, rb_public_repair;
    String type = "0101";

    private Property property;
    private RadioGroup rg_quick_repair;
    private Activity context = this;
    /**
     * Intent flags from newIntent; they decide complaint or repair mode here and in onResume and
     * onPause.
     */
    private int pageFlag;
    private String submitType;

    /**
     * first is stamped when speaking starts and second when the finger lifts; duration is their
     * difference in milliseconds, checked when the audio upload returns.
     */
    long first, second, duration;

    private SpeechRecognizer mIat;

    /**
     * The flag travels as the intent flags and is read back in onCreate with getFlags to pick the
     * mode; type goes in KEY_TYPE.
     */
    public static Intent newIntent(Activity context, int flag, String type) {
        Intent intent = new Intent(context, QuickComplaintActivity.class);
        intent.setFlags(flag);
        intent.putExtra(KEY_TYPE, type);
        return intent;
    }

    private WorkMediator workMediator;

    String filename;

    /**
     * 处理Message
     *
     * @param msg 消息
     */
    public void handleMessage(Message msg) {
        // Every message ends a request that showed the loading view, so the view is hidden first.
        hideLoadingView();
        switch (msg.what) {
            case WorkMediator.MSG_WORK_SUBMIT:
                showToast("工单提交成功");
                // Tells RefreshWorkEvent subscribers to reload before the screen closes.
                EventBus.getDefault().post(new RefreshWorkEvent(true));
                finish();
                break;
            case WorkMediator.MSG_WORK_SUBMIT_E:
                showToast(msg.obj.toString());
                break;
            case WorkMediator.MSG_PIC:
                if (msg.obj instanceof FileInfo) {
                    FileInfo imgInfo = (FileInfo) msg.obj;
                    // A photo chosen for a filled slot replaces that slot's upload.
                    if (index < imgInfos.size()) {
                        imgInfos.set(index, imgInfo);
                    } else {
                        imgInfos.add(imgInfo);
                    }
                    // getClickImg stores bm in bms at index and reveals the next slot; the slot
                    // view it returns then shows the photo.
                    getClickImg().setImageBitmap(bm);
                } else {
                    showToast(R.string.server_error);
                }
                break;
            case WorkMediator.MSG_AUDIO:
                if (msg.obj instanceof FileInfo) {
                    String mString = null;
                    // second comes from the finger lifting, not from the recognizer. Example:
                    // first 10,000 and second 10,800 give 800 ms, so the toast says too short and
                    // audioInfo is left as it was.
                    duration = second - first;
                    if (duration <= 1000) {
                        mString = "录音时间太短";
                    } else if (duration > 1000) {
                        audioInfo = (FileInfo) msg.obj;
                        mString = "录音上传成功";
                        // Swaps the mic for the play toggle and delete button; the deleterecord
                        // branch reverses these.
                        voicing.setVisibility(View.GONE);
                        voiceplaystop.setVisibility(View.VISIBLE);
                        click2.setVisibility(View.VISIBLE);
                        click2.setTag("点击试听");
                        deletevoice.setVisibility(View.VISIBLE);
                        voicealarm.setVisibility(View.GONE);
                    }
                    showToast(mString);
                } else {
                    showToast(R.string.server_error);
                }
                break;
            case WorkMediator.MSG_PIC_E:
                showToast(msg.obj.toString());
                break;
            case WorkMediator.MSG_AUDIO_E:
                showToast(msg.obj.toString());
                break;
            case ImageChooseUtil.MSG_IMAGE_SAVED:
                // The saved file path goes on to be compressed and uploaded in setImg.
                setImg(msg.obj.toString());
                break;
            case PropertyMediator.MSG_PROPERTY:
                if (msg.obj instanceof RespProperty) {
                    RespProperty resp = (RespProperty) msg.obj;
                    // Only the first entry of the list is used. An empty list leaves no phone.
                    if (!resp.data.isEmpty()) {
                        property = resp.data.get(0);
                        tv_hottel.setText("物业电话:" + StringUtil
                                .nullString(property.propertyPhone));
                    }
                } else {
                    showToast(msg.obj.toString());
                }
                break;
            case PropertyMediator.MSG_PROPERTY_E:
                showToast(msg.obj.toString());
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_quick_repair;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 缺省是固定的，所以要不上弹键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // One WorkMediator serves the photo, audio and submit requests.
        workMediator = new WorkMediator(context, mUIHandler);
        // mInitListener only reports a failed init, with a toast.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        tv_disc = (TextView) findViewById(R.id.tv_disc);
        et_qustion = (EditText) findViewById(R.id.et_qustion);
        tv_house_address = (TextView) findViewById(R.id.tv_house_address);
        tv_house_address.setText("当前小区:" + manager.getComAddress());
        deletevoice = (Button) findViewById(R.id.deleterecord);
        deletevoice.setOnClickListener(this);
        recordl2 = (LinearLayout) findViewById(R.id.recordll);
        click2 = (TextView) findViewById(R.id.click2listen);
        voicealarm = (TextView) findViewById(R.id.voicealarm);
        voicetime = (TextView) findViewById(R.id.voicetime2);
        confirm = (Button) findViewById(R.id.confirm_repair);
        voicing = (ImageView) findViewById(R.id.voicing);
        voiceplaystop = (ToggleButton) findViewById(R.id.voiceplaystop);
        recordingsignal = (ImageView) findViewById(R.id.recordingsignal);
        addphoto = (ImageView) findViewById(R.id.addphoto);
        addphoto1 = (ImageView) findViewById(R.id.addphoto1);
        addphoto2 = (ImageView) findViewById(R.id.addphoto2);
        addphoto3 = (ImageView) findViewById(R.id.addphoto3);

        del = (ImageView) findViewById(R.id.del);
        del1 = (ImageView) findViewById(R.id.del1);
        del2 = (ImageView) findViewById(R.id.del2);
        del3 = (ImageView) findViewById(R.id.del3);

        // Sizes the four slots before they are shown.
        setPhotoSize();

        // Start state: only the mic and its hint are visible. Playback, duration and delete appear
        // after an audio upload succeeds.
        click2.setVisibility(View.INVISIBLE);
        voicetime.setVisibility(View.INVISIBLE);
        deletevoice.setVisibility(View.GONE);
        voicealarm.setVisibility(View.VISIBLE);
        voicing.setVisibility(View.VISIBLE);
        voiceplaystop.setVisibility(View.INVISIBLE);
        voicing.setLongClickable(true);
        addphoto.setOnClickListener(this);
        addphoto1.setOnClickListener(this);
        addphoto2.setOnClickListener(this);
        addphoto3.setOnClickListener(this);
        del.setOnClickListener(this);
        addphoto.setOnLongClickListener(this);
        del1.setOnClickListener(this);
        addphoto1.setOnLongClickListener(this);
        del2.setOnClickListener(this);
        addphoto2.setOnLongClickListener(this);
        del3.setOnClickListener(this);
        addphoto3.setOnLongClickListener(this);
        voicing.setOnClickListener(this);
        voiceplaystop.setOnClickListener(this);
        confirm.setOnClickListener(this);
        deletevoice.setOnClickListener(this);
        // Checking the toggle plays the recording named by curAFName through MediaRecordFunc, and
        // unchecking stops it; the label changes to match.
        voiceplaystop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MediaRecordFunc.getInstance().startPlay(MediaRecordFunc.getInstance()
                            .getRecordFilePath(curAFName), voiceplaystop);
                    click2.setText("点击停止");
                } else {
                    MediaRecordFunc.getInstance().stopPlay();
                    click2.setText("点击播放");
                }
            }
        });
        voicing.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without RECORD_AUDIO, the permission is requested and speaking starts
                        // only if the first result is granted; otherwise speaking starts at once.
                        if (!PermissionHelper.getInstance().hasSelfPermission(context, android
                                .Manifest.permission.RECORD_AUDIO)) {
                            PermissionHelper.getInstance().requestPermissions(context, 1, new IPermissionCallback() {
                                @Override
                                public void onPermissionCallback(int requestCode, String[] permissions, int[]
                                        grantResults) {
                                    boolean isGrantPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                                    if (isGrantPermission) {
                                        startSpeaking();
                                    } else {
                                        CommenToast.showShot(context, getString(R.string
                                                .no_camera_permission));
                                    }
                                }
                            }, android.Manifest.permission.RECORD_AUDIO);
                        } else {
                            // 必须要有权限
                            startSpeaking();
                        }
                        break;
                    // Releasing only hides the overlay and stamps second. stopListening is not
                    // called here, so the recognizer stops by its own end-point detection (vad_eos
                    // in setParam).
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        recordl2.setVisibility(View.GONE);
                        second = System.currentTimeMillis();
                        break;
                }
                // Returning false leaves the view's own click and long-click handling in place.
                return false;
            }
        });
        tv_delivervoice = (TextView) findViewById(R.id.tv_delivervoice);
        tv_hottel = (TextView) findViewById(R.id.tv_hottel);
        rl_dial_phone = (RelativeLayout) findViewById(R.id.rl_dial_phone);
        rl_dial_phone.setOnClickListener(this);

        rb_person_repair = (RadioButton) findViewById(R.id.rb_person_repair);
        rb_public_repair = (RadioButton) findViewById(R.id.rb_public_repair);
        type = "0101";
        rg_quick_repair = (RadioGroup) findViewById(R.id.rg_quick_repair);
        // Selecting a radio button sets both type and submitType; submitType is what goes into the
        // submitted param.
        rg_quick_repair.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_person_repair) {
                    type = "0105";  // 私人报修
                    submitType = "01";
                } else if (checkedId == R.id.rb_public_repair) {
                    type = "0201";  // 公共报修
                    submitType = "02";
                }
            }
        });
        Intent intent = getIntent();
        pageFlag = intent.getFlags();
        submitType = intent.getStringExtra(KEY_TYPE);
        // In complaint mode the repair type group is hidden, so submitType stays whatever the
        // intent carried.
        if (ComplaintActivity.isComplaint(pageFlag)) {
            initNavigationBack(R.string.complaint_suggest);
            rg_quick_repair.setVisibility(View.GONE);
            tv_disc.setText("投诉建议");
            et_qustion.setHint("请输入您的投诉建议");
            confirm.setText("提交投诉");
        } else {
            initNavigationBack(R.string.quick_repair);
            tv_disc.setText("故障描述");
            et_qustion.setHint("请输入您的故障描述");
            confirm.setText("提交报修");

            // Checking a button here fires the group listener above, which sets type and
            // submitType again.
            if (submitType.equals("01")) {
                // 默认选择私人维修
                rb_person_repair.setChecked(true);
            } else if (submitType.equals("02")) {
                // 默认选择公共维修
                rb_public_repair.setChecked(true);
            }
        }
        // comid must be set before getProperty, which sends it to look up the property phone.
        comid = manager.getComid();
        getProperty();
    }

    /**
     * Recording file name for the current attempt, built from the start time; first = 123456 gives
     * 123456.wav.
     */
    private String curAFName;

    /**
     * Called on touch down once RECORD_AUDIO is held. It clears the old transcript and partial
     * results and names the new file. curAFName must be set before setParam, which builds the save
     * path from it.
     */
    private void startSpeaking() {
        recordl2.setVisibility(View.VISIBLE);
        first = System.currentTimeMillis();
        et_qustion.setText(null);// 清空显示内容
        mIatResults.clear();
        // 设置参数
        curAFName = first + ".wav";
        setParam();
        mIat.startListening(mRecognizerListener);
    }

    /**
     * Partial results keyed by their sn field. The linked map keeps arrival order, so joining its
     * values gives the text in order, and a repeated sn replaces its earlier text.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            // Only a toast is shown; sendAudio runs only from onResult with isLast.
            showToast("语音未能识别");
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.e(TAG, results.getResultString());
            String text = JsonParser.parseIatResult(results.getResultString());
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If parsing fails, sn stays null and the text is stored under the null key.
            mIatResults.put(sn, text);
            StringBuffer resultBuffer = new StringBuffer();
            // The whole text is rebuilt from all parts on each result. Example: parts "a" then "b"
            // show "ab".
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            et_qustion.setText(resultBuffer.toString());// 设置听写结果
            et_qustion.setSelection(et_qustion.length());// 设置光标在文本框后
            // Once, with the last result. The length is in whole seconds, so 3,700 ms gives "3".
            // The path matches asr_audio_path, so the upload reads the file the recognizer wrote.
            if (isLast) {
                sendAudio(String.valueOf((second - first) / 1000), AudioFileFunc.getAMRFilePath(curAFName));
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            updateMicStatus(volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Any nonzero code means the init failed.
            if (code != 0) {
                showToast("语音初始化失败");
            }
        }
    };

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        // sendAudio later reads this same path, so curAFName must not change between startSpeaking
        // and the last result.
        mIat.setParameter("asr_audio_path", AudioFileFunc.getAMRFilePath(curAFName));
    }

    /**
     * Maps recognizer volume to one of five level images: up to 4, 5 to 8, 9 to 12, 13 to 16,
     * above 16. Example: 10 shows recordingsignal004.
     */
    private void updateMicStatus(int vol) {
        if (vol <= 4) {
            recordingsignal.setImageResource(R.drawable.recordingsignal001);
        } else if (vol > 4 && vol <= 8) {
            recordingsignal.setImageResource(R.drawable.recordingsignal002);
        } else if (vol > 8 && vol <= 12) {
            recordingsignal.setImageResource(R.drawable.recordingsignal004);
        } else if (vol > 12 && vol <= 16) {
            recordingsignal.setImageResource(R.drawable.recordingsignal006);
        } else if (vol > 16) {
            recordingsignal.setImageResource(R.drawable.recordingsignal008);
        }
    }

    /**
     * Without a network connection only a toast is shown and the phone stays empty; otherwise the
     * result comes back as MSG_PROPERTY.
     */
    private void getProperty() {
        if (NetSetting.isConn(this)) {
            PropertyMediator propertyMediator = new PropertyMediator(this, mUIHandler);
            showLoadingView();
            propertyMediator.getProperty(comid);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    /**
     * dur is whole seconds as text, and the duration label shows it with a trailing double quote,
     * such as 3". A missing file is only logged, so no upload is made and audioInfo is not set.
     */
    private void sendAudio(String dur, String path) {
        File file = new File(path);
        if (file.exists() && !file.isDirectory()) {
            Log.i(TAG, "sendAudio: 文件存在, 准备上传");
            file.length();
            voicetime.setText(dur + "\"");
            showLoadingView();
            workMediator.uploadAudio(path);
        } else {
            Log.e(TAG, "sendAudio: 文件不存在");
        }
    }

    private void setPhotoSize() {
        // Four equal squares fill Constants.WINDOW_WIDHT less 60dp. Example: with 1080 px and 60dp
        // at 180 px, 900 is left, so each side is 225 px.
        int wh = (Constants.WINDOW_WIDHT - DensityUtil.dip2px(context, 60)) / 4;
        // One LayoutParams object is shared by all four slots.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wh, wh);
        addphoto.setLayoutParams(layoutParams);
        addphoto1.setLayoutParams(layoutParams);
        addphoto2.setLayoutParams(layoutParams);
        addphoto3.setLayoutParams(layoutParams);

    }

    public void onClick(View v) {
        int gid = v.getId();
        if (gid == R.id.rl_dial_phone) {
            // Dials only after the property lookup has filled a phone number.
            if (property != null && !TextUtils.isEmpty(property.propertyPhone)) {
                CallUtil.call(QuickComplaintActivity.this, property.propertyPhone);
            }
        } else if (gid == R.id.confirm_repair) {
            RespUserLogin user = manager.getUserInfo();
            String content = et_qustion.getText().toString().trim();
            // Audio is required; photos are optional.
            if (audioInfo == null) {
                showToast("请添加留言");
                return;
            }
            // Keys are joined with ";", audio first. Example: audio key a1 and photos p1, p2 give
            // a1;p1;p2.
            String key = audioInfo.key;
            if (!ListUtil.isEmpty(imgInfos)) {
                for (FileInfo info : imgInfos) {
                    key += ";" + info.key;
                }
            }
            String sms = "你的工单我们已经收到，正在安排处理人员，请稍后";
            String siteCode = getString(R.string.app_code);
            // A missing phone or address falls back to fixed text, so neither is passed as null.
            String tel = user.mtelephone != null ? user.mtelephone : "没有电话信息";

            String s = manager.getComAddress() != null ? manager.getComAddress() : "未知地址";
            ParamWorkSubmit param = new ParamWorkSubmit(comid, user.userid, submitType,
                    content, user.name, tel, s, key, sms, siteCode);
            showLoadingView();
            workMediator.submitWork(param);
        } else if (gid == R.id.addphoto) {
            // Remembers which slot was tapped, so the upload result lands there.
            index = 0;
            ImageChooseUtil.showDialog(context);
        } else if (gid == R.id.addphoto1) {
            index = 1;
            ImageChooseUtil.showDialog(context);
        } else if (gid == R.id.addphoto2) {
            index = 2;
            ImageChooseUtil.showDialog(context);
        } else if (gid == R.id.addphoto3) {
            index = 3;
            ImageChooseUtil.showDialog(context);
        } else if (gid == R.id.del) {
            // Deleting slot 0 shifts later photos left. maxIndex is the last filled slot before
            // the delete: that slot becomes the add button and the one after it is hidden.
            // Example: photos in slots 0 to 2 (maxIndex 2) move to 0 to 1, slot 2 shows the add
            // image, slot 3 is hidden and maxIndex becomes 1.
            imgInfos.remove(0);
            bms.remove(0);
            hideDeleteButtons();
            switch (maxIndex) {
                // All four slots were filled, so no slot lies beyond the new add button to hide.
                case 3:
                    addphoto3.setImageResource(R.drawable.addimage);
                    addphoto2.setImageBitmap(bms.get(2));
                    addphoto1.setImageBitmap(bms.get(1));
                    addphoto.setImageBitmap(bms.get(0));
                    break;
                case 2:
                    addphoto3.setVisibility(View.INVISIBLE);
                    addphoto2.setImageResource(R.drawable.addimage);
                    addphoto1.setImageBitmap(bms.get(1));
                    addphoto.setImageBitmap(bms.get(0));
                    break;
                case 1:
                    addphoto2.setVisibility(View.INVISIBLE);
                    addphoto1.setImageResource(R.drawable.addimage);
                    addphoto.setImageBitmap(bms.get(0));

                    break;
                case 0:
                    addphoto1.setVisibility(View.INVISIBLE);
                    addphoto.setImageResource(R.drawable.addimage);
                    break;
            }
            maxIndex--;
        } else if (gid == R.id.del1) {
            // Same shift as above, starting from slot 1; slot 0 is left as it is.
            imgInfos.remove(1);
            bms.remove(1);
            hideDeleteButtons();
            switch (maxIndex) {
                case 3:
                    addphoto3.setImageResource(R.drawable.addimage);
                    addphoto2.setImageBitmap(bms.get(2));
                    addphoto1.setImageBitmap(bms.get(1));
                    break;
                case 2:
                    addphoto3.setVisibility(View.INVISIBLE);
                    addphoto2.setImageResource(R.drawable.addimage);
                    addphoto1.setImageBitmap(bms.get(1));
                    break;
                case 1:
                    addphoto2.setVisibility(View.INVISIBLE);
                    addphoto1.setImageResource(R.drawable.addimage);
                    break;
            }
            maxIndex--;
        } else if (gid == R.id.del2) {
            // Only slot 3 can shift into slot 2 here.
            imgInfos.remove(2);
            bms.remove(2);
            hideDeleteButtons();
            switch (maxIndex) {
                case 3:
                    addphoto3.setImageResource(R.drawable.addimage);
                    addphoto2.setImageBitmap(bms.get(2));
                    break;
                case 2:
                    addphoto3.setVisibility(View.INVISIBLE);
                    addphoto2.setImageResource(R.drawable.addimage);
                    break;
            }
            maxIndex--;
        } else if (gid == R.id.del3) {
            // The fourth upload is removed only if the list holds one. The bitmap is removed
            // either way, and slot 3 becomes the add button.
            if (imgInfos.size() > 3) {
                imgInfos.remove(3);
            }
            bms.remove(3);
            hideDeleteButtons();
            addphoto3.setImageResource(R.drawable.addimage);
            maxIndex--;
        } else if (gid == R.id.deleterecord) {
            // Clears the transcript and stored recording, stops playback and restores the start
            // state, so a new recording can be made.
            et_qustion.setText(null);
            audioInfo = null;
            MediaRecordFunc.getInstance().stopPlay();
            click2.setVisibility(View.INVISIBLE);
            voicetime.setVisibility(View.INVISIBLE);
            voicealarm.setVisibility(View.VISIBLE);
            voiceplaystop.setVisibility(View.INVISIBLE);
            voicing.setVisibility(View.VISIBLE);
            deletevoice.setVisibility(View.INVISIBLE);
        }
    }

    /** The photos shift left after a delete, so no delete button is left over another slot. */
    private void hideDeleteButtons() {
        del.setVisibility(View.INVISIBLE);
        del1.setVisibility(View.INVISIBLE);
        del2.setVisibility(View.INVISIBLE);
        del3.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from MSG_PIC after imgInfos is updated, which keeps bms in step with it. Example:
     * with two photos, tapping the add button in slot 2 appends bm, raises maxIndex to 2 and makes
     * slot 3 visible as the next add button.
     */
    private ImageView getClickImg() {
        // A filled slot gets the new bitmap in place; the add button's slot (index bms.size())
        // gets a new one.
        if (index < bms.size()) {
            bms.set(index, bm);
        } else {
            bms.add(index, bm);
        }
        if (maxIndex < index) {
            maxIndex = index;
        }

        ImageView imgView = null;
        // Each case reveals the slot after the chosen one; slot 3 has none.
        switch (index) {
            case 0:
                addphoto1.setVisibility(View.VISIBLE);
                imgView = addphoto;
                break;
            case 1:
                addphoto2.setVisibility(View.VISIBLE);
                imgView = addphoto1;
                break;
            case 2:
                addphoto3.setVisibility(View.VISIBLE);
                imgView = addphoto2;
                break;
            case 3:
                imgView = addphoto3;
                break;
        }
        return imgView;
    }

    @Override
    public boolean onLongClick(View v) {
        // A delete button appears only over a slot that holds a bitmap, so long-pressing an add
        // button does nothing.
        int gid = v.getId();
        if (gid == R.id.addphoto) {
            if (bms.size() >= 1 && bms.get(0) != null) {
                del.setVisibility(View.VISIBLE);
            }
        } else if (gid == R.id.addphoto1) {
            if (bms.size() >= 2 && bms.get(1) != null) {
                del1.setVisibility(View.VISIBLE);
            }
        } else if (gid == R.id.addphoto2) {
            if (bms.size() >= 3 && bms.get(2) != null) {
                del2.setVisibility(View.VISIBLE);
            }
        } else if (gid == R.id.addphoto3) {
            if (bms.size() >= 4 && bms.get(3) != null) {
                del3.setVisibility(View.VISIBLE);
            }
        }
        // Returning true consumes the long press, so no click follows to open the chooser.
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0://选择了相册的任务
                // Gallery result: the picked Uri is saved to a file and then handled by
                // MSG_IMAGE_SAVED in handleMessage.
                if (resultCode == RESULT_OK && null != data && null != data.getData()) {
                    showLoadingView();
                    ImageChooseUtil.saveBitmapFile(context, data.getData(), mUIHandler);
                }
                break;
            case 1://选择了照相的任务
                // The camera branch reads the Uri held in ImageChooseUtil rather than the result
                // intent.
                if (resultCode == RESULT_OK && null != ImageChooseUtil.imageUriFromCamera) {
                    showLoadingView();
                    ImageChooseUtil.saveBitmapFile(context, ImageChooseUtil.imageUriFromCamera,
                            mUIHandler);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setImg(String filePath) {
        // An empty path and a failed compression show the same failure toast. The bitmap is shown
        // only after the upload returns MSG_PIC.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                bm = ImageChooseUtil.compressImage(context, filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (bm != null) {
                showLoadingView();
                workMediator.uploadPic(filePath);
            } else {
                showToast(R.string.get_pic_fail);
            }
        } else {
            showToast(R.string.get_pic_fail);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page names follow the mode, so onPause ends the same page that onResume started.
        if (ComplaintActivity.isComplaint(pageFlag)) {
            MobclickAgent.onPageStart(getString(R.string.complaint_suggest));
        } else {
            MobclickAgent.onPageStart(getString(R.string.quick_repair));
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ComplaintActivity.isComplaint(pageFlag)) {
            MobclickAgent.onPageEnd(getString(R.string.complaint_suggest));
        } else {
            MobclickAgent.onPageEnd(getString(R.string.quick_repair));
        }
        MobclickAgent.onPause(this);
    }
}
