package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;

/**
 * 商品详情页"评价"页（参数 productId）。代码中没有商品评价列表的接口（JsonParam.getProductEvaluate
 * 只有参数），所以这一页只显示暂无数据。
 */
public class ProductEvaluateFragment extends BaseFragment {

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_product_evaluate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.view_no_data).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
