/*
 * Lets the user choose a residential community and store it as the current one before entering the
 * main page. On each resume it reads the city from the launching intent, or falls back to a
 * default, and asks SelectHousePropertyMeditor for the matching communities. The results come back
 * through mUIHandler into handleMessage, which fills the list. Picking an item saves its id and
 * name. Leaving by the back arrow or the back key saves the default community from Constants if
 * none is stored. All of these paths end in toMainPageHandle.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespResidentsList;
import cn.com.dalbeno.smartcloud.commons.entity.SelectResidental;
import cn.com.dalbeno.smartcloud.commons.mediator.SelectHousePropertyMeditor;
import cn.com.dalbeno.smartcloud.commons.module.property.SelectCityActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.SelectRecidentalAdapter;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StartSelectRecidentActivity extends BaseActivity implements View.OnClickListener {

    private EditText editSearch;
    private TextView textTitle, txtCity;
    private ImageView imageBack;
    private Button btnSearch;
    private RelativeLayout relaGps, relaSearch;
    /**
     * Intent extra keys for the chosen city. newIntent(context, cityId, cityName) writes them and
     * onResume reads them.
     */
    private static String CITYID = "CITYID";//城市id的Intent键
    private static String CITYNAME = "CIGYNAME";//城市名称的Intent键
    //默认城市的id和名称
    private String cityId = "20150715", residentName = "石家庄";
    private SelectHousePropertyMeditor meditor;
    private RespResidentsList residentList = null;
    private List<SelectResidental> ltResident = null;
    private ListView listResident;
    private SelectRecidentalAdapter selectRecidentalAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_selectresidental;
    }


    public static Intent newIntent(Activity context) {
        Intent intent = new Intent(context, StartSelectRecidentActivity.class);
        return intent;
    }

    public static Intent newIntent(Activity context, String cityId, String cityName) {
        Intent intent = new Intent(context, StartSelectRecidentActivity.class);
        intent.putExtra(CITYID, cityId);
        intent.putExtra(CITYNAME, cityName);
        return intent;
    }


    /**
     * Hides the loading view for every message, including error messages. A successful result
     * replaces ltResident with the response list and builds a new adapter over it. An empty list
     * still shows a toast and clears the list view. For MSG_RESIDENT_E, the message object's text
     * is shown as a toast.
     */
    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        if (msg.what == SelectHousePropertyMeditor.MSG_RESIDENT) {
            if (msg.obj instanceof RespResidentsList) {
                residentList = (RespResidentsList) msg.obj;
                if (ltResident == null) {
                    ltResident = new ArrayList<SelectResidental>();
                }
                ltResident = residentList.data;
                if (ltResident.size() == 0) {
                    showToast(R.string.toast_no_data);
                }
                selectRecidentalAdapter = new SelectRecidentalAdapter(StartSelectRecidentActivity.this, ltResident);
                listResident.setAdapter(selectRecidentalAdapter);
            }
        } else if (msg.what == SelectHousePropertyMeditor.MSG_RESIDENT_E) {
            showToast(msg.obj.toString());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mediator posts to mUIHandler, which delivers its replies to handleMessage above.
        meditor = new SelectHousePropertyMeditor(this, mUIHandler);
        init();
    }

    private void init() {
        textTitle = (TextView) super.findViewById(R.id.nav_title);
        textTitle.setText(R.string.house_selectresidental);

        imageBack = (ImageView) super.findViewById(R.id.nav_back);
        imageBack.setOnClickListener(this);

        relaGps = (RelativeLayout) super.findViewById(R.id.rela_gps);
        relaGps.setVisibility(View.VISIBLE);
        relaSearch = (RelativeLayout) super.findViewById(R.id.rela_search);
        relaSearch.setOnClickListener(this);
        editSearch = (EditText) super.findViewById(R.id.edit_search);

        txtCity = (TextView) super.findViewById(R.id.txt_city);
        txtCity.setOnClickListener(this);

        btnSearch = (Button) super.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);

        listResident = (ListView) super.findViewById(R.id.list_residental);
        listResident.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes ltResident, the same list the adapter was built from, so positions match
                // the rows shown. Storing a community name here is what lets StartActivity skip
                // this screen on later launches.
                manager.setComid(ltResident.get(position).getComId());
                manager.setComNmae(ltResident.get(position).getComName());
                toMainPageHandle();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rela_search) {
            editSearch.setFocusable(true);
            editSearch.setFocusableInTouchMode(true);
            editSearch.requestFocus();
        } else if (id == R.id.btn_search) {
            if (NetSetting.isConn(StartSelectRecidentActivity.this)) {
                showLoadingView();
                // Searches within the current cityId using the typed text. The remaining arguments
                // are passed as fixed values together with the app code resource.
                meditor.getResident(cityId, editSearch.getText().toString(), "1", "-1", getString(R.string.app_code));
            } else {
                showToast(getString(R.string.check_net_setting));
            }
        } else if (id == R.id.txt_city) {
            // Tags the city picker with "start" when it opens it.
            startActivity(SelectCityActivity.newIntent(this, "start"));
        } else if (id == R.id.nav_back) {
            // Falls back to the defaults that StartActivity.setDefaultComid loaded from resources,
            // so the main page always has a community.
            if(TextUtils.isEmpty(manager.getComid())) {
                manager.setComid(Constants.DEFAULT_COMID);
                manager.setComNmae(Constants.DEFAULT_COMNAME);
            }
            toMainPageHandle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the city from the intent that started this activity on every resume. The default
        // is restored whenever that intent has no CITYID.
        if (getIntent().hasExtra(StartSelectRecidentActivity.CITYID)) {
            cityId = getIntent().getStringExtra(StartSelectRecidentActivity.CITYID);
            residentName = getIntent().getStringExtra(StartSelectRecidentActivity.CITYNAME);
        } else {
            cityId = "20150715";
            residentName = "石家庄";
        }
        txtCity.setText(residentName);
        // Requests the list again on each resume, using whatever search text is in the box.
        // Returning to this screen therefore refreshes the results.
        if (NetSetting.isConn(StartSelectRecidentActivity.this)) {
            showLoadingView();
            meditor.getResident(cityId, editSearch.getText().toString(), "1", "-1", getString(R.string.app_code));
        } else {
            showToast(getString(R.string.check_net_setting));
        }

        MobclickAgent.onPageStart(getString(R.string.house_selectresidental));
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same fallback as the back arrow. Returning false means the default back handling
            // does not run, so toMainPageHandle alone decides where to go.
            if(TextUtils.isEmpty(manager.getComid())) {
                manager.setComid(Constants.DEFAULT_COMID);
                manager.setComNmae(Constants.DEFAULT_COMNAME);
            }
            toMainPageHandle();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.house_selectresidental));
        MobclickAgent.onPause(this);
    }

    private void toMainPageHandle() {
        // While the main-page guide has not been seen, the guide is opened and this activity is
        // not finished, so it stays beneath the guide. Otherwise the main screen opens and this
        // activity finishes.
        if (MainApplication.getPreferenceManager().getMainPageGuideVersion() < 1) {
            startActivity(MainPageGuideActivity.newIntent(StartSelectRecidentActivity.this));
        } else {
            startActivity(MainActivity.newIntent(StartSelectRecidentActivity.this));
            finish();
        }
    }
}
