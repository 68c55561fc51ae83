/*
 * Lets the user configure door opening: a public shake switch, an auto-refresh timer with a time
 * picked from a popup window, and a link to a separate open-door tool app. The picked interval
 * lives in chooseTimeSec and reaches manager only while the timer switch is on. Turning the timer
 * on starts OpenDoorService if a key list is cached, or fetches the keys through PassCheckMediator
 * first. Turning it off stores 0 and stops the service. The popup dims the window while it is
 * shown, and its dismiss listener restores it.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.mediator.PassCheckMediator;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.OpenDoorToolUtil;
import cn.com.dalbeno.smartcloud.commons.service.OpenDoorService;
import cn.com.dalbeno.smartcloud.commons.util.ApkUtil;
import cn.com.dalbeno.smartcloud.commons.util.KeyboardUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.ServiceUtil;
import cn.com.dalbeno.smartcloud.commons.widget.OpenDoorTimeWindow;
import cn.com.dalbeno.smartcloud.commons.widget.SwitchView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class SettingOpenDoorActivity extends BaseActivity implements View.OnClickListener
{
	private OpenDoorTimeWindow window;
	private WindowManager.LayoutParams params;
	/**
	 * Interval in seconds, loaded from the saved value; 0 means no time has been chosen.
	 */
	private int chooseTimeSec;
	private SwitchView switchView;
	private TextView timeText;
	private SwitchView switchShackView;
    private TextView addToolView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting_open_door;
    }

    /**
     * Mediator replies only end the loading view; nothing here starts OpenDoorService.
     */
    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}

	private void init()
	{
		params = getWindow().getAttributes();
		chooseTimeSec = manager.getOpenDoorTime();
		initNavigationBack(R.string.pass_check_setting);
		window = new OpenDoorTimeWindow(this);
		window.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				// Restores the full opacity that was lowered to 0.7 when the popup opened.
				params.alpha = 1;
				getWindow().setAttributes(params);
				window.dismiss();

			}
		});
		window.setListener(new OpenDoorTimeWindow.OnFilterWindowClickListener()
		{

			@Override
			public void onWindowItemClick(View view, int min, int sec)
			{
				// The popup gives minutes and a seconds index in 5-second steps, e.g. min 1 and
				// sec 3 give 60 + 15 = 75 seconds, shown as 1分15秒.
				chooseTimeSec = (min * 60 + sec * 5);
				// While the switch is off, the choice is held only in chooseTimeSec until the
				// switch is turned on.
				if (switchView.isOpened())
				{
					manager.setOpenDoorTime(chooseTimeSec);
				}
				String s = min == 0 ? (sec * 5 + "秒") : (min + "分" + sec * 5 + "秒");
				timeText.setText(s);
				window.dismiss();

			}
		});

		switchShackView = (SwitchView) findViewById(R.id.switch_public_shack);
		switchShackView.setOnClickListener(this);
		switchShackView.setOpened(manager.isPublicShack());
		switchView = (SwitchView) findViewById(R.id.switch_open_door);
		switchView.setOnClickListener(this);
		timeText = (TextView) findViewById(R.id.tv_open_door_time);
        addToolView = (TextView) findViewById(R.id.tv_add_open_tool);
        addToolView.setOnClickListener(this);
		// A nonzero saved time means the timer is on; 75 is shown as 1分15秒 (75 / 60 = 1, 75 % 60 =
		// 15).
		if (!(manager.getOpenDoorTime() == 0))
		{
			switchView.setOpened(true);
			timeText.setText(manager.getOpenDoorTime() / 60 + "分" + manager.getOpenDoorTime() % 60 + "秒");
		} else
		{
			switchView.setOpened(false);
			timeText.setText("请选择");
		}
		timeText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KeyboardUtil.hideSoftInput(SettingOpenDoorActivity.this);
				params.alpha = 0.7f;
				getWindow().setAttributes(params);
				window.show(findViewById(R.id.lay_set_open_door));
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.switch_public_shack)
		{
			manager.setPublicShack(switchShackView.isOpened());
			// Posts a plain string event on the default bus so that subscribers can react to the
			// shake setting.
			EventBus.getDefault().post("open_door_public_shack");
		} else if (id == R.id.switch_open_door)
		{
			if (switchView.isOpened())
			{
				// Turning the timer on without a chosen time is refused and the switch is reset.
				if (chooseTimeSec == 0)
				{
					showToast("请选择自动刷新时间!");
					switchView.setOpened(false);
				} else
				{
					manager.setOpenDoorTime(chooseTimeSec);
					// With a cached key list, the service is started unless a service with that
					// class name is already running; without one, the keys are fetched first.
					if (manager.getRespKeyList() != null)
					{
						if (!ServiceUtil.isServiceRunning(this,
								"cn.com.dalbeno.smartcloud.commons.service.OpenDoorService"))
						{
							Intent intent = new Intent(this, OpenDoorService.class);
							startService(intent);
						}
					} else
					{
						if (NetSetting.isConn(this))
						{
							showLoadingView();
							new PassCheckMediator(this, mUIHandler).getUserKeysList(manager.getUserId());
						} else
						{
							showToast(R.string.check_net_setting);
						}
					}
				}
			} else
			{
				// Storing 0 is what init later reads as the timer being off.
				manager.setOpenDoorTime(0);
				stopService(new Intent(this, OpenDoorService.class));
			}
		} else if (id == R.id.tv_add_open_tool)
		{
            // If the tool app is installed, its activity is opened and given this package's name;
            // if it is not installed, OpenDoorToolUtil handles installing it; any other status
            // does nothing.
            int apkStatus = ApkUtil.checkApkExist(this, "cn.com.dalbeno.smarthome.mcopendoor");
            switch (apkStatus)
            {
                case ApkUtil.INSTALLED:
                    Intent mIntent = new Intent();
                    mIntent.setClassName("cn.com.dalbeno.smarthome.mcopendoor",
                            "cn.com.dalbeno.smarthome.commonopendoor.OpenDoorActivity");
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", getPackageName());
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                    break;
                case ApkUtil.UNINSTALLED:
                    OpenDoorToolUtil.copyAndInstallAPK(this);
                    break;
                default:
                    break;
            }
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Analytics page tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart(getString(R.string.pass_check_setting)); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.pass_check_setting));
		MobclickAgent.onPause(this);
	}

}
