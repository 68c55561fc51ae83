/*
 * A full-screen guide that walks the user through three door-opening steps and then opens
 * PassCheckActivity. onCreate sizes the three step containers from the screen constants, wires the
 * three buttons to onClick, and stores guide version 1 in preferences as soon as the guide
 * appears. Each of the first two buttons hides the current step view and button and shows the next
 * pair. The last button opens PassCheckActivity and finishes this activity. Back key presses are
 * kept from the default key handling.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;

public class OpenDoorGuideActvitiy extends Activity implements View.OnClickListener{


    private View mGuildView1;
    private View mGuildView2;
    private View mGuildView3;
    private Button btnGuide1;
    private Button btnGuide2;
    private Button btnGuide3;
    private RelativeLayout rvGuide1;
    private RelativeLayout rvGuide2;
    private RelativeLayout rvGuide3;
    RelativeLayout.LayoutParams paramslayoutGuid1;
    RelativeLayout.LayoutParams paramslayoutGuid2;
    RelativeLayout.LayoutParams paramslayoutGuid3;

    private static MainActivity mainActivity;

    public static Intent newIntent(Activity activity) {
        Intent intent = new Intent(activity, OpenDoorGuideActvitiy.class);
        // Opened from another screen (e.g. the community menu editor) there is no MainActivity to keep.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_opendoor);
        // initParamsLayout must run before the setLayoutParams calls below, otherwise those calls
        // would receive null params.
        initParamsLayout();
        mGuildView1 = findViewById(R.id.view_guild_1);
        mGuildView2 = findViewById(R.id.view_guild_2);
        mGuildView3 = findViewById(R.id.view_guild_3);

        btnGuide1 = (Button) findViewById(R.id.btn_guide1);
        btnGuide2 = (Button) findViewById(R.id.btn_guide2);
        btnGuide3 = (Button) findViewById(R.id.btn_guide3);

        rvGuide1 = (RelativeLayout) findViewById(R.id.rv_guide1);
        rvGuide1.setLayoutParams(paramslayoutGuid1);

        rvGuide2 = (RelativeLayout) findViewById(R.id.rv_guide2);
        rvGuide2.setLayoutParams(paramslayoutGuid2);

        rvGuide3 = (RelativeLayout) findViewById(R.id.rv_guide3);
        rvGuide3.setLayoutParams(paramslayoutGuid3);
        btnGuide1.setOnClickListener(this);
        btnGuide2.setOnClickListener(this);
        btnGuide3.setOnClickListener(this);
        // This is written on every creation, before any step is completed, so leaving the guide
        // early still records version 1.
        MainApplication.getPreferenceManager().setOpenDoorGuideVersion(1);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Each branch sets all six visibilities explicitly, so the result does not depend on which
        // step was showing before.
        if (id == R.id.btn_guide1) {
            mGuildView1.setVisibility(View.GONE);
            mGuildView2.setVisibility(View.VISIBLE);
            mGuildView3.setVisibility(View.GONE);

            btnGuide1.setVisibility(View.GONE);
            btnGuide2.setVisibility(View.VISIBLE);
            btnGuide3.setVisibility(View.GONE);
        } else if (id == R.id.btn_guide2) {
            mGuildView1.setVisibility(View.GONE);
            mGuildView2.setVisibility(View.GONE);
            mGuildView3.setVisibility(View.VISIBLE);

            btnGuide1.setVisibility(View.GONE);
            btnGuide2.setVisibility(View.GONE);
            btnGuide3.setVisibility(View.VISIBLE);
        } else {
            // Only the three guide buttons are wired to this listener, so this branch is reached
            // from btn_guide3, the last step.
            startActivity(PassCheckActivity.newIntent(this));
            finish();
        }

    }

    private void initParamsLayout() {
        // Sizes are fractions of the stored window size, truncated by the int cast. With a
        // 1080x1920 window, step 1 becomes 1080x672, step 2 810x1286 and step 3 1080x1113. All
        // three are pinned to the bottom of their parent.
        paramslayoutGuid1 = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT * 1,
                (int) (Constants.WINDOW_HEIGHT * 0.35));
        paramslayoutGuid1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        paramslayoutGuid2 = new RelativeLayout.LayoutParams((int) (Constants.WINDOW_WIDHT * 0.75),
                (int) (Constants.WINDOW_HEIGHT * 0.67));
        paramslayoutGuid2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        paramslayoutGuid3 = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT * 1,
                (int) (Constants.WINDOW_HEIGHT * 0.58));
        paramslayoutGuid3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }


    /**
     * 当按下某个键时 触发此事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // The back key is reported as unhandled and never reaches super.onKeyDown; every other
            // key goes through the default handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
