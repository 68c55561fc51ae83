package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.ProductEvaluateEntity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页"评价"页：商品的评价列表（参数 productId）
 */
public class ProductEvaluateFragment extends BaseFragment {

    /** 商品评价列表接口（JsonParam.getProductEvaluate 的请求） */
    public static final String PRODUCT_EVALUATE = ApiConst.BASE_URL + "shopOrderCommentsFront/getProductComments?request=";
    private static final int MSG_EVALUATE = 1, MSG_EVALUATE_E = 2;

    private final List<ProductEvaluateEntity> mData = new ArrayList<>();
    private ArrayAdapter<ProductEvaluateEntity> mAdapter;
    private View mNoDataView;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_product_evaluate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView list = (ListView) view.findViewById(R.id.list_evaluate);
        mNoDataView = view.findViewById(R.id.view_no_data);
        mAdapter = new ArrayAdapter<ProductEvaluateEntity>(getActivity(), R.layout.item_product_evaluate, R.id.txt_evaluate_content, mData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ProductEvaluateEntity e = getItem(position);
                ((TextView) row.findViewById(R.id.txt_evaluate_name)).setText(e.name);
                ((TextView) row.findViewById(R.id.txt_evaluate_content)).setText(e.content);
                ((TextView) row.findViewById(R.id.txt_evaluate_date)).setText(e.createDate);
                return row;
            }
        };
        list.setAdapter(mAdapter);
        loadData();
        return view;
    }

    private void loadData() {
        if (!NetSetting.isConn(getActivity())) {
            showToast(R.string.check_net_setting);
            return;
        }
        String url = PRODUCT_EVALUATE + paraRep(DESUtil.encode("YOUR_DES_KEY",
                JsonParam.getProductEvaluate("", getArguments().getString("productId"), manager.getComid(), 1, "20")));
        RequestQueueUtil.getRequestQueue(getActivity()).add(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject o = new JSONObject(DESUtil.decode("YOUR_DES_KEY", s));
                            if ("00".equals(o.optString("code"))) {
                                mUIHandler.obtainMessage(MSG_EVALUATE, JSON.parseArray(
                                        o.optJSONArray("data") == null ? "[]" : o.optJSONArray("data").toString(),
                                        ProductEvaluateEntity.class)).sendToTarget();
                            } else {
                                mUIHandler.obtainMessage(MSG_EVALUATE_E, o.optString("msg")).sendToTarget();
                            }
                        } catch (Exception e) {
                            mUIHandler.obtainMessage(MSG_EVALUATE_E, getString(R.string.server_error)).sendToTarget();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mUIHandler.obtainMessage(MSG_EVALUATE_E, getString(R.string.server_error)).sendToTarget();
                    }
                }));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == MSG_EVALUATE) {
            mData.clear();
            mData.addAll((List<ProductEvaluateEntity>) msg.obj);
            mAdapter.notifyDataSetChanged();
            mNoDataView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (msg.what == MSG_EVALUATE_E) {
            showToast(String.valueOf(msg.obj));
        }
    }
}
