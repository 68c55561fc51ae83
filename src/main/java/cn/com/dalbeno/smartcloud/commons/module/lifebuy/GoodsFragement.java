/*
 * Goods tab of the older product screen. It requests the product named by the static
 * ProductDetailActivity.productId and passes the whole reply to the inherited
 * ProductDetailFragment display.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.os.Bundle;
import android.os.Message;

import cn.com.dalbeno.smartcloud.commons.entity.RespProduct;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

/**
 * 旧版商品详情页（ProductDetailActivity）的"商品"页：按 ProductDetailActivity.productId 取商品详情，
 * 以 ProductDetailFragment 显示
 */
public class GoodsFragement extends ProductDetailFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When offline, nothing is requested and no message is shown.
        if (NetSetting.isConn(getActivity())) {
            new ProductMediator(getActivity(), mUIHandler).getProductDetail(manager.getComid(),
                    ProductDetailActivity.productId, manager.getUserId());
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ProductMediator.MSG_GET_PRODUCT_DETAIL && msg.obj instanceof RespProduct) {
            // Stores the product and redraws it if the view already exists.
            setProductInfo((RespProduct) msg.obj);
        } else if (msg.what == ProductMediator.MSG_GET_PRODUCT_DETAIL
                || msg.what == ProductMediator.MSG_GET_PRODUCT_DETAIL_E) {
            // Reached for an error reply, or for a success reply whose obj is not a RespProduct;
            // in both cases obj is shown as text.
            showToast(String.valueOf(msg.obj));
        }
    }
}
