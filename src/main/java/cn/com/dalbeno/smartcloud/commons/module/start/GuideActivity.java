/*
 * Full-screen guide that turns each entry of a resource array into a background page in a
 * ViewPager, with a row of radio-button dots whose checked dot follows the selected page. After
 * building its views it requests a batch of runtime permissions on Android M and later through
 * PermissionHelper under one request code. The result handler shows a warning toast when the first
 * result is denied. While resumed it registers itself as the application's activity context and
 * clears it on pause.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.IPermissionCallback;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.PermissionHelper;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;
import cn.com.dalbeno.smartcloud.commons.widget.GuideRadioGroupView;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 引导
 ******************************************************************************/

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener{

    /**
     * Used both to send the permission batch and to recognize its result, even though the batch
     * covers much more than the camera.
     */
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 1;
    //引导图片资源
    private TypedArray mBgReses;

    private List<View> views;
    private GuideRadioGroupView radioGroup;
    private RadioButton[] mButtons;

    private ViewPager vp;
    private GuideViewPagerAdapter vpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The title and fullscreen settings come first because requestWindowFeature must be called
        // before content is added.
        setContentView(R.layout.activity_guide);
        initView();
        requestMultiplePermissions();
    }
    private void requestMultiplePermissions() {
        // Runtime permission requests exist only from API 23; older versions skip this step
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.getInstance().requestPermissions(
                    this,
                    REQUEST_PERMISSION_CAMERA_CODE,
                    new IPermissionCallback() {
                        // The callback is empty; the only reaction to the result is in
                        // onRequestPermissionsResult.
                        @Override
                        public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        }
                    },
                    Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BODY_SENSORS,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CAMERA_CODE) {
            // Only grantResults[0] is checked, and an empty array, as happens when the request is
            // interrupted, shows nothing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission Denied
                CommenToast.showShot(this, "拒绝授权可能会导致某些功能不可使用或异常!");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        // The array supplies both the page count and each page's background id, so it is recycled
        // only after both init methods have read it.
        mBgReses = getResources().obtainTypedArray(R.array.guide_splash);
        radioGroup = ((GuideRadioGroupView) findViewById(R.id.rg_guide_dot));
        int len = mBgReses.length();
        initRadioBtnDots(len);
        initPagerViews(len);
        mBgReses.recycle();
    }

    private void initRadioBtnDots(int len) {
        // Creates one slot per page; onPageSelected later indexes these buttons by page position.
        mButtons = new RadioButton[len];
        radioGroup.initRadioButton(mButtons);
    }


    private void initPagerViews(int len) {
        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();

        for (int i = 0; i < len; i++) {
            // Every page uses the same layout with no parent, and only its background changes;
            // getResourceId falls back to 0 for an entry with no resource.
            View viewItem = inflater.inflate(R.layout.activity_splash3, null);
            RelativeLayout bgParent = (RelativeLayout) viewItem.findViewById(R.id.layout_splash);
            bgParent.setBackgroundResource(mBgReses.getResourceId(i, 0));
            views.add(viewItem);
        }

        vpAdapter = new GuideViewPagerAdapter(views, this);
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    @Override
    public void onPageSelected(int position) {
        // Dots and pages are both sized from the same array length, so every page position has a
        // dot.
        mButtons[position].setChecked(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and cleared on pause, so the application holds this activity only
        // while it is in the foreground.
        MainApplication.getMyApp().setActivityContext(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MainApplication.getMyApp().setActivityContext(null);
    }
}
