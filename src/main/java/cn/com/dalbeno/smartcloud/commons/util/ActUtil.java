/*
 * Keeps a shared list of open activities so they can all be finished at once. Each of the three
 * methods synchronizes on lock before touching the list.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActUtil {
    public static List<Activity> mAct = new ArrayList<>();
    public static Object lock = new Object();

    public static void addAct(Activity act) {
        synchronized (lock) {
            mAct.add(act);
        }
    }

    public static void removeAct(Activity act) {
        synchronized (lock) {
            mAct.remove(act);
        }
    }

    public static void finishAll() {
        synchronized (lock) {
            // finish only asks each activity to close. The list is cleared right after, so later
            // removeAct calls for these activities find nothing to remove.
            for (Activity act : mAct) {
                act.finish();
            }
            mAct.clear();
        }
    }
}
