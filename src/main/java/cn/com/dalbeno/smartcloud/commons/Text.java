/*
 * Declares an empty FragmentActivity subclass that adds no behaviour of its own.
 */
package cn.com.dalbeno.smartcloud.commons;

import android.support.v4.app.FragmentActivity;

public class Text extends FragmentActivity {

}
