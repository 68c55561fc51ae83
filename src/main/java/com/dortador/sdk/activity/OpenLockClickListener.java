/*
 * Click handler that starts a door call for one lock after permission and network checks. Without
 * permission it shows the permission hint, and without any network it toasts and stops. On Wi-Fi
 * it calls startDoorCall directly. On other networks, if the stored flow-hint setting is on, it
 * sets up a DortadorFlowHintDialog whose buttons decide what happens next; otherwise it warns
 * about mobile data and calls at once.
 */
package com.dortador.sdk.activity;

import android.view.View;
import android.widget.Toast;

import com.dortador.sdk.bean.LockBean;
import com.dortador.sdk.utils.NetworkUtils;
import com.dortador.sdk.utils.ToolsUtil;
import com.dortador.sdk.view.OpenLockDialog;
import com.dortador.sdk.view.DortadorFlowHintDialog;

import org.linphone.LinphoneUtils;

final class OpenLockClickListener implements View.OnClickListener {

	private final String domainSn;
	private final OpenLockDialog dialog;
	private final LockBean lock;
	private final String sipNumber;
	final LockItemClickListener listener;

	OpenLockClickListener(LockItemClickListener holder, LockBean lock,
			OpenLockDialog openLockDialog, String domainSn, String sipNumber) {
		this.listener = holder;
		this.lock = lock;
		this.dialog = openLockDialog;
		this.domainSn = domainSn;
		this.sipNumber = sipNumber;
	}

	@Override
	public final void onClick(View v) {
		if (!LinphoneUtils.isHasPermission(listener.activity.getApplicationContext())) {
			ToolsUtil.showPermissionHint(listener.activity);
			return;
		}
		
		if (!ToolsUtil.isNetworkConnected(listener.activity.getApplicationContext())) {
			ToolsUtil.toast(listener.activity, "请连接网络");
			return;
		}

		// Wi-Fi skips the data-usage hint entirely.
		if (NetworkUtils.isWifi(listener.activity.getApplicationContext())) {
			listener.activity.startDoorCall(lock, dialog,domainSn,sipNumber);
			return;
		}
		if (ToolsUtil.getFlowHint(listener.activity.getApplicationContext())) {//流量提示
			DortadorFlowHintDialog builder = new DortadorFlowHintDialog(listener.activity);
			builder.setUseNoHintClickListener(new NoHintClickListener(this,lock, dialog, domainSn, sipNumber, builder));
			builder.setUseOnlyClickListener(new UseOnlyClickListener(this,lock, dialog, domainSn, sipNumber, builder));
			// Hides the audio-answer button; only the no-hint, use-only and cancel actions are
			// wired.
			builder.setAudioAnswerVisibility(View.GONE);
			builder.setCancelClickListener(new CancelClickListener(this,builder));
		} else {
			Toast.makeText(listener.activity.getApplicationContext(),
					"当前为非WIFI环境，将产生少量的手机流量", Toast.LENGTH_SHORT).show();
			listener.activity.startDoorCall(lock, dialog,domainSn,sipNumber);
		}

	}

}
