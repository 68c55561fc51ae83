/*
 * Lists the residential communities of one city and lets the user search them by name; what a tap
 * on a row does depends on the mode string in Constants.LIULAN. onViewCreated reads cityId and
 * cityName from the host activity's intent, binds the views, and fires the first query, so
 * getCityId must run before init. getResidental sends a DES-encoded GET request. On success the
 * network callback refills residentalList and posts OK to mUIHandler, and handleMessage then
 * builds a new adapter from that list. In "bindhouse" mode a tap opens SelectLgActivity; in
 * "lifebuy" or "community" mode it stores the community in manager and restarts MainActivity on a
 * chosen page.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.SelectResidental;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.PersonnalTailorNewFragment;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.ActUtil;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择小区
 */
public class SelectResidentalFragment extends BaseFragment {
    private ListView listResidentail;
    private SelectRecidentalAdapter selectRecidentalAdapter;
    /**
     * Stays null until the first successful response creates it; after that the same instance is
     * cleared and refilled by every query.
     */
    private List<SelectResidental> residentalList;
    private String cityId, cityName, comName = "";
    private Button btnSear;
    private EditText editSear;

    @Override
    public void handleMessage(Message msg) {
        // OK is sent only after residentalList has been filled, so the list is non-null here; an
        // empty result still sets an empty adapter, which clears the rows of an earlier search.
        if (msg.what == OK) {
            hideActivityLoadingView();
            if (residentalList.size() == 0) {
                showToast(R.string.toast_no_data);
            }
            selectRecidentalAdapter = new SelectRecidentalAdapter(context, residentalList);
            listResidentail.setAdapter(selectRecidentalAdapter);
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_selectresidental;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initNavigationBack(R.string.house_selectresidental);
        getCityId();
        init(view);
        listResidentail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (Constants.LIULAN.equals("bindhouse")) {
                    // Only communities whose ifopened flag equals "1" go on to building selection;
                    // a tap on any other row does nothing in this mode.
                    if (residentalList.get(position).getIfopened().equals("1")) {
                        Intent intent = new Intent(context, SelectLgActivity.class);
                        intent.putExtra("comId", residentalList.get(position).getComId());
                        intent.putExtra("cityName", cityName);
                        intent.putExtra("comName", residentalList.get(position).getComName());
                        intent.putExtra("cityId", cityId);
                        startActivity(intent);
                    }
                } else if (Constants.LIULAN.equals("lifebuy") || Constants.LIULAN.equals("community")) {
                    // Only "0" is refused here, so any other flag value is treated as opened and
                    // goes on to the switch below.
                    if (residentalList.get(position).getIfopened().equals("0")) {
                        showToast("小区暂未开通");
                        return;
                    } else {
                        manager.setComid(residentalList.get(position).getComId());
                        manager.setComAddress(residentalList.get(position).getComName());
                        // A community is chosen, not a house, so any earlier house id is cleared
                        // while the community id, name and address are overwritten.
                        manager.setHouseId("");
                        manager.setAddress(residentalList.get(position).getComName());
                        manager.setComNmae(residentalList.get(position).getComName());

                        // Listeners such as SubPropertyServiceActivity reload their banners for
                        // the new community id when they receive this event.
                        EventBus.getDefault().post(new ChangeHouseEvent());
                    }
                    // The call is reached only for opened communities, because the "0" case
                    // returns first; MainActivity is then started with the updated manager.
                    ActUtil.finishAll();
                    Intent intent = MainActivity.newIntent(getActivity(), manager);
                    if (Constants.LIULAN.equals("community")) {
                        // The "show_page" extra carries the fragment's simple class name, for
                        // example "CommunityServiceFragment", which MainActivity receives as the
                        // page to show.
                        intent.putExtra("show_page", new CommunityServiceFragment().getClass().getSimpleName());
                        intent.putExtra("key_open_type", "key_open_type");
                    }
                    if (Constants.LIULAN.equals("lifebuy")) {
                        intent.putExtra("show_page", new PersonnalTailorNewFragment().getClass().getSimpleName());
                    }
                    startActivity(intent);

                }

            }
        });

        btnSear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is refused; text made only of spaces is still sent
                // as the name filter.
                if (editSear.getText().toString().equals("")) {
                    showToast(getString(R.string.no_noll_content));
                } else {
                    getResidental(cityId, editSear.getText().toString(), getString(R.string.app_code));
                }
            }
        });


    }

    private void init(View view) {
        listResidentail = (ListView) view.findViewById(R.id.list_residental);
        btnSear = (Button) view.findViewById(R.id.btn_search);
        editSear = (EditText) view.findViewById(R.id.edit_search);
        // The first load passes whatever the search box holds at creation as the name filter,
        // together with cityId, which getCityId must already have set.
        getResidental(cityId, editSear.getText().toString(), getString(R.string.app_code));
    }

    private void getCityId() {
        Intent intent = context.getIntent();
        cityId = intent.getStringExtra("cityId");
        cityName = intent.getStringExtra("cityName");
    }

    private void getResidental(final String cityId, String comName, String sitecode) {
        showActivityLoadingView();
        // The URL is ApiConst.SELE_RESIDENTAL followed by the JSON parameters (cityId, name, "1",
        // "-1", sitecode), DES-encoded and then passed through paraRep.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.SELE_RESIDENTAL + paraRep(DESUtil.encode("YOUR_DES_KEY", JsonParam.selectResideantal(cityId, comName, "1", "-1", sitecode))), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is DES-decoded with the same key before it is parsed as JSON.
                String des = DESUtil.decode("YOUR_DES_KEY", response);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    // "00" is the only success code; for any other code the server's msg is shown
                    // and the loading view is hidden here, because no OK message will be sent.
                    if (code.equals("00")) {
                        if (residentalList == null) {
                            residentalList = new ArrayList<SelectResidental>();
                        }
                        // Clearing before addAll makes each search replace the earlier results
                        // instead of adding to them.
                        residentalList.clear();
                        arrayObjectData = objectData.getJSONArray("data");
                        List<SelectResidental> residentalData = JSON.parseArray(arrayObjectData.toString(), SelectResidental.class);
                        residentalList.addAll(residentalData);
                        mUIHandler.sendEmptyMessage(OK);
                    } else {
                        showToast(msg);
                        hideActivityLoadingView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideActivityLoadingView();
                    showToast(R.string.toast_no_data);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures skip the JSON path completely, so this listener is
                // what hides the loading view for them.
                VolleyErrorUtiles.toastError(getActivity(), error);
                hideActivityLoadingView();
            }
        });
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end of the Umeng page view use the same page name, so onPause must close what
        // this line opens.
        MobclickAgent.onPageStart(getString(R.string.house_selectresidental));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.house_selectresidental));

    }
}
