/*
 * Builds the property-services screen: a grid of tiles, a sign-in label and the user's avatar.
 * Each tile's click opens a screen directly or goes through PropertyFragmentHelper, which checks
 * for a bound house first. The house-inspection tile is the only asynchronous path. Its helper
 * callback starts a HouseInspectionMediator request that posts to mUIHandler. handleMessage then
 * picks which inspection screen to open. childDataInit assigns propertyFragmentHelper and the
 * views, so it must run before onClick, lifePayHandle or the sign callbacks touch them.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckHouseInspect;
import cn.com.dalbeno.smartcloud.commons.entity.RespSignStatus;
import cn.com.dalbeno.smartcloud.commons.mediator.HouseInspectionMediator;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionFeeActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionReportActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionResultActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.InspectionStatementActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.PassCheckActivity;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;

public class PropertyNewFragmentImpl extends PropertyNewFragment implements View.OnClickListener {

    private CircleImageView circleImageView;
    private TextView mTitleTxt;
    private ImageView mBackImg;
    private TextView mSignTxt;
    private TextView mUnReadMsgCount;
    private RelativeLayout rvNotice;
    private RelativeLayout rvHouseManager;
    private RelativeLayout rvBindHouse;
    private RelativeLayout rvHouseInspection;
    private RelativeLayout rvOnline;
    private RelativeLayout rvComplaint;
    private PropertyFragmentHelper propertyFragmentHelper;
    private RelativeLayout rvPrepair;
    private RelativeLayout mZhmjLayout;
    private RelativeLayout mFktxLayout;

    /**
     * Row containers sized by initLayout; only the first three are looked up and sized.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private LinearLayout.LayoutParams paramsLiearlayout;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_property;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base class sees every message first; this switch only adds the two inspection
        // outcomes.
        super.handleMessage(msg);
        switch (msg.what) {
            // house inspection check result
            case HouseInspectionMediator.MSG_POWER_OK:
                // A success message can carry a RespCheckHouseInspect or some other payload; any
                // other payload is shown as a toast through its toString.
                if (msg.obj instanceof RespCheckHouseInspect) {
                    final RespCheckHouseInspect respCheckHouseInspect = (RespCheckHouseInspect) msg.obj;
                    // The checks run in a fixed order. A first-time inspector always sees the
                    // statement screen. Otherwise an existing inspectionId opens the result view,
                    // a pending fee opens the fee screen, and only then is the report screen
                    // opened. For example, a non-first user with inspectionId empty and hasFee()
                    // true lands on HouseInspectionFeeActivity.
                    if (manager.isFirstInspectHouse()) {
                        startActivity(InspectionStatementActivity.newIntent(context, respCheckHouseInspect));
                    } else {
                        if (!TextUtils.isEmpty(respCheckHouseInspect.inspectionId)) {
                            startActivity(HouseInspectionResultActivity.newIntent(context, respCheckHouseInspect.inspectionId, "display_type"));
                        } else {
                            if (respCheckHouseInspect.hasFee()) {
                                startActivity(HouseInspectionFeeActivity.newIntent(context, respCheckHouseInspect));
                            } else {
                                Intent intent = new Intent(context, HouseInspectionReportActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    showToast(msg.obj.toString());
                }
                break;
            // house inspection check failed
            case HouseInspectionMediator.MSG_POWER_E:
                // String.valueOf turns a null payload into the text "null" instead of throwing.
                showToast(String.valueOf(msg.obj));
                break;
        }
    }

    @Override
    protected void childDataInit(View view) {
        // initView runs first, so the tiles and row sizes are in place before the navigation views
        // are bound.
        initView(view);
        circleImageView = (CircleImageView) view.findViewById(R.id.nav_avatar_img);
        // With no userInfo, setAvatar receives a null head.
        setAvatar(userInfo != null ? userInfo.head : null ,circleImageView);

        mTitleTxt = (TextView) view.findViewById(R.id.nav_title);
        mTitleTxt.setText(getString(R.string.property_service_sub));

        mBackImg = (ImageView) view.findViewById(R.id.nav_back);
        mBackImg.setOnClickListener(this);

        mSignTxt = (TextView) view.findViewById(R.id.txt_sign);
        mSignTxt.setOnClickListener(this);

        mUnReadMsgCount = (TextView) view.findViewById(R.id.unread_count);

        // The helper is fetched with the host activity, and loginIM is called every time this init
        // runs.
        propertyFragmentHelper = PropertyFragmentHelper.getInstance(getActivity());
        propertyFragmentHelper.loginIM();
    }

    private void initLayout(View view) {
        // Every row is as wide as WINDOW_WIDHT and a quarter of it tall; a 1080-wide window gives
        // 1080×270 rows.
        paramsLiearlayout = new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT , Constants.WINDOW_WIDHT / 4);

        layout1 = (LinearLayout) view.findViewById(R.id.layout1);
        layout1.setLayoutParams(paramsLiearlayout);
        layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        layout2.setLayoutParams(paramsLiearlayout);
        layout3 = (LinearLayout) view.findViewById(R.id.layout3);
        layout3.setLayoutParams(paramsLiearlayout);
    }

    private void initView(View view) {
        initLayout(view);

        rvNotice = (RelativeLayout) view.findViewById(R.id.rv_notice);
        rvNotice.setOnClickListener(this);

        rvHouseManager = (RelativeLayout) view.findViewById(R.id.rv_housemanager);
        rvHouseManager.setOnClickListener(this);

        rvBindHouse = (RelativeLayout) view.findViewById(R.id.rv_bindhouse);
        rvBindHouse.setOnClickListener(this);

        rvOnline = (RelativeLayout) view.findViewById(R.id.rv_online);
        rvOnline.setOnClickListener(this);

        rvComplaint = (RelativeLayout) view.findViewById(R.id.rv_complaint);
        rvComplaint.setOnClickListener(this);

        rvHouseInspection = (RelativeLayout) view.findViewById(R.id.rv_house_inspection);
        rvHouseInspection.setOnClickListener(this);

        rvPrepair = (RelativeLayout) view.findViewById(R.id.rv_prepair);
        rvPrepair.setOnClickListener(this);

        mZhmjLayout = (RelativeLayout) view.findViewById(R.id.rv_znmj);
        mZhmjLayout.setOnClickListener(this);
        mFktxLayout = (RelativeLayout) view.findViewById(R.id.rv_fktx);
        mFktxLayout.setOnClickListener(this);
    }

    @Override
    protected void signStatusInit() {
        // Before a status arrives, the label shows the not-yet-signed text.
        mSignTxt.setText(getString(R.string.status_sign_status_to));
    }

    @Override
    protected void signStatusHandleResult(RespSignStatus signStatus) {
        // A status of exactly "0" shows the signed text; any other value shows the sign prompt.
        mSignTxt.setText(signStatus.status.equals("0") ? getString(R.string.status_sign_status_ed) : getString(R.string.status_sign_status_to));
    }

    @Override
    protected void signSuccess() {
        mSignTxt.setText(getString(R.string.status_sign_status_ed));
    }

    @Override
    protected void lifePayHandle() {
        // Life pay uses the same bind-house gate as most tiles, passing false.
        propertyFragmentHelper.bindHouseJudgeIntent(false, PayManageActivity.newIntent(context));
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the id chain below only reacts to this
        // fragment's own views.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rv_notice) {
            startActivity(NoticeActivity.newIntent(context));
        } else if (id == R.id.rv_housemanager) {
            propertyFragmentHelper.bindHouseJudgeIntent(false , HouseManageActivity.newIntent(context));
        } else if (id == R.id.rv_bindhouse) {
            // This tile checks login itself instead of using the helper. A logged-out user gets a
            // toast and the login screen, and the method returns before BindHouseActivity is
            // opened.
            if (!manager.isLogin()) {
                showToast(R.string.no_login_tip);
                startActivity(LoginActivity.newIntent(context));
                return;
            }
            startActivity(new Intent(context,BindHouseActivity.class));
        } else if (id == R.id.rv_prepair) {
            propertyFragmentHelper.propertyRepareHandle();
        } else if (id == R.id.rv_online) {
            // no action
        } else if (id == R.id.rv_complaint) {
            propertyFragmentHelper.bindHouseJudgeIntent(false,ComplaintActivity.newIntent(context, 16));
        } else if (id == R.id.rv_house_inspection) {
            // Only this tile passes true and a listener instead of an intent. The callback checks
            // connectivity and shows the loading view, then starts the request. Its result comes
            // back to handleMessage as MSG_POWER_OK or MSG_POWER_E. When offline, only a toast is
            // shown.
            propertyFragmentHelper.bindHouseJudge(true, new BindHouseJudgeListener() {
                @Override
                public void bindHouseJudgeResult() {
                    if(NetSetting.isConn(context)){
                        showActivityLoadingView();
                        new HouseInspectionMediator(context, mUIHandler).checkHouseInspection(manager.getHouseId(), manager.getUserId());
                    }else{
                        showToast(R.string.check_net_setting);
                    }
                }
            });
        } else if (id == R.id.rv_znmj) {
            // This tile and rv_fktx below open the same PassCheckActivity through the same gate.
            propertyFragmentHelper.bindHouseJudgeIntent(false , PassCheckActivity.newIntent(context));
        } else if (id == R.id.rv_fktx) {
            propertyFragmentHelper.bindHouseJudgeIntent(false , PassCheckActivity.newIntent(context));
        } else if (id == R.id.txt_sign) {
            signHandle();
        }

    }

    @Override
    protected void setChildAvatar(String avatar) {
        // Later avatar changes are applied to the view bound in childDataInit.
        setAvatar(avatar, circleImageView);
    }

}
