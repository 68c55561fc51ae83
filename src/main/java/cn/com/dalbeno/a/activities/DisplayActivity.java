/*
 * Shows the message extra of the launching intent in a text view, then cancels a notification and
 * shows a toast. The id passed to cancel is a drawable resource id from another module's R class,
 * so only a notification posted under that same id is cleared.
 */
package cn.com.dalbeno.a.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

public class DisplayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_display);

        TextView tv = (TextView) findViewById(R.id.tv_display);
        // This placeholder is overwritten right away by the message extra.
        tv.setText("用户自定义打开的Activity");
        // 从intent获取推送过来的消息
        String message = getIntent().getStringExtra("message");
        tv.setText(message);
        
        // 由于notification不会被自动清楚，所以在点击之后需要手动消除
        cancleNotification();
    }

	private void cancleNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(com.wt.calendar_card.R.drawable.ic_launcher);
		Toast.makeText(this, "Notification cancled", Toast.LENGTH_SHORT)
				.show();
	}

}
