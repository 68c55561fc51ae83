/*
 * Receives JPush broadcasts and branches on the intent action. Registration IDs, notification
 * receipts, rich-push callbacks and connection changes are only logged, and a tapped notification
 * opens DisplayActivity with the original extras. A custom message is parsed as JSON: its "ntype"
 * field chooses how the "info" payload becomes a title and a body, and type 0 also plays an alarm
 * sound. When both strings are produced, isApplicationBroughtToBackground picks the route. In the
 * foreground, processCustomMessage sends an in-package broadcast. In the background,
 * addNotification saves ntype in the "myconfig" preferences and posts a system notification.
 */
package cn.com.dalbeno.smartcloud.jpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import cn.com.dalbeno.a.activities.DisplayActivity;
import cn.com.dalbeno.a.bean.SendAralm;
import cn.com.dalbeno.a.bean.SendNotify;
import cn.com.dalbeno.a.bean.SendPay;
import cn.com.dalbeno.a.bean.SendRepair;
import cn.com.dalbeno.smartcloud.Loading;
import cn.com.dalbeno.smartcloud.R;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义接收器：处理 JPush 的注册、自定义消息、通知和连接状态广播
 */
public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		// The registration ID is only written to the log here and goes nowhere else.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			Log.d(TAG,"需要上传用户注册id到服务器-->"+regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			   String data = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			   String title = null;
			   String word=null;
			   // title and word stay null unless a branch below finishes. Any exception leaves at
			   // least one of them null, so the message is dropped by the null check after the
			   // try.
			   int ntype =-1;
			   
	            try {
	            	 JSONObject jsobj = new JSONObject(data);
	            	 // getInt throws when "ntype" is missing or not numeric, which lands in the
	            	 // catch with nothing to show.
	            	 ntype = jsobj.getInt("ntype");
	           	  
	           	  // The alarm sound starts before "info" is parsed, so it plays even when the
	           	  // payload then fails to parse and no notice is shown.
	           	  if(ntype==0){
	           		  
	           		//播放
	           		  MediaPlayer player = MediaPlayer
	                            .create(context, R.raw.alarm_isec);
	           		  player.setVolume(1f, 1f);
	           		  // The player is a local, so this listener is the only place it is released,
	           		  // after one full playback.
	           		  player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	           			  @Override
	           			  public void onCompletion(MediaPlayer mp) {
	           				  mp.release();
	           			  }
	           		  });
	           		  player.start();
	           		  System.out.println("--------------------------------------------》为什么播放不了音乐呢");
	           		  
	           		  title="警报";
	           		  String info=jsobj.getString("info");
	           		  // The body for an alarm is whatever getCam_name returns on the parsed
	           		  // SendAralm. A null there drops the message.
	           		  SendAralm salam=JSON.parseObject(info, SendAralm.class);
	           		  word=salam.getCam_name();
	           	  }
	           	  else if(32==ntype){
	           		  title="报修受理";
	           		  String info=jsobj.getString("info");
	           		  SendRepair srepair=JSON.parseObject(info, SendRepair.class);
	           		  word=srepair.getWords();
	           		  
	           		  
	           	  }
	           	  else if(ntype==34){
	           		  
	           		String info=jsobj.getString("info");
           		    SendNotify snotify=JSON.parseObject(info, SendNotify.class);
           		  
           		  // Each subtype is accepted with or without a leading zero; for example "3" and
           		  // "03" both take the fourth branch.
           		  if("0".equals(snotify.getSubtype())||"00".equals(snotify.getSubtype())){
           			  title="活动";
           		  }
           		  else if("1".equals(snotify.getSubtype())||"01".equals(snotify.getSubtype()))
           		  {
           			  title="通知";
           		  }
           		  else if("2".equals(snotify.getSubtype())||"02".equals(snotify.getSubtype())){
           			  title="公告";
           		  }
           		  else if("3".equals(snotify.getSubtype())||"03".equals(snotify.getSubtype())){
           			  title="广告";
           			  // Subtype 3 is reported under its own code. A message with ntype 34 and
           			  // subtype "03" reaches processCustomMessage or the saved preference as 342,
           			  // not 34.
           			  ntype=342;
           		  }
           		  else{
           			  title="未知标题";
           		  }
         		  word=snotify.getWords();
	           	  }
	           	  else if(ntype==33){
	           		  title="缴费消息";
	           		  String info=jsobj.getString("info");
	           		  SendPay spay=JSON.parseObject(info, SendPay.class);
	           		  word=spay.getWords();
	           	  }
	           	  else{
	           		  // Any other ntype, including one with no "info" field, gets a fixed title
	           		  // and body, so it is always shown.
	           		  title="推送消息";
	           		  word="您有新消息，请注意查收!";
	           	  }
	           	
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	              System.out.println(title+"-------"+word);
	            if(title!=null&&word!=null){
	            	 // isForground is the negation of isApplicationBroughtToBackground.
	            	 boolean isForground=false;
					 //判断程序是否处于前台
					 if(isApplicationBroughtToBackground(context)){
						 isForground=false;
					 }
					 else{
						 isForground=true;
					 }
	            	if(isForground){
	            	// In the foreground the message goes out as a broadcast for an open screen to
	            	// show. Otherwise it becomes a status-bar notification.
	            	processCustomMessage(context, ntype, title, word);
	            	}
	            	else{
	            		addNotification(context, ntype, title, word);
	            	}
	            }
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// getInt yields 0 when the extra is absent.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			//打开自定义的Activity
			Intent i = new Intent(context, DisplayActivity.class);
			// All JPush extras are passed on unchanged. FLAG_ACTIVITY_NEW_TASK is required because
			// a receiver's context is not an activity.
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// This falls back to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}



	/**
	 * Posts a status-bar notification whose tap opens Loading. The message type does not travel in
	 * the intent; it travels through the "ntype" preference.
	 */
	private void addNotification(Context context,int ntype,String title,String   message) {
		NotificationManager notificationManager = (NotificationManager) context
	                .getSystemService(Context.NOTIFICATION_SERVICE);
		
	        Notification notification = new Notification();
	        notification.icon = R.drawable.ic_launcher;
	        notification.tickerText = title;
	        // Only the default sound is requested; vibration and lights are not part of defaults.
	        notification.defaults = Notification.DEFAULT_SOUND;
	        notification.audioStreamType = Notification.STREAM_DEFAULT;
	        SharedPreferences sp = context.getSharedPreferences("myconfig", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sp.edit();
	        // Only the latest type is kept, so a second notification overwrites the first one's
	        // value. commit writes synchronously, so the value is stored before notify runs.
	        editor.putInt("ntype", ntype);
	        editor.commit();
	        // 需要去的页面
	        Intent intent = new Intent(context, Loading.class);
	        // FLAG_ONE_SHOT lets this pending intent fire only once. The intent carries no extras.
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
	                intent, PendingIntent.FLAG_ONE_SHOT);// 关键的一步，设置启动的Activity
	        notification.setLatestEventInfo(context, title, message,
	                pendingIntent);
	        
	        // The id is the fixed icon resource id, so each new notification replaces the previous
	        // one instead of stacking.
	        notificationManager.notify(R.drawable.ic_launcher, notification);
	    }


	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID is read as an int and the connection flag as a boolean. Every
			// other key goes through getString, which gives null for any non-String value.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Returns true only when this app's process is not at foreground importance. A missing
	 * process list gives false, which is treated as foreground.
	 */
	private boolean isApplicationBroughtToBackground(final Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
	    if (processes != null) {
	        for (ActivityManager.RunningAppProcessInfo process : processes) {
	            // Only a process whose name equals the package name is considered, which is the
	            // app's default process.
	            if (context.getPackageName().equals(process.processName)) {
	                // Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
	                // counts as background.
	                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	            }
	        }
	    }

	    return false;
	}

	// 以广播形式把消息交给前台界面
	private void processCustomMessage(Context context, int ntype,String title,String body) {
	    	// setPackage limits delivery to receivers in this app. A receiver for this action must
	    	// read the extras under the keys "ntype", "title" and "body".
	    	Intent msgIntent = new Intent("cn.com.dalbeno.smartCloud.MESSAGE_RECEIVED_ACTION");
	 	    msgIntent.setPackage(context.getPackageName());
	 	    msgIntent.putExtra("ntype",ntype);	
	 	    msgIntent.putExtra("title",title);	
	 	    msgIntent.putExtra("body",body);	
	 	    context.sendBroadcast(msgIntent);
	 	    System.out.println("..............................................发出了广博");
	}
	
	
	
}
