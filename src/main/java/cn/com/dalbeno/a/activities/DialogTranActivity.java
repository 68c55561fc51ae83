/*
 * Turns an intent carrying ntype, title and body extras into an IOSDialog, and on confirmation
 * opens a screen chosen by ntype. onCreate reads the extras and hands them to showIOSDialog. The
 * positive button calls junpToNewface and then finishes; the negative button only finishes.
 * Routing uses the sp and context fields inherited from BaseActivity. Each target screen is
 * started from the application context with FLAG_ACTIVITY_NEW_TASK.
 */
package cn.com.dalbeno.a.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import cn.com.dalbeno.a.utils.ActivityCollector;
import cn.com.dalbeno.smartcloud.commons.widget.view.IOSDialog;
import cn.com.dalbeno.smartcloud.BillRecord;
import cn.com.dalbeno.smartcloud.myself.ComplainRecord;
import cn.com.dalbeno.smartcloud.myself.RepairRecord;

import com.dalbeno.luoping.activity.BaoJingXXActivity;

public class DialogTranActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing ntype becomes -1, which matches none of the routing branches, so confirming
		// the dialog just closes this activity.
		int ntype = getIntent().getIntExtra("ntype", -1);
		String title = getIntent().getStringExtra("title");
		String body = getIntent().getStringExtra("body");
		showIOSDialog(context, ntype, title, body);
	}

	private void showIOSDialog(Context context, final int ntype, String title, String message) {
		// The body extra is parsed as HTML, so any markup in the message is rendered as styled
		// text.
		CharSequence s = Html.fromHtml(message);
		new IOSDialog(context).builder().setCancelable(true)
				.setTitle(title)
				.setMsg(s)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						junpToNewface(ntype);
						// Both buttons end in finish, so this activity never stays behind the
						// dialog.
						DialogTranActivity.this.finish();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogTranActivity.this.finish();
					}
				}).show();
	}

	/**
	 * 点击确认，打开相应activity
	 * @param ntype
	 */
	protected void junpToNewface(int ntype) {
        // 342 skips navigation and instead calls ActivityCollector.finishAllExceptMain.
        if (ntype == 342) {
        		ActivityCollector.finishAllExceptMain();
        } else {
            // 预警 
            if (ntype == 0) {
                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(), BaoJingXXActivity.class);
                // NEW_TASK is needed because the start goes through the application context, which
                // is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
            // 维修 ，获取反馈 。  32 
            if (ntype == 32) {
                // repairflag defaults to 1 when unset; values above 2, e.g. 3 or 4, open
                // ComplainRecord, while 1 or 2 open RepairRecord.
                int repairflag = sp.getInt("repairflag", 1);// 确认打开的页面
                Intent intent = new Intent();
                if (repairflag > 2) {// 投诉信息 
                	intent.setClass(context.getApplicationContext(), ComplainRecord.class);
                } else {
                	intent.setClass(context.getApplicationContext(), RepairRecord.class);
				}
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            } else if (ntype == 34) { // 通知中心
					Intent intent = new Intent();
					intent.setClass(context.getApplicationContext(), SendNotifyActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(intent);
			}else if (ntype == 33){//账单推送
				Intent intent = new Intent();
				intent.setClass(context.getApplicationContext(), BillRecord.class);
				intent.putExtra("flag", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}
        }
    }

}
