/*
 * Holds the settings that SwipeMenuListView.openMenu reads when it builds one button.
 */
package cn.com.dalbeno.smartcloud.commons.widget.listview.swipelistview;

import android.content.Context;

/**
 * One button of a row's swipe menu.
 */
public class SwipeMenuItem {

    private final Context mContext;
    /**
     * A drawable resource id; 0 leaves the button with no background.
     */
    private int background;
    /**
     * The button width in pixels. The popup's width is the sum of these over all items.
     */
    private int width;
    private String title;
    /**
     * Text size in sp; 0 or less keeps the default size.
     */
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public int getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
