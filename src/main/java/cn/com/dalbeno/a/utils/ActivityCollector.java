package cn.com.dalbeno.a.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens of the older generation (BaseActivity adds and removes itself), so that a
 * logout or a new login can close them all. Finishing runs on the main thread, since it is also
 * asked for from worker threads.
 */
public class ActivityCollector {

	/** The home screen, which finishAllExceptMain keeps. */
	private static final String MAIN = "cn.com.dalbeno.smartcloud.ScMainActivity";

	private static final List<Activity> activities = new ArrayList<Activity>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		finish(false);
	}

	/** Finishes every screen but the home screen (ScMainActivity). */
	public static void finishAllExceptMain() {
		finish(true);
	}

	private static void finish(final boolean keepMain) {
		final List<Activity> open;
		synchronized (ActivityCollector.class) {
			open = new ArrayList<Activity>(activities);
		}
		Runnable finish = new Runnable() {
			@Override
			public void run() {
				for (Activity activity : open) {
					if (!activity.isFinishing() && !(keepMain && activity.getClass().getName().equals(MAIN))) {
						activity.finish();
					}
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			finish.run();
		} else {
			handler.post(finish);
		}
	}
}
