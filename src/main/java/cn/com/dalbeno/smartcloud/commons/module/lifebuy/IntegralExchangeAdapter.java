/*
 * Binds each point-exchange product to a row showing its image, name, points and, if there is one,
 * an extra cash price. Tapping a row opens the product detail page. Item access, the inflater and
 * the context come from the project's BaseAdapter base class.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.IntegralExchangeProductCut;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class IntegralExchangeAdapter extends BaseAdapter<IntegralExchangeProductCut> {

    public IntegralExchangeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The item is final so that the click listener below can capture the item for this
        // position.
        final IntegralExchangeProductCut item = getItem(position);
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_integral_exchange, null);
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The views are looked up on every call, including for reused rows, so the holder only
        // saves the tag lookup, not the findViewById calls.
        holder.imgView = (RoundedImageView) view.findViewById(R.id.img_ie);
        holder.nameText = (TextView) view.findViewById(R.id.tv_ie_name);
        holder.integralText = (TextView) view.findViewById(R.id.tv_ie_integral);
        holder.moneyText = (TextView) view.findViewById(R.id.tv_ie_money);

        // The image is loaded through the shared ImageLoader singleton with its default options.
        ImageLoader.getInstance().displayImage(item.picurl, holder.imgView);
        holder.nameText.setText(StringUtil.nullString(item.productName));
        // Points are shown as text with a fixed suffix. StringUtil.nullString is applied to the
        // value first.
        holder.integralText.setText(StringUtil.nullString(item.points) + "分");
        // The cash part is hidden when the price is empty, "0" or "0.00". Any other text, for
        // example "12.5", is shown after "+¥", once StringUtil.numberString and subDotTwo have
        // been applied.
        if (TextUtils.isEmpty(item.price) || "0".equals(item.price) || "0.00".equals(item.price)) {
            holder.moneyText.setVisibility(View.GONE);
        } else {
            holder.moneyText.setVisibility(View.VISIBLE);
            holder.moneyText.setText("+" + "¥" + StringUtil.subDotTwo(StringUtil.numberString(item.price)));
        }

        // A new listener is set on each bind, so a reused row opens the product it currently
        // shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs the adapter's context to be an Activity, as it is when
                // IntegralExchangeActivity builds it.
                mContext.startActivity(ProductDetailNewActivity.newIntent((Activity) mContext, item.productId, 2, null));
            }
        });
        return view;
    }

    static class ViewHolder {
        public RoundedImageView imgView;
        public TextView nameText;
        public TextView integralText;
        public TextView moneyText;
    }
}
