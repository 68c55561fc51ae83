/*
 * Runs the settings screen, which shows the app version, checks for an update, holds a
 * push-notification switch and links to feedback and introduction screens. On creation it sends an
 * encrypted update request, and the reply fills the apk fields. Tapping the update row compares
 * the server's version code with the installed one. If the user confirms, the row posts message
 * 100 to the UI handler, which downloads the APK with a progress notification and then opens the
 * installer. Push status is read and changed through MessageMediator, whose replies come back
 * through handleMessage and keep isPushStatusOpen in step with the switch.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespPushStatus;
import cn.com.dalbeno.smartcloud.commons.mediator.MessageMediator;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.SwitchView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener
{
	private MessageMediator mMsgMediator;
	private TextView newUpdateTextView;
	private TextView tvPushSet, tv_feedback, tv_introduce;
	private RelativeLayout lay_update;
	private String apkVersionCode = "";
	private String newVersion;
	TextView versionView;
	private JSONObject jsonResult;
	private String apkName = "";
	private String apkUrl = "";
	private String apkContent = "";
	private SwitchView mPushStatusSwitch;
	private boolean isPushStatusOpen;
	/**
	 * Static so it outlives one instance of this screen during a download; init clears the
	 * manager's loading marker only when this is false.
	 */
	private static boolean sDownloading = false;

	public static Intent newItent(Activity context)
	{
		Intent intent = new Intent(context, SettingActivity.class);
		return intent;
	}

	/**
	 * Receives the replies posted to mUIHandler; each case first hides the loading view shown by
	 * getPushStatus, changePushStatus or the update dialog.
	 */
	@Override
	public void handleMessage(Message msg)
	{

		hideLoadingView();
		switch (msg.what)
		{
		// Message 100 comes from the update dialog's confirm button; while apkUrl is still empty
		// because no successful update reply has arrived, nothing is downloaded.
		case 100:
			if (!apkUrl.equals(""))
			{
				initNotify();
				sDownloading = true;
				HttpUtils http = new HttpUtils();
				http.download(apkUrl, getApkFile().getPath(), true, true,
						new RequestCallBack<File>()
						{

							@Override
							public void onStart()
							{
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading)
							{
								// Percent for the notification bar, e.g. 3,000,000 of 12,000,000
								// bytes gives 25.
								int progress = (int) ((current * 100) / total);
								mBuilder.setContentTitle("正在下载").setContentText("进度:")
								.setTicker("开始下载");
								mBuilder.setProgress(100, progress, false);
								mNotificationManager.notify(notifyId, mBuilder.build());
								// The stored byte count is non-empty while a download runs, and
								// onClick checks it to refuse a second download.
								manager.setIsloading(current+"");
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo)
							{
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(responseInfo.result),
										"application/vnd.android.package-archive");
								startActivity(intent);
								clearNotify(notifyId);
								sDownloading = false;
								manager.setIsloading("");
							}

							@Override
							public void onFailure(HttpException error, String msg)
							{
								// When the library reports the file as already complete, the
								// existing file at getApkFile is handed to the installer instead.
								// On both paths the flags are reset so the update row works again.
								if (msg.equals("maybe the file has downloaded completely"))
								{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setDataAndType(
											Uri.fromFile(getApkFile()),
											"application/vnd.android.package-archive");
									startActivity(intent);
								}
								sDownloading = false;
								manager.setIsloading("");
							}
						});
			}
			break;
		case MessageMediator.MSG_MESSAGE_PUSH_STATUS:
			if(msg.obj instanceof RespPushStatus)
			{
				RespPushStatus result = (RespPushStatus) msg.obj;

				if(result.data.size() > 0)
				{
					// A status of "0" means push is on; only the first entry sets both the stored
					// flag and the switch, and an empty list leaves both unchanged.
					isPushStatusOpen = "0".equals(result.data.get(0).switchStatus);
					mPushStatusSwitch.setOpened("0".equals(result.data.get(0).switchStatus));
				}
			}
			break;
			// The change succeeded and the switch already shows the new state, so the flag is
			// copied from it.
			case MessageMediator.MSG_MESSAGE_PUSH_STATUS_CHANGE:
				isPushStatusOpen = mPushStatusSwitch.isOpened();
				break;
			// The change failed, so the switch is put back to the last confirmed state.
			case MessageMediator.MSG_MESSAGE_PUSH_STATUS_CHANGE_E:
				showToast(R.string.push_status_change_fail);
				mPushStatusSwitch.setOpened(isPushStatusOpen);
				break;

		default:
			break;
		}

	}

	/**
	 * Keeps only the last path segment of apkName, so "a/b/app.apk" becomes /sdcard/app.apk; the
	 * same path serves as the download target and the already-downloaded fallback.
	 */
	private File getApkFile()
	{
		return new File("/sdcard/", new File(apkName).getName());
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.fragment_setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initNavigationBack(R.string.setting);
		init();
	}

	private void init()
	{
		// The mediator must exist before getPushStatus runs, because its replies are delivered to
		// mUIHandler.
		mMsgMediator = new MessageMediator(this, mUIHandler);

		versionView = (TextView) findViewById(R.id.tv_version);
		versionView.setText(MainApplication.getVersionName(this));
		newUpdateTextView = (TextView) findViewById(R.id.tv_update_new);
		newUpdateTextView.setVisibility(View.INVISIBLE);
		tvPushSet = (TextView) findViewById(R.id.tv_push_set);
		tvPushSet.setOnClickListener(this);
		mPushStatusSwitch = (SwitchView) findViewById(R.id.switch_push_shack);
		mPushStatusSwitch.setOnClickListener(this);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_feedback.setOnClickListener(this);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_introduce.setOnClickListener(this);
		lay_update = (RelativeLayout) findViewById(R.id.lay_update);
		lay_update.setOnClickListener(this);
		tv_introduce.setOnClickListener(this);

		initService();
		// The request is asynchronous, so apkVersionCode stays empty until the reply arrives;
		// tapping the update row before then does nothing.
		update();
		if (!sDownloading)
		{
			manager.setIsloading("");
		}

		//获取推送开启状态
		getPushStatus();
	}

	private void getPushStatus()
	{
		if(NetSetting.isConn(this))
		{
			showLoadingView();
			mMsgMediator.getPushStatus(manager.getUserId());
		}else{
			showToast(R.string.check_net_setting);
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.tv_feedback)
		{
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
		} else if (id == R.id.tv_introduce)
		{
			Intent intent2 = new Intent(this, IntroductionActivity.class);
			startActivity(intent2);
		} else if (id == R.id.lay_update)
		{
			// Proceeds only when no download is marked in progress and update() has already filled
			// apkVersionCode.
			if(manager.getIsloading().equals(""))
			{
				if (!TextUtils.isEmpty(apkVersionCode))
				{
					showLoadingView();
				
					// E.g. server code 12 against installed 11 opens the confirm dialog; 11
					// against 11 hides the loading view and reports that no upgrade exists.
					if (Integer.parseInt(apkVersionCode) > MainApplication.getVersionCode(this))
					{
						IOSDialogUtils.showSelectUpdateIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog()
						{

								@Override
								public void whatTodoWhenClick()
								{
									mUIHandler.sendEmptyMessage(100);

								}
							}, new IOSDialogUtils.OnClickCancel()
							{

								@Override
								public void clickCancel()
								{
									hideLoadingView();
								}
							}, "有新版本是否需要更新！\n" + apkContent);
					} else
					{
						hideLoadingView();
						showToast("暂无版本升级");
					}
				}
			}else{
				showToast("软件正在下载中，请稍后");
			}
		} else if (id == R.id.switch_push_shack)
		{
			changePushStatus();
		}
	}

	private void changePushStatus()
	{
		if(NetSetting.isConn(this))
		{
			showLoadingView();
			// Asks for the opposite of the last confirmed state rather than reading the switch,
			// and the reply cases in handleMessage settle the switch's final position.
			mMsgMediator.changePushStatus(manager.getUserId(), !isPushStatusOpen);
		}else{
			showToast(R.string.check_net_setting);
		}
	}

	// 获得版本名称
	public String getVersionName()
	{
		// Reads this package's versionName from PackageManager.
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = null;
		try
		{
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		String version = packInfo.versionName;
		return version;
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// Page start and resume calls are paired with the end and pause calls in onPause for
		// analytics.
		MobclickAgent.onPageStart(getString(R.string.setting)); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.setting));
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds a GET URL from ApiConst.APK_UPDATE plus the DES-encoded JSON parameters for this app
	 * id, passed through paraRep. The reply is DES-decoded with the same key before it is parsed.
	 */
	private void update()
	{
		StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.APK_UPDATE
				+ paraRep(DESUtil.encode("DES_KEY_PLACEHOLDER",
				JsonParam.getApkUpdate(getString(R.string.app_id)))), new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				String des = DESUtil.decode("DES_KEY_PLACEHOLDER", response);
				Log.d("httpnet", des);
				try
				{
					objectData = new JSONObject(des);
					code = objectData.get("code").toString();
					msg = objectData.get("msg").toString();
					// A code of "00" is success: the data fields fill the apk fields, and the
					// new-version marker shows if the server's code is higher. Any other code
					// shows the server's msg.
					if (code.equals("00"))
					{
						jsonResult = objectData.getJSONObject("data");
						apkVersionCode = jsonResult.getString("apkVersionCode");
						apkName = jsonResult.getString("apkName");
						apkUrl = jsonResult.getString("apkUrl");
						apkContent = jsonResult.getString("content");

						if (Integer.parseInt(apkVersionCode) > MainApplication.getVersionCode(SettingActivity.this))
						{
							newUpdateTextView.setVisibility(View.VISIBLE);
						}
					} else
					{
						showToast(msg);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// On a network error the apk fields stay empty, so the update row stays inactive.
				VolleyErrorUtiles.toastError(SettingActivity.this,error);
			}
		});
		RequestQueueUtil.getRequestQueue(this).add(stringRequest);

	}


}
