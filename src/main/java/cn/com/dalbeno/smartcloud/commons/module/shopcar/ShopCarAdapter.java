/*
 * Draws the shopping-cart rows and forwards what the user does in them to the host screen. Check
 * states live in a map keyed by list position; the host can read or replace it, and getView
 * reflects it. Taps on the check box and on the plus or minus buttons go to onClick, which reads
 * the row position from the view tag and calls the check or quantity listener; both must be set
 * through their setters before the user taps. A tap on the quantity text calls countModifyListener
 * and then opens ShopCarDialogActivity. Sold-out rows block the quantity buttons, and their check
 * box works only in edit mode.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.CarProduct;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 购物车adapter
 */
public class ShopCarAdapter extends BaseAdapter<CarProduct> implements View.OnClickListener {

    public static final String TAG = ShopCarAdapter.class.getSimpleName();
    /** 选中的条目存放集合 */
    private HashMap<Integer, Boolean> isChecked = new HashMap<>();


    /**
     * Called directly from onClick, so it must be set before any check box is tapped.
     */
    private OnCkeckedChangedListener listener;
    /**
     * Gets plus and minus taps; it must be set before any row is shown, since onClick calls it
     * directly.
     */
    private OnSubAddListener ASlistener;
    /**
     * When true, sold-out rows keep their check box enabled and their stored checked state; when
     * false, they are shown unchecked and locked.
     */
    private boolean isEdit;

    /**
     * 获取选中状态集合
     */
    public HashMap<Integer, Boolean> getIsChecked() {
        // Returns the live map, so changes the caller makes show up the next time the rows are
        // drawn.
        return isChecked;
    }

    /**
     * Keys are list positions; a null map is allowed, because getView then shows every box
     * unchecked.
     */
    public void setIsChecked(HashMap<Integer, Boolean> isChecked) {
        this.isChecked = isChecked;
    }

    public void setSellOutCheck(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * A new row is inflated only when no recycled view is given, and its holder is kept in the
     * view tag. Every visible property below is set on each call, because a recycled view still
     * carries the state of the item it showed last.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CarProduct item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shop_car, null);
            viewHolder = new ViewHolder();
            viewHolder.actLay = (LinearLayout) convertView
                    .findViewById(R.id.lay_car_act);
            viewHolder.act = (TextView) convertView
                    .findViewById(R.id.tv_sc_yh);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_shop_car);
            viewHolder.img = (RoundedImageView) convertView
                    .findViewById(R.id.img_sc);

            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.tv_sc_name);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.tv_sc_gg);
            viewHolder.money = (TextView) convertView
                    .findViewById(R.id.tv_sc_jg);
            viewHolder.sub = (TextView) convertView
                    .findViewById(R.id.tv_sc_sub);
            viewHolder.count = (TextView) convertView
                    .findViewById(R.id.edt_sc_count);
            viewHolder.add = (TextView) convertView
                    .findViewById(R.id.tv_sc_add);
            viewHolder.momeySum = (TextView) convertView
                    .findViewById(R.id.tv_sc_xj);
            viewHolder.out = (TextView) convertView.findViewById(R.id.tv_sc_wh);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null or empty rule hides the promotion bar; both branches are needed so a recycled row
        // does not keep another item's promotion.
        if (TextUtils.isEmpty(item.rule)) {
            viewHolder.actLay.setVisibility(View.GONE);
        } else {
            viewHolder.actLay.setVisibility(View.VISIBLE);
            viewHolder.act.setText(item.rule);
        }

        viewHolder.name.setText(Html.fromHtml(StringUtil.nullString(item.name)));

        viewHolder.content
                .setText(Html.fromHtml(StringUtil.nullString(item.spec)));

        viewHolder.money.setText("¥" + StringUtil.subDotTwo(item.price));

        viewHolder.count.setText(item.countnum);
        // The subtotal is price times quantity as floats; for example, price "12.5" and countnum
        // "3" give 37.5, which goes to subDotTwo as "37.5". Both strings must parse as numbers, or
        // parseFloat throws.
        Float sum = Float.parseFloat(item.price)
                * Float.parseFloat(item.countnum);
        viewHolder.momeySum.setText("小计:¥"
                + StringUtil.subDotTwo(sum + ""));

        ImageLoader.getInstance().displayImage(item.picurl,
                viewHolder.img);

        /* 点击数量弹出修改数量的对话框 */
        viewHolder.count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is told before the quantity dialog opens. COUNT is passed
                // on unchanged.
                countModifyListener.onMallCountModify();
                // mContext is cast to Activity, so the adapter must be built with an Activity
                // context; the item is looked up by the position captured when the row was bound.
                mContext.startActivity(ShopCarDialogActivity.newIntent(
                        (Activity) mContext, getItem(position), ShopCarDialogActivity.COUNT));
            }
        });
        // Both buttons are first reset to their normal styling, because the recycled row may have
        // shown an item at a quantity limit.
        viewHolder.add
                .setTextColor(mContext.getResources().getColor(R.color.gray_text));
        viewHolder.add.setClickable(true);
        viewHolder.add.setBackgroundResource(R.drawable.sel_shop_car_add);

        viewHolder.sub
                .setTextColor(mContext.getResources().getColor(R.color.gray_text));
        viewHolder.sub.setClickable(true);
        viewHolder.sub.setBackgroundResource(R.drawable.sel_shop_car_sub);

        // A quantity of exactly "1" styles the minus button as disabled with the gray left-corner
        // shape; countnum must be non-null for this equals call.
        if (item.countnum.equals("1")) {
            viewHolder.sub.setTextColor(mContext.getResources().getColor(
                    R.color.gray_hint_dark));
            viewHolder.sub.setClickable(false);
            viewHolder.sub.setBackgroundResource(R.drawable.shape_corner_gray_left);
        } else {
            viewHolder.sub
                    .setTextColor(mContext.getResources().getColor(R.color.gray_text));
            viewHolder.sub.setClickable(true);
            viewHolder.sub.setBackgroundResource(R.drawable.sel_shop_car_sub);
        }
        // Only the exact string "999" styles the plus button as disabled; any other value keeps
        // the normal style.
        if (item.countnum.equals("999")) {
            viewHolder.add.setTextColor(mContext.getResources().getColor(
                    R.color.gray_hint_dark));
            viewHolder.add.setClickable(false);
            viewHolder.add
                    .setBackgroundResource(R.drawable.shape_corner_gray_right);
        } else {
            viewHolder.add.setClickable(true);
            viewHolder.add.setBackgroundResource(R.drawable.sel_shop_car_add);
        }
        // 注册监听
        viewHolder.sub.setTag(position);
        // Each button and the check box hold their current position in the tag, reset on every
        // bind because a recycled view may have shown another row before; onClick reads it back.
        viewHolder.sub.setOnClickListener(this);
        viewHolder.add.setTag(position);
        viewHolder.add.setOnClickListener(this);

        // A null map or a missing key shows the box as unchecked.
        if (getIsChecked() != null
                && getIsChecked().get(position) != null) {
            viewHolder.checkBox
                    .setChecked(getIsChecked().get(position));
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.checkBox.setTag(position);
        viewHolder.checkBox.setOnClickListener(this);

        // sellout must be non-null; only the value SELL_OUT ("1") shows the sold-out mark.
        viewHolder.out.setVisibility(item.sellout.equals(SELL_OUT)
                ? View.VISIBLE : View.GONE);


        // Re-enabled first so a recycled row that showed a sold-out item becomes usable again.
        viewHolder.add.setEnabled(true);
        viewHolder.sub.setEnabled(true);
        viewHolder.checkBox.setEnabled(true);
        // For a sold-out item the quantity buttons are disabled, and a disabled view does not
        // deliver clicks. The check box is usable only while isEdit is true, and outside edit mode
        // it is shown unchecked without changing the map.
        if (item.sellout.equals(SELL_OUT)) {
            viewHolder.add.setEnabled(false);
            viewHolder.sub.setEnabled(false);
            viewHolder.checkBox.setEnabled(isEdit);
            if (!isEdit) {
                viewHolder.checkBox.setChecked(false);
            }

            convertView
                    .setBackgroundResource(R.color.product_sell_out);
        } else {
            convertView
                    .setBackgroundResource(R.drawable.sel_item_bg_color);
        }

        return convertView;
    }

    /**
     * Dispatches by view id. CompoundButton toggles before its click listener runs, so isChecked()
     * is already the new state; for example, tapping an unchecked box at position 2 calls
     * onCheckChanged(2, box, true).
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.cb_shop_car) {
            CheckBox checkBox = (CheckBox) v;
            if (checkBox != null) {
                listener.onCheckChanged((Integer) checkBox.getTag(),
                        checkBox,
                        checkBox.isChecked());
            }
        } else if (id == R.id.tv_sc_sub) {
            TextView sub = (TextView) v;
            // Minus reports isAdd false and plus reports true; changing the quantity is left to
            // the listener.
            ASlistener.onSubAdd((Integer) sub.getTag(), false);
        } else if (id == R.id.tv_sc_add) {
            TextView add = (TextView) v;
            ASlistener.onSubAdd((Integer) add.getTag(), true);
        }
    }

    /** 增加接口 用来控制界面 */
    public interface OnCkeckedChangedListener {

        /**
         * Receives the row position, the check box itself and its new checked state.
         */
        void onCheckChanged(int position, CheckBox cb,
                            boolean isChecked);
    }

    public void setCheckListener(OnCkeckedChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSubAddListener {

        /**
         * isAdd is true for the plus button and false for the minus button.
         */
        void onSubAdd(int position, boolean isAdd);
    }

    public void setAddListener(OnSubAddListener listener) {
        this.ASlistener = listener;
    }

    static class ViewHolder {
        LinearLayout actLay;
        /** 优惠文本 */
        TextView act;
        /** 选择框 */
        CheckBox checkBox;
        /** 商品图片 */
        RoundedImageView img;
        /** 商品名称 */
        TextView name;
        /** 规格 */
        TextView content;
        /** 商品单价 */
        TextView money;
        /** 减号 */
        TextView sub;
        /** 购物车数量 */
        TextView count;
        /** 加号 */
        TextView add;
        /** 小计 */
        TextView momeySum;
        /** 售空标记 */
        TextView out;
    }
    /** 售空的标志位 */
    public static final String SELL_OUT = "1";

    /**
     * Called each time a row's quantity text is tapped, just before the quantity dialog opens.
     */
    public interface onMallCountModifyListener {

        void onMallCountModify();
    }

    private onMallCountModifyListener countModifyListener;

    /**
     * The quantity tap calls countModifyListener without a null check, so a non-null listener must
     * be passed here.
     */
    public ShopCarAdapter(Context context, onMallCountModifyListener countModifyListener) {
        super(context);
        this.countModifyListener = countModifyListener;
    }
}
