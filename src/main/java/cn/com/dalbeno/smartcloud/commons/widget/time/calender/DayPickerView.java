package cn.com.dalbeno.smartcloud.commons.widget.time.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Vertical list of months in which a range of days is picked: the first tap marks the start,
 * the second the end (a day before the start starts again).
 */
public class DayPickerView extends ListView {

    public static class DataModel {
        /** first year and zero-based month shown */
        public int yearStart;
        public int monthStart;
        public int monthCount;
        /** text under each day */
        public String defTag;
        /** fewest and most days a range may hold */
        public int leastDaysNum;
        public int mostDaysNum;
    }

    public DayPickerView(Context context) {
        super(context);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParameter(DataModel dataModel, DatePickerController controller) {
        setDivider(null);
        setAdapter(new SimpleMonthAdapter(getContext(), dataModel, controller));
    }
}
