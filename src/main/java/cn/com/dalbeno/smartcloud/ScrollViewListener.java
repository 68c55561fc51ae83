/*
 * Callback that an ObservableScrollView calls with its new and previous scroll offsets.
 */
package cn.com.dalbeno.smartcloud;

import cn.com.dalbeno.smartcloud.commons.widget.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollview, int x, int y, int oldx, int oldy);
}
