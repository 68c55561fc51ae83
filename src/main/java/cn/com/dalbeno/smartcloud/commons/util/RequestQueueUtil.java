/*
 * Lazily creates and caches a single Volley request queue.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app.
 */
public class RequestQueueUtil {

    private static RequestQueue sQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (sQueue == null) {
            // The application context keeps the queue from holding on to the activity or service
            // that asked first.
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }
}
