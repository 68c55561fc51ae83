// Stand-in for umeng push's notification-click activity (com.umeng.message.UmengNotifyClickActivity):
// a plain Activity, as no vendor channel delivers a click here.
package com.umeng.message;

import android.app.Activity;

public class UmengNotifyClickActivity extends Activity {
}
