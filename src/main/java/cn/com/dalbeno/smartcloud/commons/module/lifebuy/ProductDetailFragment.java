/*
 * Product tab of the product detail screen, showing the image, name, price, chosen size and count,
 * and a sold-out flag. Each setter stores its value and calls showProduct, which draws only once
 * the view exists. onCreateView also calls showProduct, so values set before the view was built
 * still appear. Taps on the size and evaluate rows are forwarded to openSizeUI or openEvaluateUI
 * on the ProductSizeListener.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.RespProduct;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商品详情页"商品"页：图片、名称、价格或积分、规格与数量行（点开规格抽屉）、评价入口
 */
public class ProductDetailFragment extends BaseFragment implements View.OnClickListener {

    private ProductDetailNewActivity.ProductSizeListener mSizeListener;
    private RespProduct mProduct;
    /**
     * The size starts empty and the count starts at "1" until updateProductSize or
     * updateProductCount is called.
     */
    private String mSize = "", mCount = "1";
    private boolean mSellOff;
    /**
     * Null until onCreateView runs, so any setter called earlier only stores its value.
     */
    private View mContentView;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_product_detail;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    public void setProductSizeListener(ProductDetailNewActivity.ProductSizeListener listener) {
        mSizeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = super.onCreateView(inflater, container, savedInstanceState);
        mContentView.findViewById(R.id.layout_product_size).setOnClickListener(this);
        mContentView.findViewById(R.id.layout_product_evaluate).setOnClickListener(this);
        showProduct();
        return mContentView;
    }

    public void setProductInfo(RespProduct product) {
        mProduct = product;
        showProduct();
    }

    public void sellOff(boolean sellOff) {
        mSellOff = sellOff;
        showProduct();
    }

    public void updateProductSize(String size) {
        mSize = size;
        showProduct();
    }

    public void updateProductCount(String count) {
        mCount = count;
        showProduct();
    }

    private void showProduct() {
        // Before the view exists, values are only stored, and onCreateView draws them later.
        if (mContentView == null) {
            return;
        }
        // The sold-out flag is applied before the product check, so it shows even when no product
        // has arrived yet.
        mContentView.findViewById(R.id.txt_sell_off).setVisibility(mSellOff ? View.VISIBLE : View.GONE);
        if (mProduct == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(mProduct.picurl,
                (ImageView) mContentView.findViewById(R.id.img_product), ImageLoaderUtil.picOptions);
        ((TextView) mContentView.findViewById(R.id.txt_product_name)).setText(mProduct.name);
        // Points take priority when they are set and not "0". Points "200" gives the points-price
        // string, while points "0" or empty falls back to groupPrice for a group buy and to price
        // otherwise.
        String price = mProduct.points != null && !mProduct.points.isEmpty() && !"0".equals(mProduct.points)
                ? getString(R.string.product_points_price, mProduct.points)
                : getString(R.string.product_price, mProduct.isGroupBuying() ? mProduct.groupPrice : mProduct.price);
        ((TextView) mContentView.findViewById(R.id.txt_product_price)).setText(price);
        ((TextView) mContentView.findViewById(R.id.txt_product_size)).setText(
                getString(R.string.product_size_count, mSize, mCount));
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps on both rows are ignored.
        if (mSizeListener == null) {
            return;
        }
        if (v.getId() == R.id.layout_product_size) {
            mSizeListener.openSizeUI();
        } else if (v.getId() == R.id.layout_product_evaluate) {
            mSizeListener.openEvaluateUI();
        }
    }
}
