/*
 * Size drawer for a product, showing its picture, name and price from the arguments, a grid of
 * sizes, and a count that the plus and minus buttons keep between 1 and 999. Each change to the
 * size or count is reported at once to the ChooseProductSizeListener. Confirm passes the chosen
 * size and count to addToShopCar. Build the fragment with newInstance so the arguments exist, and
 * set the listener and any preselected size before the view is created.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品规格抽屉：选规格、加减数量（1..999），确定后加入购物车
 */
public class ProductDetailSizeChooseFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_PIC = "pic", KEY_NAME = "name", KEY_PRICE = "price", KEY_SIZES = "sizes",
            KEY_PAGE_TYPE = "page_type", KEY_GROUP_BUYING = "group_buying";
    /**
     * Upper bound for the count; the lower bound of 1 is enforced in onClick.
     */
    private static final int MAX_COUNT = 999;

    private ChooseProductSizeListener mListener;
    private ArrayList<String> mSizes;
    /**
     * An empty string means no size is chosen; setSlectItem can preselect one before the view is
     * built.
     */
    private String mSelectItem = "";
    private int mCount = 1;
    private TextView mCountTxt, mSizeTxt;

    /**
     * Values go into the arguments bundle so they are kept when the fragment is re-created.
     */
    public static ProductDetailSizeChooseFragment newInstance(String pic, String name, String price,
                                                              ArrayList<String> sizes, int pageType, boolean groupBuying) {
        ProductDetailSizeChooseFragment fragment = new ProductDetailSizeChooseFragment();
        Bundle b = new Bundle();
        b.putString(KEY_PIC, pic);
        b.putString(KEY_NAME, name);
        b.putString(KEY_PRICE, price);
        b.putStringArrayList(KEY_SIZES, sizes);
        b.putInt(KEY_PAGE_TYPE, pageType);
        b.putBoolean(KEY_GROUP_BUYING, groupBuying);
        fragment.setArguments(b);
        return fragment;
    }

    public void setSlectItem(String item) {
        mSelectItem = item;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public ProductDetailSizeChooseFragment setSizeListener(ChooseProductSizeListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_product_size_choose;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle b = getArguments();
        mSizes = b.getStringArrayList(KEY_SIZES);
        // A missing size list is replaced by an empty one, so the grid and the confirm check can
        // still call methods on it.
        if (mSizes == null) {
            mSizes = new ArrayList<>();
        }
        ImageLoader.getInstance().displayImage(b.getString(KEY_PIC), (ImageView) view.findViewById(R.id.img_size_product),
                ImageLoaderUtil.picOptions);
        ((TextView) view.findViewById(R.id.txt_size_name)).setText(b.getString(KEY_NAME));
        ((TextView) view.findViewById(R.id.txt_size_price)).setText(getString(R.string.product_price, b.getString(KEY_PRICE)));
        mSizeTxt = (TextView) view.findViewById(R.id.txt_size_selected);
        mCountTxt = (TextView) view.findViewById(R.id.txt_size_count);
        GridView grid = (GridView) view.findViewById(R.id.grid_size);
        // The grid shows the same list object that taps index into, so a position maps directly to
        // a size.
        grid.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_product_size, R.id.txt_product_size_item, mSizes));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Choosing a size redraws the labels and reports the size at once, before any
                // confirm.
                mSelectItem = mSizes.get(position);
                showState();
                if (mListener != null) {
                    mListener.changeSize(mSelectItem);
                }
            }
        });
        view.findViewById(R.id.btn_size_sub).setOnClickListener(this);
        view.findViewById(R.id.btn_size_add).setOnClickListener(this);
        view.findViewById(R.id.btn_size_confirm).setOnClickListener(this);
        // Draws the initial state: any preselected size and the current mCount, which is 1 on a
        // new fragment.
        showState();
        return view;
    }

    private void showState() {
        mSizeTxt.setText(mSelectItem);
        mCountTxt.setText(String.valueOf(mCount));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_size_sub || id == R.id.btn_size_add) {
            // The new count is checked before it is stored. At 1, minus gives 0 and is dropped; at
            // 999, plus gives 1000 and is dropped; in both cases nothing is redrawn or reported.
            int count = id == R.id.btn_size_sub ? mCount - 1 : mCount + 1;
            if (count >= 1 && count <= MAX_COUNT) {
                mCount = count;
                showState();
                if (mListener != null) {
                    mListener.changeCount(String.valueOf(mCount));
                }
            }
        } else if (id == R.id.btn_size_confirm) {
            // A size is required only when there are sizes to choose from; with an empty list,
            // confirm goes ahead with an empty size string.
            if (mSelectItem.isEmpty() && !mSizes.isEmpty()) {
                showToast(R.string.product_choose_size);
                return;
            }
            if (mListener != null) {
                // The count is sent as a string, for example "3" after two taps on plus from the
                // start.
                mListener.addToShopCar(mSelectItem, String.valueOf(mCount));
            }
        }
    }
}
