package cn.com.dalbeno.smartcloud.commons.widget.time.calender;

import java.util.List;

/**
 * Answers of a DayPickerView.
 */
public interface DatePickerController {

    enum FailEven {
        /** the range is shorter than DataModel.leastDaysNum */
        NO_REACH_LEAST_DAYS,
        /** the range is longer than DataModel.mostDaysNum */
        NO_REACH_MOST_DAYS
    }

    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day);

    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays);

    void alertSelectedFail(FailEven failEven);
}
