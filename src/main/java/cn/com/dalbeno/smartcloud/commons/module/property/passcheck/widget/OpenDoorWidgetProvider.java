package cn.com.dalbeno.smartcloud.commons.module.property.passcheck.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.PassCheckActivity;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.util.ActUtil;

import de.greenrobot.event.EventBus;

/**
 * Provides a home-screen widget whose tap sends CLICK_ACTION back to this provider. onUpdate binds
 * every widget instance's layout to that broadcast. onReceive handles the action, shows a toast,
 * and then chooses by whether a MainActivity is present in ActUtil.mAct. If one is, it posts the
 * CLICK_ACTION string on the default EventBus for the running app. If not, it starts
 * PassCheckActivity in a new task with key_widget set to true. Every intent, this one included, is
 * then passed to super, which dispatches the standard widget broadcasts to onUpdate and the other
 * callbacks.
 */
public class OpenDoorWidgetProvider extends AppWidgetProvider {
	public static final String CLICK_ACTION = "cn.com.dalbeno.smartcloud.widget_click";
	public static final String TAG = "OpenDoorWidgetProvider";

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive:action=" + intent.getAction());
		if (intent.getAction().equals(CLICK_ACTION)) {
			Toast.makeText(context, "正在开门", Toast.LENGTH_SHORT).show();
			// The choice rests only on the static activity list, not on whether any activity is in
			// the foreground.
			if(!isBackgroundRunning(context)) {
				Intent intentOpen = new Intent(context, PassCheckActivity.class); 
				// A receiver has no Activity task, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intentOpen.putExtra("key_widget", true); 
				context.startActivity(intentOpen); 
				
			} else {
				// Subscribers receive the action string itself as the event object.
				EventBus.getDefault().post(CLICK_ACTION);
			}
		}  
		// Called after the click handling so AppWidgetProvider can still dispatch update, delete
		// and enable broadcasts.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// N is only logged; the loop below iterates the array itself.
		final int N = appWidgetIds.length;
		Log.i(TAG, "counter = " + N);
		for (int appWidgetId : appWidgetIds) {
			
			onWidgetUpdate(context, appWidgetManager, appWidgetId);
		}
	}

	private void onWidgetUpdate(Context context, AppWidgetManager appWidgetManager,int appWidgetId) {
		Log.i(TAG, "appWidgetId = " + appWidgetId);  
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_open_door); 
        // Addressed to this provider: an implicit broadcast no longer reaches a manifest receiver.
        Intent intent = new Intent(context, OpenDoorWidgetProvider.class);  
        intent.setAction(CLICK_ACTION);  
        // Request code 0 gives every widget instance the same PendingIntent, so taps from
        // different instances look alike.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);  
        remoteViews.setOnClickPendingIntent(R.id.widget_lay, pendingIntent);  
        // Replaces the whole layout of that one instance.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews); 
	}

	
	
	/**
	 * Returns true as soon as any MainActivity appears in the list; an empty list gives false.
	 */
	private boolean isBackgroundRunning(Context context) {
		boolean isRunning = false;
		for (Activity act : ActUtil.mAct) {
			if(act instanceof MainActivity) {
				isRunning = true;
				break;
			}
		}
	      return isRunning;
	}
}
