/*
 * Shows one complaint or repair work order passed in the launching Intent, with its labels chosen
 * by the intent flags through ComplaintActivity.isComplaint. init binds the views and reads the
 * intent, then initView fills the fields from the WorkOrderEntity and decides whether the hotline,
 * to-judge or judged panel shows. getProperty asks PropertyMediator for property info, and
 * handleMessage stores the manager hotline number from the reply for the two call buttons. Tapping
 * the voice icon streams the attached recording with MediaPlayer; the judge button opens
 * ComplaintJudgeActivity, and onActivityResult writes the returned rating and comment into the
 * work order and shows them read-only.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Property;
import cn.com.dalbeno.smartcloud.commons.entity.RespProperty;
import cn.com.dalbeno.smartcloud.commons.entity.WorkOrderEntity;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.module.common.EnlargeImageActivity;
import cn.com.dalbeno.smartcloud.commons.util.CallUtil;
import cn.com.dalbeno.smartcloud.commons.util.DensityUtil;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own OnClickListener, so the voice icon, both call buttons and the judge button all
 * go through one onClick that branches on the view id.
 */
public class ComplaintDetailActivity extends BaseActivity implements View.OnClickListener {
    TextView complaintAddressTextView;
    TextView complaintPersonTextView;
    TextView complaintTelTextView;
    TextView complaintDetailTextView;

    TextView msgTextView;

    TextView idTextView;
    TextView statusTextView;
    TextView dealPersonTextView;
    TextView dealTextView;

    LinearLayout picLayout;
    LinearLayout voiceLayout;
    ImageView voiceImageView;
    TextView repairTypeTextView;
    private LinearLayout mToJudgeLayout;
    private LinearLayout mJudgeLayout;
    Button mToJudgeBtn;
    TextView resultTextTextView;
    TextView resultTextView;
    /**
     * Work order read from the WORK extra; initView reads it, setJudgeCotent reads grade and
     * gradecomment, and onActivityResult overwrites those two fields in place.
     */
    private WorkOrderEntity workDetail;
    /**
     * Intent flags reused as the page kind: tested by ComplaintActivity.isComplaint and forwarded
     * unchanged to the judge screen.
     */
    private int pageFlag;
    /**
     * These display strings start as "" so initPublicView and the label concatenations show empty
     * values, not "null", when workDetail is null.
     */
    private String idStr = "";
    private String statusStr = "";
    private String dealPersonStr = "";
    private String dealResultStr = "";
    private String dealDetailStr = "";
    private String typeStr = "";
    private String addressStr = "";
    private String nameStr = "";
    private String telStr = "";
    private String detailStr = "";
    /**
     * Set while splitting filekeys in initView; while it stays empty the voice layout is hidden.
     */
    private String audiourl;
    /**
     * A new player is created on each voice tap; the error, IO-failure and completion paths
     * release it, and onDestroy releases the latest one if any.
     */
    private MediaPlayer player;
    //图片List
    private List<String> imageUrls;
    private TextView mJudgeTxt;
    private TextView mJudgeDetail;
    private RatingBar mRatingBar;
    /**
     * Matched in onActivityResult to tell the judge screen's result apart from other results.
     */
    private static final int REQUEST_CODE_FOR_JUDGE = 0x2001;

    private Button mobileBtn;
    private Button mNotSatisfiedBtn;
    private LinearLayout mCallHotLineLayout;
    /**
     * Null until the property reply arrives; onClick skips the call dialog while it is null.
     */
    private String managerHotLineNum;

    public static final String WORK = "work";
    public static final String WORK_TYPE = "work_type";

    /**
     * The flag is stored as the Intent's flags, not as an extra, and init reads it back with
     * getFlags; the work order goes in as a Serializable extra.
     */
    public static Intent newIntent(Activity context, int flag, WorkOrderEntity work, String type) {
        Intent intent = new Intent(context, ComplaintDetailActivity.class);
        intent.setFlags(flag);
        intent.putExtra(WORK, work);
        intent.putExtra(WORK_TYPE, type);
        return intent;
    }

    @Override
    public void handleMessage(Message msg) {
        // Hides the loading view shown by getProperty; this runs for every message, including ones
        // the switch does not match.
        hideLoadingView();
        switch (msg.what) {
            case PropertyMediator.MSG_PROPERTY:
                if (msg.obj instanceof RespProperty) {
                    RespProperty resp = (RespProperty) msg.obj;
                    // Only the first entry of resp.data is used. Until this reply arrives, or when
                    // it holds no entry, managerHotLineNum stays null and the call buttons do nothing.
                    if (!resp.data.isEmpty()) {
                        Property property = resp.data.get(0);
                        managerHotLineNum = property.managerHotline;
                        Log.i("ComplaintDetail", "HotlineNum:" + managerHotLineNum);
                    }
                }
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_complaint_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {
        //控件区
        repairTypeTextView = (TextView) findViewById(R.id.tv_repair_type);
        complaintAddressTextView = (TextView) findViewById(R.id.tv_complaint_address);
        complaintPersonTextView = (TextView) findViewById(R.id.tv_complaint_person);
        complaintTelTextView = (TextView) findViewById(R.id.tv_complaint_tel);
        complaintDetailTextView = (TextView) findViewById(R.id.tv_complaint_detail);
        msgTextView = (TextView) findViewById(R.id.text_complaint_msg);
        idTextView = (TextView) findViewById(R.id.tv_work_paper_id);
        statusTextView = (TextView) findViewById(R.id.tv_work_paper_status);
        dealPersonTextView = (TextView) findViewById(R.id.tv_deal_person);
        resultTextTextView = (TextView) findViewById(R.id.tv_deal_result_text);
        resultTextView = (TextView) findViewById(R.id.tv_deal_result);
        dealTextView = (TextView) findViewById(R.id.tv_deal_detail);
        voiceImageView = (ImageView) findViewById(R.id.img_complaint_voice);
        voiceImageView.setOnClickListener(this);
        picLayout = (LinearLayout) findViewById(R.id.lay_complaint_detail_pic);
        voiceLayout = (LinearLayout) findViewById(R.id.lay_complaint_voice);

        mToJudgeLayout = (LinearLayout) findViewById(R.id.to_judge_layout);
        mJudgeLayout = (LinearLayout) findViewById(R.id.judge_layout);

        mCallHotLineLayout = (LinearLayout)findViewById(R.id.layout_hot_line);
        mNotSatisfiedBtn = (Button) findViewById(R.id.btn_not_satisfied);
        mNotSatisfiedBtn.setOnClickListener(this);
        mobileBtn = (Button)findViewById(R.id.btn_moble);
        mobileBtn.setOnClickListener(this);

        mToJudgeBtn = (Button) findViewById(R.id.btn_judge);
        mToJudgeBtn.setOnClickListener(this);
        mJudgeTxt = (TextView) findViewById(R.id.tv_judge_detail);
        // Default judge text shown before any rating is loaded.
        mJudgeTxt.setText(String.format(getString(R.string.judge_detail_t), getString(R.string.judge_detail_t_default)));
        mJudgeDetail = (TextView) findViewById(R.id.et_judge);
        mRatingBar = (RatingBar) findViewById(R.id.rating_bar);
        // Display only; ratings are entered on ComplaintJudgeActivity and shown here through
        // setJudgeCotent.
        mRatingBar.setEnabled(false);

        //从Intent里面取参数
        Intent intent = getIntent();
        pageFlag = intent.getFlags();
        workDetail = (WorkOrderEntity) intent.getSerializableExtra(WORK);
        typeStr = intent.getStringExtra(WORK_TYPE);
        //动态设置标题
        if (ComplaintActivity.isComplaint(pageFlag)) {
            initNavigationBack(R.string.complaint_detail);
            msgTextView.setText(getString(R.string.complaint_msg_f));
        } else {
            initNavigationBack(R.string.repair_detail);
            msgTextView.setText(getString(R.string.repair_msg_f));
        }
        //初始化数据
        initView();
        //获取物业信息
        getProperty();


    }

    /**
     * Maps a rating to one of six phrases, each range closed at its upper bound: 0 gives the
     * default text, 0.5 or 1 "not satisfied 2", 1.5 or 2 "not satisfied", 2.5 or 3 "so-so", 3.5 or
     * 4 "satisfied", and anything above 4 "satisfied 2".
     */
    private void setJudgeDetail(float rating){
        if (rating == 0){
            mJudgeTxt.setText(String.format(getString(R.string.judge_detail_t),getString(R.string.judge_detail_t_default)));
        }else if (rating <= 1){
            mJudgeTxt.setText(String.format(getString(R.string.judge_detail_t),getString(R.string.judge_detail_not_satisfied2)));
        }else if (rating <= 2){
            mJudgeTxt.setText(String.format(getString(R.string.judge_detail_t),getString(R.string.judge_detail_not_satisfied)));
        }else if (rating <=3){
            mJudgeTxt.setText(String.format(getString(R.string.judge_detail_t),getString(R.string.judge_detail_soso)));
        }else if (rating <= 4){
            mJudgeTxt.setText(String.format(getString(R.string.judge_detail_t),getString(R.string.judge_detail_satisfied)));
        }else {
            mJudgeTxt.setText(String.format(getString(R.string.judge_detail_t),getString(R.string.judge_detail_satisfied2)));
        }
    }

    /**
     * Copies the work order into the display strings and decides which optional sections show;
     * with a null workDetail only the voice, picture and label sections below run, all with empty
     * values.
     */
    private void initView() {
        if (workDetail != null) {
            idStr = StringUtil.nullString(workDetail.woid);

            statusStr = workDetail.status;
            // Status text defaults to the in-progress colour; only status "2" switches it to the
            // finished colour.
            statusTextView.setTextColor(ContextCompat.getColor(this, R.color.complaint_detail_handle_ing));
            // Status "0" (not processed) and "1" (processing) hide the result labels with
            // INVISIBLE, which keeps their space, and the deal detail with GONE. Any other code
            // leaves statusStr as the raw status value.
            switch (workDetail.status) {
                case "0":
                    statusStr = getString(R.string.no_process);
                    resultTextTextView.setVisibility(View.INVISIBLE);
                    resultTextView.setVisibility(View.INVISIBLE);
                    dealTextView.setVisibility(View.GONE);
                    break;
                case "1":
                    statusStr = getString(R.string.processing);
                    resultTextTextView.setVisibility(View.INVISIBLE);
                    resultTextView.setVisibility(View.INVISIBLE);
                    dealTextView.setVisibility(View.GONE);
                    break;
                case "2":
                    statusStr = getString(R.string.process_over);
                    statusTextView.setTextColor(ContextCompat.getColor(this, R.color.complaint_detail_handle_end));
                    break;
            }
            dealDetailStr = StringUtil.nullString(workDetail.handlecomment);
            dealPersonStr = StringUtil.nullString(workDetail.handlername);
            dealResultStr = StringUtil.nullString(workDetail.handleridresult);
            nameStr = StringUtil.nullString(workDetail.bname);
            addressStr = StringUtil.nullString(workDetail.baddr);
            telStr = StringUtil.nullString(workDetail.btelephone);
            detailStr = StringUtil.nullString(workDetail.comments);
            String dealResult = "";
            // Result code "0" means resolved, shown in the finished colour; "1" and "2" keep the
            // in-progress colour. An unknown non-empty code leaves the result text empty.
            if (!TextUtils.isEmpty(dealResultStr)) {
                resultTextView.setTextColor(ContextCompat.getColor(this, R.color.complaint_detail_handle_ing));
                switch (dealResultStr) {
                    case "0":
                        dealResult = getString(R.string.resulted);
                        resultTextView.setTextColor(ContextCompat.getColor(this, R.color.complaint_detail_handle_end));
                        break;
                    case "1":
                        dealResult = getString(R.string.no_result);
                        break;
                    case "2":
                        dealResult = getString(R.string.result_wait);
                        break;
                }
            }
            resultTextView.setText(StringUtil.nullString(dealResult));
            // Rebuilt on each call so a second run does not keep earlier URLs.
            imageUrls = new ArrayList<>();
            if(!TextUtils.isEmpty(workDetail.filekeys)){
                // With a ';' the keys are sorted by extension, e.g. "a.jpg;b.jpg;v.amr" gives two
                // images and audio "v.amr", and a later .amr entry replaces an earlier one. A
                // single key with no ';' is taken as the audio URL whatever its extension.
                if(workDetail.filekeys.toString().contains(";")) {
                    String[] urls = workDetail.filekeys.split(";");
                    for (int i = 0; i < urls.length; i++) {
                        if (urls[i].endsWith(".amr")) {
                            audiourl = urls[i];
                        } else {
                            imageUrls.add(urls[i]);
                        }
                    }
                }else{
                    audiourl = workDetail.filekeys;
                }
            }
            // All three panels are hidden first, then at most one is shown: status "0" past the
            // three-day mark shows the hotline, status "2" with no grade comment shows the judge
            // button, and status "2" with a comment shows the stored judgement.
            mToJudgeLayout.setVisibility(View.GONE);
            mCallHotLineLayout.setVisibility(View.GONE);
            mJudgeLayout.setVisibility(View.GONE);
            if(workDetail.status.equals("0")){
                if(getThreeDaysOff()){
                    mCallHotLineLayout.setVisibility(View.VISIBLE);
                }
            }else if(workDetail.status.equals("2")){
                if(TextUtils.isEmpty(workDetail.gradecomment)){
                    mToJudgeLayout.setVisibility(View.VISIBLE);
                }else{
                    //显示评论 灰色不可更改
                    setJudgeCotent();
                }
            }
        }
        //录音设置可见

        if (TextUtils.isEmpty(audiourl)) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            voiceLayout.setVisibility(View.VISIBLE);
        }

        // Sizes square thumbnails so four fit across the window after a 28dp margin, e.g. a 1080
        // px window and a margin that converts to 84 px give (1080 - 84) / 4 = 249 px.
        int width = Constants.WINDOW_WIDHT;
        int ll_margin = DensityUtil.dip2px(ComplaintDetailActivity.this, 28.0f);
        int imageWidth = (width - ll_margin) / 4;
        //图片添加方法
        if (!ListUtil.isEmpty(imageUrls)) {
            picLayout.setVisibility(View.VISIBLE);
            picLayout.setGravity(Gravity.LEFT);
            // Clears earlier thumbnails so the images are not added twice if this runs again.
            picLayout.removeAllViews();
            for (int i = 0; i < imageUrls.size(); i++) {
                ImageView  imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                int margin = DensityUtil.dip2px(ComplaintDetailActivity.this,3.0f);
                imageView.setPadding(margin,margin,margin,margin);
                imageView.setLayoutParams(params);
                imageView.setBackgroundResource(R.color.dialog_bg);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Final copy captured by the click listener, so each thumbnail opens its own URL
                // in EnlargeImageActivity.
                final String imageUrl = imageUrls.get(i);
                ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageLoaderUtil.picOptions);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开图像放大 Activity
                        startActivity(EnlargeImageActivity.newIntent(ComplaintDetailActivity.this, imageUrl));
                    }
                });
                picLayout.addView(imageView);
            }
        }

        //投诉和报修不同界面的布局不同
        if (ComplaintActivity.isComplaint(pageFlag)) {
            //投诉界面
            repairTypeTextView.setVisibility(View.GONE);
            complaintAddressTextView.setText(getString(R.string.complaint_address_f) + addressStr);
            complaintPersonTextView.setText(getString(R.string.complaint_person_f) + nameStr);
            complaintTelTextView.setText(getString(R.string.complaint_tel_f) + telStr);
            complaintDetailTextView.setText(detailStr);
        } else {
            //报修界面
            repairTypeTextView.setVisibility(View.VISIBLE);
            repairTypeTextView.setText(getString(R.string.repair_type_f) + typeStr);
            complaintAddressTextView.setText(getString(R.string.repair_address_f) + addressStr);
            complaintPersonTextView.setText(getString(R.string.repair_person_f) + nameStr);
            complaintTelTextView.setText(getString(R.string.repair_tel_f) + telStr);
            complaintDetailTextView.setText(detailStr);
        }

        // Runs last because it reads idStr, statusStr, dealPersonStr and dealDetailStr, which are
        // set above.
        initPublicView();

    }

    /**
     * Shows the stored grade and comment read-only and hides the judge button; grade must hold a
     * number string for Float.parseFloat.
     */
    private void setJudgeCotent() {
        mToJudgeLayout.setVisibility(View.GONE);
        mJudgeLayout.setVisibility(View.VISIBLE);
        mRatingBar.setRating(Float.parseFloat(workDetail.grade));
        setJudgeDetail(Float.parseFloat(workDetail.grade));
        mJudgeDetail.setText(workDetail.gradecomment);
    }

    /**
     * Parses createtime as "yyyy-MM-dd HH:mm:ss", adds three days and returns true when that
     * moment is already past, e.g. an order created at 10:00 on the 1st passes the mark after
     * 10:00 on the 4th.
     */
    private boolean getThreeDaysOff() {
        Calendar now = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            now.setTime(df.parse(workDetail.createtime));
            // The default Calendar is lenient, so a day number past the month's end rolls into the
            // next month, e.g. the 30th plus 3 becomes a date early in the following month.
            now.set(Calendar.DAY_OF_MONTH,now.get(Calendar.DAY_OF_MONTH) + 3);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  now.getTime().before(new Date());
    }

    /**
     * Fills the labels shared by both page kinds; the deal detail is only set when non-empty,
     * otherwise the layout's text stays.
     */
    private void initPublicView() {
        idTextView.setText(getString(R.string.work_paper_id_f) + idStr);
        statusTextView.setText(statusStr);
        dealPersonTextView.setText(getString(R.string.deal_person_f) + dealPersonStr);
        if (!TextUtils.isEmpty(dealDetailStr)) {
            dealTextView.setText(dealDetailStr);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    //停止播放语音
        voiceImageView.setImageResource(R.drawable.voice_playing);
        if (player != null) {
            player.release();
        }
    }

    /**
     * 回调的onClick方法处理点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_complaint_voice) {
            // Blocks further taps so a second player is not created while one is loading or
            // playing; the error, IO-failure and completion paths re-enable it.
            voiceImageView.setClickable(false);
            showLoadingView(R.string.waiting);
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp){
                    hideLoadingView();
                    mp.start();
                    //播放中序列帧图标
                    voiceImageView.setImageResource(R.drawable.voice_playing);
                    // The cast requires voice_playing to be an animation-list drawable; the
                    // animation runs until onCompletion stops it.
                    AnimationDrawable animDrawable = (AnimationDrawable) voiceImageView.getDrawable();
                    animDrawable.start();
                }
            });
            // Returning true marks the error as handled; the player is released and the icon reset
            // so the user can tap again.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    hideLoadingView();
                    mp.release();
                    voiceImageView.setImageResource(R.drawable.voice_pic);
                    voiceImageView.setClickable(true);
                    return true;
                }
            });
            try {
                player.setDataSource(audiourl);
                // prepareAsync() fetches the audio source in the background, so the loading view
                // stays visible until onPrepared starts playback.
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                hideLoadingView();
                player.release();
                voiceImageView.setClickable(true);
            }
            // On completion the player is released, the frame animation is stopped and the static
            // icon and clickability are restored.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp){
                    player.release();
                    //播放停止序列帧图标
                    AnimationDrawable animDrawable = (AnimationDrawable) voiceImageView.getDrawable();
                    animDrawable.stop();
                    voiceImageView.setImageResource(R.drawable.voice_pic);
                    voiceImageView.setClickable(true);
                }
            });
        } else if (id == R.id.btn_moble || id == R.id.btn_not_satisfied) {
            // The call dialog opens only once handleMessage has stored a hotline number.
            if(managerHotLineNum != null){
                CallUtil.callWithMsg(ComplaintDetailActivity.this, getString(R.string.dlg_call_manager_title),
                        getString(R.string.dlg_call_manager_msg), R.string.dlg_btn_call_manager_y, managerHotLineNum);
            }
        } else if (id == mToJudgeBtn.getId()) {
            // Passes the same flag, work order and type so the judge screen has the same context;
            // its result returns with REQUEST_CODE_FOR_JUDGE.
            startActivityForResult(ComplaintJudgeActivity.newIntent(this,pageFlag,workDetail,typeStr),REQUEST_CODE_FOR_JUDGE);
        }
    }

    /***
     * 获取物业信息
     */
    private void getProperty(){
        // Requests property info only when a network is available; otherwise a toast is shown and
        // the hotline number stays null.
        if (NetSetting.isConn(this)) {
            PropertyMediator propertyMediator = new PropertyMediator(this,mUIHandler);
            showLoadingView();
            // The reply comes back through mUIHandler to handleMessage as MSG_PROPERTY.
            propertyMediator.getProperty(manager.getComid());
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects string extras "rating" and "comment"; the work order is updated in memory and
        // setJudgeCotent then replaces the judge button with the read-only judgement.
        if(resultCode == RESULT_OK&& requestCode == REQUEST_CODE_FOR_JUDGE){
            if(data.hasExtra("rating")){
                workDetail.grade = data.getStringExtra("rating");
                workDetail.gradecomment = data.getStringExtra("comment");
                setJudgeCotent();
            }
        }
    }
}
