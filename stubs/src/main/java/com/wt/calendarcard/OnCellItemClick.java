// Stand-in for the CalendarCard view library (com.wt.calendarcard), not served by Maven Central:
// called when a day of the month is tapped.
package com.wt.calendarcard;

import android.view.View;

public interface OnCellItemClick {

    void onCellClick(View v, CardGridItem item);
}
