/*
 * Shows a product's evaluations in a pull-to-refresh list, one page at a time. onCreateView reads
 * productId, wires up the list and calls getEvaluate for page 1. onRefresh resets pageNo to 1 and
 * onLoadMore increments it, and both then call getEvaluate again. getEvaluate sends a Volley GET
 * whose parameters are DES-encoded and decodes the reply with the same key. On code "00" it
 * records totalPages and passes the parsed entities to mUIHandler as OK, and handleMessage
 * replaces the rows for page 1 and appends them for later pages. pageNo and totalPages are shared
 * by the request callbacks and handleMessage.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.ProductEvaluateEntity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 商品详情页"评价"页（参数 productId）：商品的评价列表，分页读取（JsonParam.getProductEvaluate）。
 */
public class ProductEvaluateFragment extends BaseFragment implements PullRefreshListView.PullRefreshListener {
    /**
     * The same key encodes the request parameters and decodes the response body.
     */
    private static final String DES_KEY = "YOUR_DES_KEY";
    /**
     * Passed as a string because the parameter builder takes the page size in that form.
     */
    private static final String PAGE_SIZE = "10";
    /** 全部评价 */
    private static final String TYPE_ALL = "0";

    private PullRefreshListView listEvaluate;
    private View noDataView;
    private EvaluateListAdapter adapter;
    private String productId;
    /**
     * The 1-based page of the request in flight, which handleMessage reads to decide between
     * replacing and appending rows.
     */
    private int pageNo = 1;
    /**
     * Comes from the last successful reply. Until a reply arrives it is 0, which keeps load more
     * off.
     */
    private int totalPages;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_product_evaluate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment must be created with arguments that hold "productId", because
        // getArguments() is dereferenced here with no check.
        productId = getArguments().getString("productId");
        noDataView = view.findViewById(R.id.view_no_data);
        listEvaluate = (PullRefreshListView) view.findViewById(R.id.list_evaluate);
        listEvaluate.setPullRefreshListener(this);
        listEvaluate.setCanRefresh(true);
        // Load more starts disabled. handleMessage turns it on only when a reply reports more
        // pages than the current one.
        listEvaluate.setCanLoadMore(false);
        adapter = new EvaluateListAdapter();
        listEvaluate.setAdapter(adapter);
        getEvaluate();
        return view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == OK) {
            // Page 1 comes from the first load or a pull refresh, so the old rows are dropped
            // before the new ones are added.
            if (pageNo == 1) {
                adapter.clearData();
            }
            adapter.addAllDataAndNorify((List<ProductEvaluateEntity>) msg.obj);
            listEvaluate.onRefreshComplete();
            listEvaluate.onLoadMoreComplete();
            // For example, with totalPages 3, after page 2 the check 2 < 3 keeps load more on, and
            // after page 3 it switches it off.
            listEvaluate.setCanLoadMore(pageNo < totalPages);
            // The empty view depends on the total row count after the merge, not on the size of
            // this page.
            noDataView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        getEvaluate();
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        getEvaluate();
    }

    private void getEvaluate() {
        // The JSON parameters (type all, product, company id, page, size) are DES-encoded and
        // passed through paraRep, then appended to the endpoint URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.PRODUCT_EVALUATE + paraRep(DESUtil.encode(DES_KEY,
                JsonParam.getProductEvaluate(TYPE_ALL, productId, manager.getComid(), pageNo, PAGE_SIZE))), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The response body is DES text and must be decoded before it can be parsed as
                // JSON.
                String des = DESUtil.decode(DES_KEY, s);
                try {
                    objectData = new JSONObject(des);
                    // objectData, code, msg and arrayObjectData are not declared in this class, so
                    // they are fields inherited from BaseFragment.
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    // Only "00" counts as success. Any other code shows the server's msg and stops
                    // both indicators, leaving the rows unchanged.
                    if (code.equals("00")) {
                        // optInt yields 0 when "totalPages" is absent, which leaves load more
                        // disabled.
                        totalPages = objectData.optInt("totalPages");
                        arrayObjectData = objectData.getJSONArray("data");
                        // Parsing happens in the callback, and the list reaches the adapter only
                        // through the handler, so handleMessage is where rows change.
                        Message message = mUIHandler.obtainMessage(OK);
                        message.obj = JSON.parseArray(arrayObjectData.toString(), ProductEvaluateEntity.class);
                        mUIHandler.sendMessage(message);
                    } else {
                        showToast(msg);
                        listEvaluate.onRefreshComplete();
                        listEvaluate.onLoadMoreComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed decode or a missing "code", "msg" or "data" lands here, and only
                    // the refresh and load-more indicators are stopped.
                    listEvaluate.onRefreshComplete();
                    listEvaluate.onLoadMoreComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyErrorUtiles.toastError(context, volleyError);
                // A network failure during load more undoes the increment made in onLoadMore, so
                // the next attempt requests the same page. Page 1 stays at 1.
                if (pageNo > 1) {
                    pageNo--;
                }
                listEvaluate.onRefreshComplete();
                listEvaluate.onLoadMoreComplete();
            }
        });
        // Sets a 10-second timeout, no retries and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }

    /** 一行一条评价：评价人与评分，内容与日期 */
    private class EvaluateListAdapter extends BaseAdapter<ProductEvaluateEntity> {

        /**
         * BaseAdapter is built with the fragment's context and supplies mInflater and the item
         * list used by getView.
         */
        EvaluateListAdapter() {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // Fills the two-line platform row. For example, name "A" with score 5 gives "A  5分" on
            // the first line and the content and date on the second.
            ProductEvaluateEntity item = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.name + "  " + item.score + "分");
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.content + "\n" + item.createDate);
            return convertView;
        }
    }
}
