/*
 * Lists the houses bound to the current user in a swipe-menu list and lets the user unbind entries
 * that are neither pending nor owned. Each onResume asks ProductMediator for the bound houses, and
 * the reply comes back through handleMessage. That method rebuilds the list, may promote a new
 * current house on the inherited manager, and posts a ChangeHouseEvent. Swiping a row and
 * confirming sends a DES-encoded unbind request; on success it triggers the same refetch, so all
 * list and current-house updates happen in handleMessage. Tapping an owner row that is not pending
 * opens HouseAccountActivity.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.entity.RespBindHouse;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.listview.swipelistview.SwipeMenu;
import cn.com.dalbeno.smartcloud.commons.widget.listview.swipelistview.SwipeMenuCreator;
import cn.com.dalbeno.smartcloud.commons.widget.listview.swipelistview.SwipeMenuItem;
import cn.com.dalbeno.smartcloud.commons.widget.listview.swipelistview.SwipeMenuListView;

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

public class HouseManageActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {

    /**
     * Key used both to DES-encode the unbind request parameters and to decode the server's reply
     * in unBindHouse.
     */
    private static final String DES_KEY = "YOUR_DES_KEY";

    private Activity                   context           = this;
    SwipeMenuListView           listView;
    RelativeLayout              reloadView;
    RelativeLayout              nodataView;
    private HouseManageAdapter  adapter;
    private List<HouseManageEntity> houseManagerList;
    private SwipeMenuCreator    creator;
    private ImageView           imageNoData;
    private TextView            txtNoData;
    private Button              btnNoData;
    private ProductMediator     mProductMediator;
    /**
     * Only set in unBindHouse's success path, when the unbound house id equals the manager's
     * current house id; handleMessage reads it and then clears it.
     */
    private boolean             isUnBindCurrentHouse = false;

    /**
     * 创建打开房产管理页面的 Intent
     *
     * @param context 上下文对象
     * @return 打开本页面的 Intent
     */
    public static Intent newIntent(Activity context) {
        Intent intent = new Intent(context, HouseManageActivity.class);
        return intent;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading view is hidden for every incoming message, including the one that ends an
        // unbind-then-refetch sequence.
        hideLoadingView();
        if (msg.what == ProductMediator.MSG_GET_BIND_HOUSE) {
            if (houseManagerList == null) {
                houseManagerList = new ArrayList<HouseManageEntity>();
            }
            // The list is cleared before refilling, so each reply replaces the rows instead of
            // appending to them.
            houseManagerList.clear();
            if (msg.obj instanceof RespBindHouse) {
                RespBindHouse result = (RespBindHouse) msg.obj;
                this.houseManagerList.addAll(result.data);
                if (houseManagerList.size() > 0) {
                    nodataView.setVisibility(View.GONE);
                    // Once the current house is unbound, the first remaining entry becomes
                    // current; pending entries (status "3") get the "(待审核)" suffix, e.g. comname
                    // "A" with houseaddr "3-2-101" gives "A3号楼2单元101号房".
                    if (isUnBindCurrentHouse) {
                        manager.setComid(houseManagerList.get(0).getComid().toString());
                        if (houseManagerList.get(0).getStatus().equals("3")) {
                            manager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(0) + "(待审核)");
                        } else {
                            manager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(0));
                        }
                        manager.setHouseId(houseManagerList.get(0).getHouseId());
                        manager.setAddress(houseManagerList.get(0).getHouseaddr().toString());
                        manager.setComNmae(houseManagerList.get(0).getComname().toString());
                        manager.setStatus(houseManagerList.get(0).getStatus().toString());
                    }
                } else if (houseManagerList.size() == 0) {
                    manager.setComid(manager.getComid());
                    manager.setComAddress(manager.getComNmae());
                    manager.setHouseId("");
                    manager.setAddress("");
                    manager.setComNmae(manager.getComNmae());
                    nodataView.setVisibility(View.VISIBLE);
                    txtNoData.setText(R.string.no_house_data);
                    imageNoData.setImageResource(R.drawable.no_house_ico);
                    btnNoData.setText(R.string.bind_house);
                    btnNoData.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BindHouseActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                // Resetting the flag after each parsed reply keeps a later onResume refresh from
                // promoting the first entry again; the event is posted on every parsed reply,
                // whether or not the current house changed.
                isUnBindCurrentHouse = false;
                adapter = new HouseManageAdapter(this, houseManagerList);
                listView.setAdapter(adapter);
                EventBus.getDefault().post(new ChangeHouseEvent());
            }
        }
    }

    /**
     * 将列表首项的房产地址拼成“号楼/单元/号房”格式
     */
    public String getAddress(int position) {
        // Reads the first list entry and replaces the first "-" with 号楼, then the next "-" with
        // 单元, and appends 号房: "3-2-101" becomes "3号楼2单元101号房", and "101" becomes "101号房".
        String comAddres = houseManagerList.get(0).getHouseaddr().toString().replaceFirst("-", "号楼");
        String address = comAddres.replaceFirst("-", "单元") + "号房";
        return address;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_house_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initNavigationBack(R.string.my_house);
        reloadView = (RelativeLayout) findViewById(R.id.view_reload);
        nodataView = (RelativeLayout) findViewById(R.id.layout_nodata);
        listView = (SwipeMenuListView) findViewById(R.id.list_house_manage);
        listView.setOnItemClickListener(this);
        imageNoData = (ImageView) findViewById(R.id.image_nodata);
        txtNoData = (TextView) findViewById(R.id.txt_nodata);
        btnNoData = (Button) findViewById(R.id.btn_nodata);
        // Each row gets a single red "unbind" item 90dp wide, so onMenuItemClick always receives
        // it as index 0.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(R.color.red_text);
                openItem.setWidth(dp2px(90));
                openItem.setTitle(getString(R.string.unbind));
                openItem.setTitleSize(14);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(this);
        // The loading view shown here is hidden by the first handleMessage, because onResume,
        // which runs after onCreate, starts the fetch.
        showLoadingView();
        mProductMediator = new ProductMediator(this, mUIHandler);
        isUnBindCurrentHouse = false;
    }

    private int dp2px(int dp) {
        // Converts dp to pixels using the screen density and truncates the result, e.g. 90dp at
        // density 2.0 gives 180px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, HouseAccountActivity.class);
        // Only owner rows (roleid "7") that are not pending (status "3") open the account screen;
        // taps on other rows do nothing.
        if (houseManagerList.get(position).getRoleid().equals("7") && !houseManagerList.get(position).getStatus().equals("3")) {
            intent.putExtra("houseId", houseManagerList.get(position).getHouseId());
            intent.putExtra("comName", houseManagerList.get(position).comname);
            intent.putExtra("houseAddr", houseManagerList.get(position).getHouseaddr());
            startActivity(intent);
        }
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // Rows with an empty house id or user id are ignored silently; pending rows and owner rows
        // are refused with a toast; any other row asks for confirmation before unbinding.
        if (!houseManagerList.get(position).getHouseId().toString().equals("") && !houseManagerList.get(position).getUserid().toString().equals("")) {
            if (houseManagerList.get(position).getStatus().equals("3")) {
                showToast("无法对待审核房产进行操作");
            } else if (houseManagerList.get(position).getRoleid().equals("7")) {
                showToast(getString(R.string.unbind_no));
            } else {
                IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
                    @Override
                    public void whatTodoWhenClick() {
                        unBindHouse(houseManagerList.get(position).getHouseId().toString(), houseManagerList.get(position).getUserid().toString());
                    }
                }, "解绑用户后，该用户将无法查看与该房产相关的数据，是否要解绑？");
            }
        }
        return false;
    }

    public void onBind(View view) {
        // Opens the same bind screen as the empty-view button.
        Intent intent = new Intent(context, BindHouseActivity.class);
        startActivity(intent);
    }

    public void unBindHouse(final String houseId, final String userId) {
        showLoadingView(null);
        // The unbind parameters are built as JSON, DES-encoded, passed through the inherited
        // paraRep and appended to the unbind URL as a GET request.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.UNBIND_HOUSE + paraRep(DESUtil.encode(DES_KEY, JsonParam.unBindHouse(houseId, userId))), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String des = DESUtil.decode(DES_KEY, response);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    // A code of "00" means success; the loading view then stays up until
                    // handleMessage hides it after the refetch.
                    if (code.equals("00")) {
                        // Computed before refetching so that handleMessage knows whether to pick a
                        // new current house from the returned list.
                        isUnBindCurrentHouse = houseId.equals(manager.getHouseId());
                        mProductMediator.getBindHouse("", manager.getUserId(), "1", "-1", getString(R.string.app_code));
                    } else {
                        showToast(msg);
                        hideLoadingView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On unparsable replies the spinner is hidden without any message to the user.
                    hideLoadingView();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are shown as a toast by VolleyErrorUtiles.
                VolleyErrorUtiles.toastError(HouseManageActivity.this, error);
                hideLoadingView();
            }
        });
        RequestQueueUtil.getRequestQueue(this.context).add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the list after returning from BindHouseActivity or
        // HouseAccountActivity.
        mProductMediator.getBindHouse("", manager.getUserId(), "1", "-1", getString(R.string.app_code));
        // Umeng page tracking is started here and ended in onPause under the same page name.
        MobclickAgent.onPageStart(getString(R.string.my_house));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.my_house));
        MobclickAgent.onPause(this);
    }
}
