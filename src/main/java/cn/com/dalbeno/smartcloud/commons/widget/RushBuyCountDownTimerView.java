/*
 * Countdown display that shows days, hours, minutes and seconds as separate digit TextViews and
 * ticks down once per second. setBanner must run first, because it inflates the layout and finds
 * the views that setTime and each tick write to. start schedules a Timer whose task posts to
 * handler, so countDown runs on the handler's thread. The remaining time lives only in the
 * TextView texts, which countDown decrements with borrows. When every digit borrows at once the
 * count has passed zero, so the view stops, shows zeros and calls the listener.
 */
package cn.com.dalbeno.smartcloud.commons.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时自定义控件
 */
@SuppressLint("HandlerLeak")
public class RushBuyCountDownTimerView extends LinearLayout {
    private boolean isBanner = false;
    private TextView tv_day, tv_hour_decade, tv_hour_unit, tv_min_decade, tv_min_unit, tv_sec_decade, tv_sec_unit;
    private Timer timer;
    /**
     * Created on the thread that builds the view, so messages sent from the Timer's background
     * thread are handled there and can touch the TextViews.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countDown();
        }
    };
    private int hour_decade, hour_unit, min_decade, min_unit, sec_decade, sec_unit;
    private OnCountDownListener listener;// 计时完毕后监听器
    private Context context;

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置是否为横幅模式(与正常模式UI有所不同)
     *
     * @param isBanner true-横幅；false-正常
     */
    public void setBanner(boolean isBanner) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isBanner = isBanner;
        View contentView;
        if (this.isBanner) {
            contentView = inflater.inflate(R.layout.view_countdowntimer_banner, this);
        } else {
            contentView = inflater.inflate(R.layout.view_countdowntimer, this);
        }
        tv_day = (TextView) contentView.findViewById(R.id.tv_day);
        tv_hour_decade = (TextView) contentView.findViewById(R.id.tv_hour_decade);
        tv_hour_unit = (TextView) contentView.findViewById(R.id.tv_hour_unit);
        tv_min_decade = (TextView) contentView.findViewById(R.id.tv_min_decade);
        tv_min_unit = (TextView) contentView.findViewById(R.id.tv_min_unit);
        tv_sec_decade = (TextView) contentView.findViewById(R.id.tv_sec_decade);
        tv_sec_unit = (TextView) contentView.findViewById(R.id.tv_sec_unit);
    }

    public void start() {
        // Calling start while already running does nothing. stop clears timer so that a later
        // start schedules a fresh one.
        if (timer == null) {
            timer = new Timer();
            // The first tick fires at once, then one follows every 1000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * @param day  天
     * @param hour 小时(0~23)
     * @param min  分钟(0~59)
     * @param sec  秒钟(0~59)
     */
    public void setTime(int day, int hour, int min, int sec) {
        // Days are not checked. Hours must be 0 to 23 and minutes and seconds 0 to 59; anything
        // else throws.
        if (hour >= 24 || min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }
        // Each value splits into tens and units, so hour 17 gives decade 1 and unit 7.
        this.hour_decade = hour / 10;
        this.hour_unit = hour - hour_decade * 10;
        this.min_decade = min / 10;
        this.min_unit = min - min_decade * 10;
        this.sec_decade = sec / 10;
        this.sec_unit = sec - sec_decade * 10;
        tv_day.setText(day + "");
        tv_hour_decade.setText(hour_decade + "");
        tv_hour_unit.setText(hour_unit + "");
        tv_min_decade.setText(min_decade + "");
        tv_min_unit.setText(min_unit + "");
        tv_sec_decade.setText(sec_decade + "");
        tv_sec_unit.setText(sec_unit + "");
    }

    /**
     * 倒计时(精确到秒)
     */
    private void countDown() {
        // The && chain short-circuits, so a digit is only decremented when every lower digit
        // borrowed. From day 0 and 00:00:00 all seven borrow and the branch runs, while 00:01:00
        // just becomes 00:00:59.
        if (isCarry4Unit(tv_sec_unit) && isCarry4Decade(tv_sec_decade) &&
                isCarry4Unit(tv_min_unit) && isCarry4Decade(tv_min_decade) &&
                isCarryHourUnit(tv_hour_unit) && isCarryHourDecade(tv_hour_decade)
                && isCarry4Unit(tv_day)) {
            this.stop();
            this.setTime(0, 0, 0, 0);
            listener.onCountDown();
        }
    }

    /**
     * 设置计时完毕后监听器
     */
    public void setListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * 个位递减
     *
     * @return 是否需要进位/退位
     */
    private boolean isCarry4Unit(TextView tv) {
        // Parses the whole text, so this also decrements a multi-digit day count. Going below zero
        // wraps to 9 and reports a borrow.
        int time = Integer.valueOf(tv.getText().toString());
        time--;
        if (time < 0) {
            time = 9;
            tv.setText(time + "");
            return true;
        } else {
            tv.setText(time + "");
            return false;
        }
    }

    /**
     * 十位递减
     *
     * @return 是否需要进位/退位
     */
    private boolean isCarry4Decade(TextView tv) {
        int time = Integer.valueOf(tv.getText().toString());
        time--;
        if (time < 0) {
            // Tens of minutes and seconds wrap to 5, giving 59 after a borrow.
            time = 5;
            tv.setText(time + "");
            return true;
        } else {
            tv.setText(time + "");
            return false;
        }
    }

    /**
     * 小时个位递减
     *
     * @return 是否需要进位/退位
     */
    private boolean isCarryHourUnit(TextView tv) {
        int time = Integer.valueOf(tv.getText().toString());
        time--;
        if (time < 0) {
            // 小时十位为0时整体回绕到23，否则个位回到9
            time = "0".equals(tv_hour_decade.getText().toString()) ? 3 : 9;
            tv.setText(time + "");
            return true;
        } else {
            tv.setText(time + "");
            return false;
        }
    }

    /**
     * 小时十位递减
     *
     * @return 是否需要进位/退位
     */
    private boolean isCarryHourDecade(TextView tv) {
        int time = Integer.valueOf(tv.getText().toString());
        time--;
        if (time < 0) {
            time = 2;
            tv.setText(time + "");
            return true;
        } else {
            tv.setText(time + "");
            return false;
        }
    }

    /**
     * 计时完毕后监听器
     */
    public interface OnCountDownListener {
        public void onCountDown();
    }

}
