/*
 * Builds one view per month, starting at the model's yearStart and monthStart, for monthCount
 * rows, and keeps the picked range in mStart and mEnd. getView lays out a title, a Sunday-first
 * weekday header and week rows of day cells. It highlights cells inside the range and wires each
 * cell's click to onDayClick. onDayClick works in two steps: one tap sets a start, and a later tap
 * builds the inclusive day list, checks it against leastDaysNum and mostDaysNum through the
 * controller, and only then fixes mEnd. Accepted taps call notifyDataSetChanged so every row
 * redraws with the new highlight.
 */
package cn.com.dalbeno.smartcloud.commons.widget.time.calender;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One row per month of a DayPickerView; holds the picked range.
 */
public class SimpleMonthAdapter extends BaseAdapter {

    /**
     * A date ordered through its Calendar value; equals and hashCode are not overridden, so
     * compareTo is the only way two days match.
     */
    public static class CalendarDay implements Serializable, Comparable<CalendarDay> {
        public int year;
        /** zero-based, as Calendar.MONTH */
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        Calendar toCalendar() {
            Calendar c = Calendar.getInstance();
            // clear() drops the current time of day, so days compare by date alone and not by when
            // each object was built.
            c.clear();
            c.set(year, month, day);
            return c;
        }

        @Override
        public int compareTo(CalendarDay o) {
            // Going through a lenient Calendar also normalizes odd fields, so day 32 rolls into
            // the next month before comparing.
            return toCalendar().compareTo(o.toCalendar());
        }
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Context mContext;
    private final DayPickerView.DataModel mModel;
    private final DatePickerController mController;
    /**
     * With mStart null, nothing is picked. With only mStart set, the adapter waits for the end.
     * With both set, the range is finished and mStart is not after mEnd.
     */
    private CalendarDay mStart, mEnd;

    public SimpleMonthAdapter(Context context, DayPickerView.DataModel model, DatePickerController controller) {
        mContext = context;
        mModel = model;
        mController = controller;
    }

    @Override
    public int getCount() {
        return mModel.monthCount;
    }

    @Override
    public Object getItem(int position) {
        return month(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Adding months to the first of the start month rolls over years: monthStart 11 at position 2
     * gives month 1 of the next year.
     */
    private Calendar month(int position) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mModel.yearStart, mModel.monthStart, 1);
        c.add(Calendar.MONTH, position);
        return c;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Calendar first = month(position);
        int year = first.get(Calendar.YEAR), m = first.get(Calendar.MONTH);
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = cell(year + "年" + (m + 1) + "月");
        box.addView(title);
        LinearLayout row = weekRow();
        for (String w : WEEK) {
            row.addView(cell(w), weight());
        }
        box.addView(row);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so lead is the number of blank cells before day
        // 1. A month starting on a Wednesday (4) gets 3 blanks.
        int lead = first.get(Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        row = weekRow();
        for (int i = 0; i < lead; i++) {
            row.addView(cell(""), weight());
        }
        for (int d = 1; d <= days; d++) {
            final CalendarDay day = new CalendarDay(year, m, d);
            // defTag, when set, goes on a second line under the day number.
            String tag = TextUtils.isEmpty(mModel.defTag) ? "" : "\n" + mModel.defTag;
            TextView cell = cell(d + tag);
            if (inRange(day)) {
                cell.setBackgroundColor(0xFF60AFF1);
                cell.setTextColor(Color.WHITE);
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(day);
                }
            });
            row.addView(cell, weight());
            // A row is flushed once it holds 7 cells. With lead 3 and 31 days, rows close after
            // days 4, 11, 18 and 25, leaving 6 days for the last row.
            if (row.getChildCount() == 7) {
                box.addView(row);
                row = weekRow();
            }
        }
        // The last partial row is padded with blanks so its cells keep a 1/7 width; in the example
        // above, 1 blank is added.
        if (row.getChildCount() > 0) {
            while (row.getChildCount() < 7) {
                row.addView(cell(""), weight());
            }
            box.addView(row);
        }
        return box;
    }

    private boolean inRange(CalendarDay day) {
        if (mStart == null) {
            return false;
        }
        if (mEnd == null) {
            // While no end is chosen, only the start day is highlighted.
            return day.compareTo(mStart) == 0;
        }
        return day.compareTo(mStart) >= 0 && day.compareTo(mEnd) <= 0;
    }

    void onDayClick(CalendarDay day) {
        // A new start is taken when nothing is picked, when a range is already finished, or when
        // the tapped day lies before the start. Tapping the start itself again falls to the else
        // branch and forms a one-day range.
        if (mStart == null || mEnd != null || day.compareTo(mStart) < 0) {
            mStart = day;
            mEnd = null;
            mController.onDayOfMonthSelected(day);
        } else {
            List<CalendarDay> range = new ArrayList<CalendarDay>();
            Calendar c = mStart.toCalendar();
            Calendar end = day.toCalendar();
            // The walk is inclusive at both ends: a start on the 30th of a 31-day month and an end
            // on the 2nd of the next gives 4 days.
            while (!c.after(end)) {
                range.add(new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            // A rejected range leaves mStart set and mEnd null, so the next tap retries from the
            // same start. The early return skips the redraw because nothing changed.
            if (range.size() < mModel.leastDaysNum) {
                mController.alertSelectedFail(DatePickerController.FailEven.NO_REACH_LEAST_DAYS);
                return;
            }
            // A mostDaysNum of 0 or less means no upper limit.
            if (mModel.mostDaysNum > 0 && range.size() > mModel.mostDaysNum) {
                mController.alertSelectedFail(DatePickerController.FailEven.NO_REACH_MOST_DAYS);
                return;
            }
            mEnd = day;
            mController.onDateRangeSelected(range);
        }
        notifyDataSetChanged();
    }

    private LinearLayout weekRow() {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private static LinearLayout.LayoutParams weight() {
        // Zero width with weight 1 splits a row into equal columns.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    private TextView cell(String text) {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp.
        tv.setPadding(0, 12, 0, 12);
        tv.setText(text);
        return tv;
    }
}
