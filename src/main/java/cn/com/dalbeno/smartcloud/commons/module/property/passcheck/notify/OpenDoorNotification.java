/*
 * Posts an ongoing, maximum-priority notification with a custom layout. Its button sends a
 * broadcast with NOTIFY_ACTION. create and the static cancel share CODE_NOTIFY, so cancel removes
 * what create posted even without the instance that posted it.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.com.dalbeno.smartcloud.commons.R;

public class OpenDoorNotification {
	public final static String NOTIFY_ACTION = "cn.com.dalbeno.opendoor.action";
	public final static int CODE_NOTIFY = 0x5270;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;
	private Notification notification;
	

	public void create(final Context context) {
		builder = new NotificationCompat.Builder(context);
		builder.setTicker("点击通知栏也可以开门啦!");
		builder.setSmallIcon(R.drawable.logo);
		builder.setPriority(Notification.PRIORITY_MAX);
		builder.setOngoing(true);
		// The notification is built first and its contentView is then replaced directly on the
		// built object, not through the builder.
		notification = builder.build();
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_open_door);
		Intent buttonIntent = new Intent();
		buttonIntent.setAction(NOTIFY_ACTION);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls;
		// FLAG_IMMUTABLE satisfies the mutability flag Android 12 and later require.
		PendingIntent intent_play = PendingIntent.getBroadcast(context, 0,
				buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		contentView.setOnClickPendingIntent(R.id.notify_set, intent_play);
		contentView.setTextViewText(R.id.textView,
				context.getString(R.string.door_key));
		notification.contentView = contentView;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reusing CODE_NOTIFY replaces any earlier notification from create instead of adding
		// another.
		notificationManager.notify(CODE_NOTIFY, notification);

	}
	
	
	public static void cancel(Context context) {
		 NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 notificationManager.cancel(OpenDoorNotification.CODE_NOTIFY);
	}

}
