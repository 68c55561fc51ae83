// Stand-in for the CalendarCard view library (com.wt.calendarcard), not served by Maven Central:
// a month card (the current month) with a "yyyy-MM" header, a weekday row and one cell a day,
// weeks starting on Sunday; a tapped day is reported to the OnCellItemClick listener.
package com.wt.calendarcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarCard extends LinearLayout {

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private OnCellItemClick onCellItemClick;

    public CalendarCard(Context context) {
        super(context);
        init();
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
        this.onCellItemClick = onCellItemClick;
    }

    /**
     * The grid is built once, in the constructor, for the month that is current at that moment,
     * and it is never rebuilt. This stub has no way to show another month. The library's
     * CalendarCard can be pointed at another month and redrawn.
     */
    private void init() {
        setOrientation(VERTICAL);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);

        TextView header = cell(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(first.getTime()));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = newRow();
        for (String day : WEEKDAYS) {
            row.addView(cell(day), cellParams());
        }

        int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        row = newRow();
        for (int i = 0; i < lead; i++) {
            row.addView(cell(""), cellParams());
        }
        for (int d = 1; d <= days; d++) {
            if (row.getChildCount() == 7) {
                row = newRow();
            }
            Calendar date = (Calendar) first.clone();
            date.set(Calendar.DAY_OF_MONTH, d);
            final CardGridItem item = new CardGridItem(date);
            TextView v = cell(String.valueOf(d));
            v.setClickable(true);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCellItemClick != null) {
                        onCellItemClick.onCellClick(view, item);
                    }
                }
            });
            row.addView(v, cellParams());
        }
        while (row.getChildCount() < 7) {
            row.addView(cell(""), cellParams());
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        v.setPadding(0, pad, 0, pad);
        return v;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }
}
