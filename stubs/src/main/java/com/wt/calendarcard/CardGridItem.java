// Stand-in for the CalendarCard view library (com.wt.calendarcard), not served by Maven Central:
// one day cell of the month grid.
package com.wt.calendarcard;

import java.util.Calendar;

public class CardGridItem {

    private final Calendar date;

    public CardGridItem(Calendar date) {
        this.date = date;
    }

    /** The day this cell shows (time of day 00:00:00). */
    public Calendar getDate() {
        return date;
    }
}
