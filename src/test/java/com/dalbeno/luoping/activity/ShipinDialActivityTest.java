/*
 * Exercises ShipinDialActivity against the "dial_number" key in the "Global" preferences, where
 * numbers are stored each followed by a comma, e.g. "110,119,". The first test adds numbers
 * through the AddNumberDialogFragment, found by its tag, and deletes one through the long-click
 * listener and the alert's positive button. The second test sends real touch events to check that
 * a long press leads only to the delete question. find walks a dialog's view tree to reach the
 * field and the button.
 */
package com.dalbeno.luoping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.AddNumberDialogFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Alarm numbers: up to three are added and kept, a fourth is refused, a long press deletes one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ShipinDialActivityTest {

    @Test
    public void numbersAreAddedUpToThreeAndDeleted() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Global", 0);
        // Removing the key starts from an empty list, whatever earlier runs stored.
        sp.edit().remove("dial_number").commit();
        // the live view's "more" → "报警号码" opens this screen
        ShipinDialActivity dial = Robolectric.setupActivity(ShipinDialActivity.class);
        // Each pass opens the add dialog, types one number and confirms it.
        for (String number : new String[] {"110", "119", "13800000001"}) {
            dial.findViewById(R.id.base_title_btn).performClick();
            // Idling commits the fragment transaction, so findFragmentByTag can see the dialog.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) dial.getSupportFragmentManager().findFragmentByTag(AddNumberDialogFragment.TAG);
            View content = dialog.getDialog().getWindow().getDecorView();
            ((EditText) find(content, EditText.class, null)).setText(number);
            find(content, Button.class, "确定").performClick();
            // Idling lets the confirmed number reach the list and the preferences before the next
            // pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = (ListView) dial.findViewById(R.id.shipin_dial_list);
        assertEquals(3, list.getAdapter().getCount());
        // Numbers are kept in the order they were added, each followed by a comma.
        assertEquals("110,119,13800000001,", sp.getString("dial_number", ""));

        dial.findViewById(R.id.base_title_btn).performClick(); // a fourth is refused
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dial.getString(R.string.add_three), ShadowToast.getTextOfLatestToast());
        // At the limit only a toast appears and no dialog fragment is added.
        assertNull(dial.getSupportFragmentManager().findFragmentByTag(AddNumberDialogFragment.TAG));

        // Measuring and laying out the list makes it create child views; without this
        // getChildAt(0) would have no row to pass.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Row 0 is "110", so confirming removes the first entry.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // Deleting "110" drops it together with its trailing comma.
        assertEquals("119,13800000001,", sp.getString("dial_number", ""));
    }

    /** A long press on a number asks to delete it and does not also open the dialer. */
    @Test
    public void longPressOpensOnlyTheDeleteQuestion() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Global", 0).edit().putString("dial_number", "110,").commit();
        ShipinDialActivity dial = Robolectric.setupActivity(ShipinDialActivity.class);
        ListView list = (ListView) dial.findViewById(R.id.shipin_dial_list);
        // EXACTLY specs give the list a fixed 480 by 800 size, so its first row has real bounds to
        // aim the touch at.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // The touch lands in the middle of the first row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting twice the long-press timeout lets the long press fire before the up event
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        // If the release also counted as a tap, the screen would start another activity, and the
        // final assertion checks that nothing was started.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(dial).getNextStartedActivity());
    }

    /** The first view of the given class (and text, when given) under root. */
    static View find(View root, Class<?> type, String text) {
        // A view matches when it has the class and, if text is given, equal text; the cast assumes
        // any class searched with text is a TextView.
        if (type.isInstance(root) && (text == null || text.equals(((android.widget.TextView) root).getText().toString()))) {
            return root;
        }
        // Children are searched depth-first in index order; the first match is returned, or null
        // when nothing matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
