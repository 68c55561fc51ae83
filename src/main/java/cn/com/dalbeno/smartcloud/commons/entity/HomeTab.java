/*
 * Tab configuration with icon URLs, their Bitmaps, share settings and show and style codes.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class HomeTab implements Serializable {
    /**
     * SHOW is compared with show and LOCAL with style; the other four constants reuse the same
     * digits.
     */
    public static final String SHOW = "1";
    public static final String LOCAL = "2";
    public static final String BUY = "1";
    public static final String COMMUNITY = "2";
    public static final String FORUM = "3";
    public static final String MINE = "4";
    public String img;
    public String imgshow;
    public String name;
    public String show;
    public Bitmap imgShowBmp;
    public Bitmap imgBmp;

    public String sharetitle;
    public String shareimg;
    public String share;
    public String styleAdd;
    public String style;

    public boolean isChecked() {
        return SHOW.equals(show);
    }

    public boolean isShowWeb() {
        // Any style other than 2, null included, counts as web.
        return !LOCAL.equals(style);
    }
}
