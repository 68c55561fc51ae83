/*
 * A smaller variant of the property screen: three rows of tiles, an image button for signing in
 * and the base class's navigation avatar. Sign status is shown by swapping that image's drawable,
 * not with text. Life pay and phone charge only show a coming-soon toast. The property tile opens
 * SubPropertyServiceActivity.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RespSignStatus;

public class PropertyNewFragmentMKImpl extends PropertyNewFragment implements View.OnClickListener {

    private RelativeLayout rvProperty;
    private RelativeLayout rvPhoneCharge;
    private ImageView imageSign;

    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout.LayoutParams paramsLiearlayout;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_mk_property;
    }

    @Override
    protected void childDataInit(View view) {
        // The navigation bar and avatarView come from the base class, not from views found here.
        initNavigationAvatar(R.string.property_service);
        setAvatar(userInfo != null ? userInfo.head : null ,avatarView);
        // Rows are a third of the window width tall; a 1080-wide window gives 1080×360 rows.
        paramsLiearlayout = new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT , Constants.WINDOW_WIDHT / 3);

        layout1 = (LinearLayout) view.findViewById(R.id.layout1);
        layout1.setLayoutParams(paramsLiearlayout);
        layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        layout2.setLayoutParams(paramsLiearlayout);
        layout3 = (LinearLayout) view.findViewById(R.id.layout3);
        layout3.setLayoutParams(paramsLiearlayout);

        imageSign = (ImageView) view.findViewById(R.id.image_sign);
        imageSign.setOnClickListener(this);
        rvProperty = (RelativeLayout) view.findViewById(R.id.rv_property);
        rvProperty.setOnClickListener(this);
        rvPhoneCharge = (RelativeLayout) view.findViewById(R.id.rv_phone_charge);
        rvPhoneCharge.setOnClickListener(this);
        rvPhoneCharge = (RelativeLayout) view.findViewById(R.id.rv_phone_charge);
        rvPhoneCharge.setOnClickListener(this);
    }

    @Override
    protected void signStatusInit() {
        imageSign.setImageResource(R.drawable.btn_sign);
    }

    @Override
    protected void signStatusHandleResult(RespSignStatus signStatus) {
        // A status of "0" shows the qd drawable, the same one signSuccess sets; anything else
        // keeps btn_sign.
        imageSign.setImageResource(signStatus.status.equals("0") ? R.drawable.qd : R.drawable.btn_sign);
    }

    @Override
    protected void signSuccess() {
        imageSign.setImageResource(R.drawable.qd);
    }

    @Override
    protected void lifePayHandle() {
        // Life pay is not available in this variant.
        showToast(getString(R.string.toast_coming_soon));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rv_property) {
            startActivity(SubPropertyServiceActivity.newIntent(context));
        } else if (id == R.id.rv_phone_charge) {
            showToast(getString(R.string.toast_coming_soon));
        } else if (id == R.id.image_sign) {
            signHandle();
        }
    }

    @Override
    protected void setChildAvatar(String avatar) {
        setAvatar(avatar, avatarView);
    }

}
