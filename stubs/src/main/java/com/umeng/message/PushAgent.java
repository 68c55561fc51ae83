// Stand-in for umeng's push client (com.umeng.message.PushAgent), an outside push vendor's service:
// a plain stand-in with no network and no threads. register() answers on the main looper: failure
// without an app key and message secret (UMConfigure.init), else success with a device token made
// on this device and kept in its preferences. Aliases are kept in memory; alias calls answer through
// UTrack.ICallBack on the main looper and fail while the device is not registered. receive() is a
// message the push service delivers (the app's message handler builds the notification, posted),
// open() a tap on its notification (the app's click handler).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Set<String>> aliases = new HashMap<String, Set<String>>();
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private String resourcePackageName;
    private int notificationPlaySound;
    private int notifications;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!UMConfigure.isConfigured()) {
                    callback.onFailure("-1", "appkey or message secret not set");
                    return;
                }
                String token = getRegistrationId();
                if (token.length() == 0) {
                    token = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("device_token", token).apply();
                }
                callback.onSuccess(token);
            }
        });
    }

    /**
     * A message the push service delivers to this device: the app's message handler (else the
     * default one) builds its notification, which is posted; returns it.
     */
    public Notification receive(Context context, UMessage msg) {
        Notification notification = (messageHandler != null ? messageHandler : new UmengMessageHandler())
                .getNotification(context, msg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(UmengMessageHandler.CHANNEL_ID, "push",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(++notifications, notification);
        return notification;
    }

    /** The user taps a message's notification: the app's click handler (else the default one) opens it. */
    public void open(Context context, UMessage msg) {
        (notificationClickHandler != null ? notificationClickHandler : new UmengNotificationClickHandler())
                .openActivity(context, msg);
    }

    /** The device token once registered, else "". */
    public String getRegistrationId() {
        return prefs.getString("device_token", "");
    }

    /** Adds an alias of the given type. */
    public void addAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        changeAlias(alias, type, false, false, callback);
    }

    /** Makes alias the only one of its type. */
    public void setAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        changeAlias(alias, type, true, false, callback);
    }

    public void deleteAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        changeAlias(alias, type, false, true, callback);
    }

    private void changeAlias(final String alias, final String type, final boolean exclusive,
                             final boolean delete, final UTrack.ICallBack callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getRegistrationId().length() == 0) {
                    callback.onMessage(false, "not registered");
                    return;
                }
                if (alias == null || alias.length() == 0 || type == null || type.length() == 0) {
                    callback.onMessage(false, "alias and type must not be empty");
                    return;
                }
                Set<String> ofType = aliases.get(type);
                if (ofType == null) {
                    ofType = new HashSet<String>();
                    aliases.put(type, ofType);
                }
                if (delete) {
                    boolean removed = ofType.remove(alias);
                    callback.onMessage(removed, removed ? "alias " + alias + " removed" : "alias " + alias + " not found");
                    return;
                }
                if (exclusive) {
                    ofType.clear();
                }
                ofType.add(alias);
                callback.onMessage(true, "alias " + alias + " set");
            }
        });
    }
}
