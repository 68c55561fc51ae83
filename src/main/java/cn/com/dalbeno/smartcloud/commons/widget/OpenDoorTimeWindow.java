/*
 * Bottom popup for choosing a refresh interval with two number pickers: one for minutes and one
 * for seconds in steps of five. initView builds the picker labels, bounds and seconds rollover,
 * and wires cancel to dismiss and confirm to the nested listener. Confirm rejects an all-zero
 * choice with a toast; otherwise it passes the raw picker indexes, not seconds, to the listener.
 */
package cn.com.dalbeno.smartcloud.commons.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

/**
 * 开门刷新时间选择弹窗
 */
public class OpenDoorTimeWindow extends PopupWindow {
    private LayoutInflater inflater;
    private View popupView;
    private TextView cancelText,confirmText;
    private NumberPicker minPicker,secPicker;
    private OnFilterWindowClickListener listener;
    private int width;
    private Activity activity;
    private PreferencesManager manager;

    public void setListener(OnFilterWindowClickListener listener) {
        this.listener = listener;
    }

    public OpenDoorTimeWindow(Context context) {
        super(context);
        // The context must be an Activity, because it is cast here and later used to show the
        // toast.
        this.activity = (Activity)context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        width = Constants.WINDOW_WIDHT; 
        this.popupView = inflater.inflate(R.layout.window_open_door_refresh_time,null);
        initView();
    }

    private void initView() {
        manager = MainApplication.getPreferenceManager();
        setContentView(popupView);
        setWidth(width);
        // Height is four tenths of a shared constant. Multiplying before dividing keeps integer
        // precision, so 1920 gives 7680 / 10 = 768.
        setHeight(Constants.WINDOW_HEIGHT * 4/10);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        cancelText=(TextView)popupView.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmText=(TextView)popupView.findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The pickers are assigned further down in initView, but this code runs only on a
                // click, after they exist.
                if (minPicker.getValue() == 0 && secPicker.getValue() == 0){
                    CommenToast.show(activity,"请选择有效时间!",Toast.LENGTH_SHORT);
                } else {
                    // sec is the index into secArray, so a choice of 15 seconds arrives as 3,
                    // while min is the minute count itself.
                    listener.onWindowItemClick(view, minPicker.getValue(),secPicker.getValue());
                }
            }
        });


        minPicker=(NumberPicker)popupView.findViewById(R.id.np_min);
        String[] minArray = new String[60];
        String[] secArray = new String[13];
        // One loop fills both arrays. Values of i below 60 give minute labels 0 to 59, and each
        // multiple of five up to 60 gives a seconds label at i / 5, so secArray ends at index 12
        // with 60.
        for(int i=0;i<=60;i++){
            if(i<60){
                minArray[i] = i + "分";
            }
            if(i % 5 == 0){
                secArray[i/5] = i + "秒";
            }
        }
        // Blocking descendant focus stops the picker's text field from taking focus and opening
        // the keyboard.
        minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minPicker.setDisplayedValues(minArray);
        minPicker.setMinValue(0);
        minPicker.setMaxValue(minArray.length-1);

        secPicker=(NumberPicker)popupView.findViewById(R.id.np_sec);
        secPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secPicker.setDisplayedValues(secArray);
        secPicker.setMinValue(0);
        secPicker.setMaxValue(secArray.length-1);
        secPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int old, int newValue) {
                // Reaching the last seconds slot, 60, rolls over: seconds return to 0 and one
                // minute is added unless minutes are already at 59.
                if (secPicker.getValue() == secPicker.getMaxValue()){
                    secPicker.setValue(0);
                    if (minPicker.getValue() != minPicker.getMaxValue()){
                        minPicker.setValue(minPicker.getValue() + 1);
                    }
                }
            }
        });
    }

    public void show(View view) {
        this.showAtLocation(view, Gravity.BOTTOM,0,0);
    }

    public interface OnFilterWindowClickListener {
        void onWindowItemClick(View view, int min, int sec);
    }

}
