/*
 * Builds a dimmed overlay that swallows clicks and holds a centred dark box with a spinner above a
 * message line. The constructor assembles the whole view tree once. setMsg only changes the text
 * and whether the text takes up space, so with no message the box shrinks to the spinner.
 */
package cn.com.dalbeno.smartcloud.commons.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Full-screen "loading" overlay: a spinner and an optional message on a dimmed background.
 */
public class LoadingView extends FrameLayout {

    private TextView mMsgView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x66000000);
        // Being clickable lets the overlay consume touches on the dimmed area instead of passing
        // them to the views underneath.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // This is 16 dp converted to pixels, e.g. 32 px at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(0xCC333333);
        box.addView(new ProgressBar(context));
        mMsgView = new TextView(context);
        mMsgView.setTextColor(Color.WHITE);
        mMsgView.setGravity(Gravity.CENTER);
        // The message starts as GONE, which also removes its space, until setMsg gives it text.
        mMsgView.setVisibility(View.GONE);
        box.addView(mMsgView);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows msg under the spinner; null or empty hides the text. */
    public void setMsg(String msg) {
        mMsgView.setText(msg);
        mMsgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
