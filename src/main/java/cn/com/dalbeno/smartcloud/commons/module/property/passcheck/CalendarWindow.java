/*
 * Bottom popup for picking a visit date range over six months, starting with the current month;
 * the default is a one-day range of today. DayPickerView reports each completed range through
 * onDateRangeSelected, which stores yyyyMMdd start and end strings and the day count and updates
 * the header texts. Nothing reaches the caller until the confirm button passes these values to the
 * OnCalenderClickListener, so setListener must be called before the user can press confirm.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.widget.time.calender.DatePickerController;
import cn.com.dalbeno.smartcloud.commons.widget.time.calender.DayPickerView;
import cn.com.dalbeno.smartcloud.commons.widget.time.calender.SimpleMonthAdapter;

import java.util.Calendar;
import java.util.List;

public class CalendarWindow extends PopupWindow {

    private LayoutInflater inflater;
    private int width;
    private View popupView;
    private Activity activity;
    private String startTime;
    private String endTime;
    private int dayNum;
    private TextView startTimeView, endTimeView, allTimeView;
    private OnCalenderClickListener listener;

    public CalendarWindow(Context context) {
        super(context);
        // The context must be an Activity, since this cast fails for anything else.
        this.activity = (Activity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        width = Constants.WINDOW_WIDHT;
        popupView = inflater.inflate(R.layout.window_calender, null);
        initView();
    }

    public void setListener(OnCalenderClickListener listener) {
        this.listener = listener;
    }

    private void initView() {
        setContentView(popupView);
        setWidth(width);
        // The height is seven tenths of Constants.WINDOW_HEIGHT; for example, 1920 gives 1344
        // after integer division.
        setHeight(Constants.WINDOW_HEIGHT * 7 / 10);
        setFocusable(true);
        // A background drawable lets outside touches dismiss the popup on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        startTimeView = (TextView) popupView.findViewById(R.id.tv_calender_start);
        endTimeView = (TextView) popupView.findViewById(R.id.tv_calender_end);
        allTimeView = (TextView) popupView.findViewById(R.id.tv_calender_all);
        Calendar startCal = Calendar.getInstance();
        int startyear = startCal.get(Calendar.YEAR);
        int startMonth = startCal.get(Calendar.MONTH);
        int startDay = startCal.get(Calendar.DAY_OF_MONTH);

        startTimeView.setText("" + (startMonth + 1) + "月" + startDay + "日");
        endTimeView.setText("" + (startMonth + 1) + "月" + startDay + "日");
        allTimeView.setText("(共1天)");
        // Uses the same zero-padded yyyyMMdd format as AddVisitorActivity's defaults. For example,
        // month index 0 and day 7 give the year followed by "0107".
        startTime = "" + startyear + (startMonth + 1 < 10 ? "0" : "") + (startMonth + 1) + (startDay < 10 ? "0" : "") + startDay;
        endTime = startTime;
        dayNum = 1;

        DayPickerView dayPickerView = (DayPickerView) popupView.findViewById(R.id.view_calendar);
        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        dataModel.yearStart = startyear;
        // monthStart takes the 0-based Calendar month, so the picker opens on the current month.
        dataModel.monthStart = startMonth;
        dataModel.monthCount = 6;
        dataModel.defTag = " ";//默认的提示，如“价格”“剩余”
        // Selections are limited to between 1 and 186 days.
        dataModel.leastDaysNum = 1;//至少选择多少天数据
        dataModel.mostDaysNum = 186;//最多选择多少天数据

        dayPickerView.setParameter(dataModel, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day) {

            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedCalendars) {
                // The list holds every day of the range in order. Its first and last entries are
                // the endpoints, and its size is the inclusive day count, so the 3rd to the 5th
                // gives 3.
                SimpleMonthAdapter.CalendarDay dayStart = selectedCalendars.get(0);
                SimpleMonthAdapter.CalendarDay dayEnd = selectedCalendars.get(selectedCalendars.size()-1);
                // CalendarDay.month is used 0-based, like Calendar.MONTH, hence the +1 before
                // padding.
                int chooseMonthStart = dayStart.month + 1;
                int chooseMonthEnd = dayEnd.month + 1;
                startTime = "" + dayStart.year + (chooseMonthStart < 10 ? ("0" + chooseMonthStart) : chooseMonthStart) + (dayStart.day < 10 ? ("0" + dayStart.day) : dayStart.day);
                endTime = "" + dayEnd.year + (chooseMonthEnd < 10 ? ("0" + chooseMonthEnd) : chooseMonthEnd) + (dayEnd.day < 10 ? ("0" + dayEnd.day) : dayEnd.day);
                dayNum = selectedCalendars.size();
                startTimeView.setText("" +  (dayStart.month + 1) + "月" + dayStart.day + "日");
                endTimeView.setText("" + (dayEnd.month + 1) + "月" + dayEnd.day + "日");
                allTimeView.setText("(共" + dayNum + "天)");
            }

            @Override
            public void alertSelectedFail(FailEven failEven) {

            }
        });

        popupView.findViewById(R.id.btn_date_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button passes the selection on, and the window stays open until the
                // listener dismisses it. A range picked without confirming stays stored and is
                // sent on the next confirm.
                listener.onCalenderClick(startTimeView.getText().toString(), startTime, endTimeView.getText().toString(), endTime, "" + dayNum);
            }
        });
    }

    public void show(View view) {
        // Shown at the bottom of the window that holds the given view, with no offset.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

}
