/*
 * Lists a product's questions along with the merchant's replies and their dates. onCreateView
 * builds an ArrayAdapter over mData and, when the network is up, shows the loading view and asks
 * ProductMediator for the list using the user id and the "product_id" argument. The mediator
 * answers through mUIHandler. handleMessage then hides the loading view and either replaces mData
 * and toggles the empty view, or toasts the error object.
 */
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
import cn.com.dalbeno.smartcloud.commons.entity.ProductQuestionEntity;
import cn.com.dalbeno.smartcloud.commons.entity.RespProdctQuestionList;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 微预约商品的咨询列表（问题与商家回复），参数 product_id
 */
public class ProductQuestionsListFrag extends BaseFragment {

    /**
     * The adapter's backing list. handleMessage changes it in place, so the adapter sees the new
     * rows after notifyDataSetChanged.
     */
    private final List<ProductQuestionEntity> mData = new ArrayList<>();
    private ArrayAdapter<ProductQuestionEntity> mAdapter;
    private View mNoDataView;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_product_questions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView list = (ListView) view.findViewById(R.id.list_questions);
        mNoDataView = view.findViewById(R.id.view_no_data);
        // The layout and txt_question ids let ArrayAdapter inflate and fill a row from toString(),
        // and getView then overwrites the three text fields.
        mAdapter = new ArrayAdapter<ProductQuestionEntity>(getActivity(), R.layout.item_product_question, R.id.txt_question, mData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and sets txt_question from toString(),
                // and that text is replaced just below.
                View row = super.getView(position, convertView, parent);
                ProductQuestionEntity q = getItem(position);
                ((TextView) row.findViewById(R.id.txt_question)).setText(q.chatContents);
                ((TextView) row.findViewById(R.id.txt_question_reply)).setText(q.chatContentsReply);
                ((TextView) row.findViewById(R.id.txt_question_date)).setText(q.createDate);
                return row;
            }
        };
        list.setAdapter(mAdapter);
        if (NetSetting.isConn(getActivity())) {
            showActivityLoadingView();
            // The request is sent once per view creation, with "1" and "1" as the last two
            // arguments. No further page is requested.
            new ProductMediator(getActivity(), mUIHandler).getBusinessmanReplyList(manager.getUserId(),
                    getArguments().getString("product_id"), "1", "1");
        } else {
            // When offline, only a toast appears. mData stays empty and the no-data view keeps its
            // visibility from the layout.
            showToast(R.string.check_net_setting);
        }
        return view;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading view is hidden for every message, including ones this fragment does not
        // handle.
        hideActivityLoadingView();
        if (msg.what == ProductMediator.MSG_BUSINESSMAN_LIST) {
            // mData is cleared even when the reply carries no data, so a null data list shows the
            // empty view.
            mData.clear();
            if (msg.obj instanceof RespProdctQuestionList && ((RespProdctQuestionList) msg.obj).data != null) {
                mData.addAll(((RespProdctQuestionList) msg.obj).data);
            }
            mAdapter.notifyDataSetChanged();
            mNoDataView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (msg.what == ProductMediator.MSG_BUSINESSMAN_LIST_E) {
            // String.valueOf turns a null obj into the text "null" rather than throwing.
            showToast(String.valueOf(msg.obj));
        }
    }
}
