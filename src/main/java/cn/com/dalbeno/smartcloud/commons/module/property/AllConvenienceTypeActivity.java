/*
 * Shows every convenience-hotline category in a grid and opens the hotline list for the tapped
 * category. init wires the views and calls data, which checks connectivity before
 * getConvenienceType sends a Volley GET with DES-encoded parameters. The reply is DES-decoded and
 * parsed. On code "00" the shared listConvenienceType is refilled and message 100 makes
 * handleMessage attach a fresh adapter. Any other code shows the no-data view, while a parse or
 * network failure shows the reload view, whose text runs data again.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ConvenienceTypeEntity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.MyGridView;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部类别
 */
public class AllConvenienceTypeActivity extends BaseActivity{
    private MyGridView gridConvenienceType;
    private ConvenienceTypeAdapter conveniencetypeadapter;
    private List<ConvenienceTypeEntity> listConvenienceType;
    private TextView txtReload;
    private RelativeLayout nodataView;
    private RelativeLayout reloadView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_allconveniencetype;
    }


    @Override
    public void handleMessage(Message msg) {
        // Case 100 is posted only from the success branch of getConvenienceType, after
        // listConvenienceType has been refilled. A new adapter is built each time instead of
        // updating the old one.
        switch (msg.what){
            case 100:
                hideLoadingView();
                conveniencetypeadapter=new ConvenienceTypeAdapter(this,listConvenienceType,"alltype");
                gridConvenienceType.setAdapter(conveniencetypeadapter);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initNavigationBack("便民热线");
        // onCreate runs init once per instance, so the list exists before the click listener or
        // the request callbacks touch it. Every adapter made here is given this same list object.
        if (listConvenienceType == null) {
            listConvenienceType = new ArrayList<>();
        }

        gridConvenienceType = (MyGridView) super.findViewById(R.id.grid_convenience_type);
        gridConvenienceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(AllConvenienceTypeActivity.this, ConveniencetListActivity.class);
                intent.putExtra("id",listConvenienceType.get(position).getHotlineid());
                intent.putExtra("name",listConvenienceType.get(position).getName());
                startActivity(intent);
            }
        });
        nodataView = (RelativeLayout) super.findViewById(R.id.view_no_data);
        reloadView = (RelativeLayout) super.findViewById(R.id.view_reload);
        txtReload = (TextView) super.findViewById(R.id.tv_reload);
        txtReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying goes through data again, so the connectivity check and reload-view
                // handling repeat.
                data();

            }
        });

        data();
    }

    private void getConvenienceType() {
        showLoadingView();
        // The request queue is inherited and is built lazily by que when it does not exist yet.
        if (super.queue == null) {
            que();
        }
        // The parameters are built by JsonParam, DES-encoded and passed through paraRep before
        // being appended to the endpoint constant.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.CONVENIENCE_TYPE + paraRep(DESUtil.encode("YOUR_DES_KEY",
                JsonParam.getConvenienceType(manager.getComid(), getString(R.string.app_id), manager.getUserId(),"0","",""))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // objectData, code, msg and arrayObjectData are inherited fields, not
                        // locals.
                        String des = DESUtil.decode("YOUR_DES_KEY", response);
                        try {
                            objectData = new JSONObject(des);
                            code = objectData.get("code").toString();
                            msg = objectData.get("msg").toString();
                            // Only code "00" counts as success. Old entries are cleared before the
                            // new ones are added, so a reload never duplicates categories.
                            if (code.equals("00")) {
                                reloadView.setVisibility(View.GONE);
                                nodataView.setVisibility(View.GONE);
                                listConvenienceType.clear();
                                arrayObjectData = objectData.getJSONArray("data");
                                List<ConvenienceTypeEntity> data = JSON.parseArray(arrayObjectData.toString(), ConvenienceTypeEntity.class);
                                listConvenienceType.addAll(data);
                                mUIHandler.sendEmptyMessage(100);
                            } else {
                                hideLoadingView();
                                reloadView.setVisibility(View.GONE);
                                nodataView.setVisibility(View.VISIBLE);
                                listConvenienceType.clear();
                                // With no adapter yet, one is created over the now-empty list;
                                // otherwise the existing adapter receives the empty list. Either
                                // way the grid ends up empty.
                                if (conveniencetypeadapter == null) {
                                    conveniencetypeadapter = new ConvenienceTypeAdapter(AllConvenienceTypeActivity.this, listConvenienceType,"alltype");
                                    gridConvenienceType.setAdapter(conveniencetypeadapter);
                                } else {
                                    conveniencetypeadapter.updateListView(listConvenienceType);
                                }

                            }
                        } catch (Exception e) {
                            // Any exception lands here, including a missing "code", "msg" or
                            // "data" key or a decoded body that is not JSON. The list keeps its
                            // previous contents.
                            e.printStackTrace();
                            hideLoadingView();
                            reloadView.setVisibility(View.VISIBLE);
                            nodataView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley failure shows a toast, offers reload and empties the grid the same way
                // as the non-"00" branch.
                hideLoadingView();
                VolleyErrorUtiles.toastError(AllConvenienceTypeActivity.this, error);
                reloadView.setVisibility(View.VISIBLE);
                nodataView.setVisibility(View.GONE);
                listConvenienceType.clear();
                if (conveniencetypeadapter == null) {
                    conveniencetypeadapter = new ConvenienceTypeAdapter(AllConvenienceTypeActivity.this, listConvenienceType,"alltype");
                    gridConvenienceType.setAdapter(conveniencetypeadapter);
                } else {
                    conveniencetypeadapter.updateListView(listConvenienceType);
                }

            }
        });
        queue.add(stringRequest);
    }

    private void data() {
        // Without a connection no request is made; only a toast and the reload view appear.
        if (NetSetting.isConn(this)) {
            reloadView.setVisibility(View.GONE);
            getConvenienceType();
        } else {
            showToast(R.string.check_net_setting);
            reloadView.setVisibility(View.VISIBLE);
        }
    }

}
