/*
 * Turns a Volley error into a user message, either shown as a toast or returned as text, chosen by
 * the error's simple class name.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.app.Activity;

import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import com.android.volley.VolleyError;

public class VolleyErrorUtiles {
    /**
     * Shows a toast only for no-connection and server errors, and ignores all others.
     */
    public static void toastError(Activity context,VolleyError error){
        //获取完整类名
        String fullName = error.getClass().toString();

        //截取类名
        int i = fullName.lastIndexOf(".");
        // Class.toString gives "class com.android.volley.NoConnectionError", and cutting after the
        // last dot leaves "NoConnectionError". Only exact names match, so subclasses of these
        // errors are not recognised.
        String className = fullName.substring(i + 1);

        if (className.equals("NoConnectionError")){
            CommenToast.show(context,"请检查您的网络设置",0);
        }else if (className.equals("ServerError")){
            CommenToast.show(context,"找不到服务器！",0);
        }
    }

    public static String toastError(VolleyError error){
        //获取完整类名
        String fullName = error.getClass().toString();

        //截取类名
        int i = fullName.lastIndexOf(".");
        String className = fullName.substring(i + 1);

        if (className.equals("NoConnectionError")){
            return "请检查您的网络设置";
        }else if (className.equals("ServerError")){
            return "找不到服务器！";
        }

        // Other error kinds give an empty string, matching the toast version, which shows nothing
        // for them.
        return "";
    }
}
