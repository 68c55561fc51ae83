/*
 * Callback for a tapped popup row, giving the row's view and position.
 */
package cn.com.dalbeno.smartcloud.commons.widget;

import android.view.View;

public interface OnFilterWindowClickListener {
    public void onWindowItemClick(View view, int position);
}
