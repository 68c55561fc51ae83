/*
 * Detail tab of the older product screen. Once the activity exists, it requests the product named
 * by the static ProductDetailActivity.productId. From a successful reply it passes only the intro
 * to the inherited introduction view.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.os.Bundle;
import android.os.Message;

import cn.com.dalbeno.smartcloud.commons.entity.RespProduct;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

/**
 * 旧版商品详情页（ProductDetailActivity）的"详情"页：按 ProductDetailActivity.productId 取商品详情，
 * 以 ProductIntroduceFragment 显示其介绍
 */
public class GoodsDetailFragment extends ProductIntroduceFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When offline, no request is made and nothing is shown to the user.
        if (NetSetting.isConn(getActivity())) {
            // The product id is read from a static field, so it must be set before this fragment's
            // activity is created. The comid and user id come from the shared manager.
            new ProductMediator(getActivity(), mUIHandler).getProductDetail(manager.getComid(),
                    ProductDetailActivity.productId, manager.getUserId());
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every other message, including error replies, is ignored here.
        if (msg.what == ProductMediator.MSG_GET_PRODUCT_DETAIL && msg.obj instanceof RespProduct) {
            setProductDetailIntro(((RespProduct) msg.obj).intro);
        }
    }
}
