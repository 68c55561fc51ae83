/*
 * Shows a dialog-style screen for one cart product, opened through newIntent with the product and
 * a mode that picks either the option panel or the quantity stepper. The quantity field starts
 * from the product's countnum. A text watcher resets the minus, plus and confirm controls each
 * time the text changes. The minus and plus handlers parse the current text, step it and write it
 * back, which runs the watcher again. Each choice posts a ShopCarEvent tagged "exc", "collect" or
 * "del" with the product on the default EventBus, then finishes.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.CarProduct;
import cn.com.dalbeno.smartcloud.commons.entity.ShopCarEvent;

import de.greenrobot.event.EventBus;

/**
 * 购物车功能选择
 */
public class ShopCarDialogActivity extends Activity {

    /* 加减 */
    public static final int MIN_NUM = 1;
    /**
     * Bounds of the quantity stepper.
     */
    public static final int MAX_NUM = 999;


    /* 数量 / 选项 */
    public static final int OPTION = 1024;
    /**
     * OPTION and COUNT are the two values of the KEY_FROM extra that init acts on.
     */
    public static final int COUNT = 1025;

    /* Intent extra keys */
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_FROM = "from";

    // option
    LinearLayout optionLay;
    // 数量
    LinearLayout countLay;
    EditText countView;
    TextView subView;
    TextView addView;
    Button confirmBtn;

    private CarProduct product;

    private int counts;
    private int from;

    /**
     * init reads both extras back under these same keys.
     */
    public static Intent newIntent(Activity context, CarProduct product, int from){
        Intent intent = new Intent(context, ShopCarDialogActivity.class);
        intent.putExtra(KEY_PRODUCT, product);
        intent.putExtra(KEY_FROM, from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop_car);
        init();
    }

    private void init(){
        // option ---------------------------------------------------------------------------------
        optionLay = (LinearLayout) findViewById(R.id.lay_sc_option);
        // count ---------------------------------------------------------------------------------
        countLay = (LinearLayout) findViewById(R.id.lay_sc_count);
        countView = (EditText) findViewById(R.id.edt_sc_count);
        subView = (TextView) findViewById(R.id.tv_sc_sub);
        addView = (TextView) findViewById(R.id.tv_sc_add);
        confirmBtn = (Button) findViewById(R.id.btn_sc_count_confirm);

        Intent intent = getIntent();
        product = (CarProduct)intent.getSerializableExtra(KEY_PRODUCT);
        from = intent.getIntExtra(KEY_FROM, 0);
        // Surrounding spaces are trimmed before parsing, so " 3 " gives 3.
        counts = Integer.parseInt(product.countnum.trim());
        switch (from){
            case OPTION:
                // 选项
                countLay.setVisibility(View.GONE);
                optionLay.setVisibility(View.VISIBLE);
                break;
            case COUNT:
                // 数量
                countLay.setVisibility(View.VISIBLE);
                optionLay.setVisibility(View.GONE);
                break;
            // A missing KEY_FROM extra reads as 0 and lands here; finish() only requests closing,
            // so the rest of init still runs.
            default:
                finish();
                break;

        }

        // The text is set before the watcher is attached, so the button states below are set by
        // hand rather than by the watcher.
        setCounView();
        Editable editable = countView.getText();
        // Puts the cursor after the last digit, e.g. at position 2 for "12".
        Selection.setSelection(editable, editable.length());

        // Both controls start enabled, and each is disabled only at its own bound, 1 for minus and
        // 999 for plus.
        setSub(true);
        setAdd(true);
        if (counts == MIN_NUM) {
            setSub(false);
        }
        if (counts == MAX_NUM) {
            setAdd(false);
        }

        // The watcher also fires on programmatic setText, so onSCSub and onSCAdd get their button
        // states refreshed through it.
        countView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables all three controls, so confirm cannot store an empty
                // quantity.
                if (s.toString().trim().length() == 0) {
                    setSub(false);
                    setAdd(false);
                    setConfirm(false);
                } else {
                    // Only the exact values 0, 1 and 999 get special states; any other number,
                    // e.g. 5, enables all three controls.
                    if (Integer.parseInt(s.toString().trim()) == 0) {
                        setSub(false);
                        setAdd(true);
                        setConfirm(false);
                    } else if (Integer.parseInt(s.toString().trim()) == MIN_NUM) {
                        setSub(false);
                        setAdd(true);
                        setConfirm(true);
                    } else if (Integer.parseInt(s.toString().trim()) == MAX_NUM) {
                        setSub(true);
                        setAdd(false);
                        setConfirm(true);
                    } else {
                        setSub(true);
                        setAdd(true);
                        setConfirm(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Turns counts into decimal text; once the watcher is attached, this also updates the buttons.
     */
    private void setCounView() {
        countView.setText(counts + "");
    }

     // 减
    private void setSub(boolean can) {
        // The disabled look uses a gray color and the gray left-corner shape, and
        // setClickable(false) stops the view from reacting to taps.
        if (can) {
            subView.setTextColor(getResources().getColor(R.color.black_text));
            subView.setBackgroundResource(R.drawable.sel_shop_car_sub);
            subView.setClickable(true);
        } else {
            subView.setTextColor(getResources().getColor(R.color.gray_hint_dark));
            subView.setBackgroundResource(R.drawable.shape_corner_gray_left);
            subView.setClickable(false);
        }
    }

    //  加
    private void setAdd(boolean can) {
        if (can) {
            addView.setTextColor(getResources().getColor(R.color.black_text));
            addView.setBackgroundResource(R.drawable.sel_shop_car_add);
            addView.setClickable(true);
        } else {
            addView.setTextColor(getResources().getColor(R.color.gray_hint_dark));
            addView.setBackgroundResource(R.drawable.shape_corner_gray_right);
            addView.setClickable(false);
        }
    }

    //  确定
    private void setConfirm(boolean can) {
        // Confirm has no color change, only its background and clickability.
        if (can) {
            confirmBtn.setBackgroundResource(R.drawable.sel_btn_red);
            confirmBtn.setClickable(true);
        } else {
            confirmBtn.setBackgroundResource(R.drawable.shape_btn_pressed);
            confirmBtn.setClickable(false);
        }
    }


    /**
     * Reads the field rather than counts, so hand-typed edits are stepped too, e.g. "5" becomes 4;
     * empty text is left alone.
     */
    public void onSCSub(View view){
        String c = countView.getText().toString().trim();
        if (!TextUtils.isEmpty(c)){
            counts = Integer.parseInt(c);
            counts--;
            setCounView();
        }
    }

    public void onSCAdd(View view){
        String c = countView.getText().toString().trim();
        if (!TextUtils.isEmpty(c)){
            counts = Integer.parseInt(c);
            counts++;
            setCounView();
        }
    }

    public void onSCCancel(View view){
        finish();
    }

    //  确定 [变更数量]
    public void onSCExc(View view){
        // Stores the trimmed field text into the product before posting it with the "exc" tag.
        product.countnum = countView.getText().toString().trim();
        EventBus.getDefault().post(new ShopCarEvent("exc", product));
        finish();
    }

    //  收藏
    public void onSCCollect(View view){
        // Posts the product unchanged; any edit to the quantity is not stored.
        EventBus.getDefault().post(new ShopCarEvent("collect", product));
        finish();
    }

    //  删除
    public void onSCDel(View view){
        EventBus.getDefault().post(new ShopCarEvent("del", product));
        finish();
    }


    /**
     * Closes the screen without posting any event.
     */
    public void onClickShopCarOut(View view) {  finish(); }

    /**
     * Does nothing, so a click routed here leaves the screen open.
     */
    public void onClickShopCarNone(View view) {}
}
