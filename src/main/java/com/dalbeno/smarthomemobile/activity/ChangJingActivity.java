/*
 * Shows a grid of the scenarios from HoneyHost's widget list, rebuilt on every resume, and a tap
 * sends the chosen scenario to that widget's host. The host's reply arrives in onReturnData, which
 * passes the text on through updateHandler. There the progress dialog closes, and the digits of a
 * scenario reply's status go to HoneyHost.optState. Back, settings, demo mode and a missing
 * network are all handled before any command is sent.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.adapter.GridViewAdapter;
import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyHostHandler;
import com.dalbeno.smarthome.data.HoneyLoginHandler;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.data.HoneyWidget;
import com.dalbeno.smarthome.util.DialogUtils;

import java.util.ArrayList;

/**
 * Scenarios: one button per scenario of the controllers' catalogue; a tap calls the scenario on
 * its controller ("cfg,scenario,id,1") and the reply's status is shown.
 */
public class ChangJingActivity extends Activity implements View.OnClickListener,
		HoneyHostHandler, HoneyLoginHandler {

	/**
	 * Filled by loadScenarios and shared with the adapter, which is told to refresh after each
	 * rebuild.
	 */
	private final ArrayList<HoneyWidget> mScenarios = new ArrayList<HoneyWidget>();
	private GridViewAdapter mAdapter;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changjing);
		findViewById(R.id.backfront).setOnClickListener(this);
		findViewById(R.id.sysbtn).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.gvChangJing);
		mAdapter = new GridViewAdapter(this, mScenarios, this, R.layout.kongtiao_mode_item);
		grid.setAdapter(mAdapter);
		mProgressDialog = DialogUtils.createProgressDialog(this, ProgressDialog.STYLE_SPINNER,
				R.string.msg_txt_send, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so scenario changes show up when the user returns to this
		// screen.
		loadScenarios();
		HoneyTag.checkAck(this);
	}

	private void loadScenarios() {
		mScenarios.clear();
		ArrayList<HoneyWidget> widgets = HoneyHost.getWidgets();
		if (widgets != null) {
			for (HoneyWidget w : widgets) {
				// Both plain and "fase" scenario widgets are listed.
				if (w.isScenario() || w.isFasescenario())
					mScenarios.add(w);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backfront) {
			finish();
			return;
		}
		if (id == R.id.sysbtn) {
			startActivity(new Intent(this, SheZhiActivity.class));
			return;
		}
		// In demo mode a tap only names the scenario, reading the text off the view as a Button.
		if (HoneyTag.demoShow) {
			Toast.makeText(this, "你选择了场景:" + ((Button) v).getText(), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!((ApplicationController) getApplication()).networkState) {
			DialogUtils.showNetWorkSettingDialog(this, "网络设置提示", "网络连接不可用,是否进行设置?");
			return;
		}
		// Any other view id is taken as a scenario id and matched against the listed widgets.
		for (HoneyWidget w : mScenarios) {
			// A plain scenario is matched by its own id, the other kind by its scenario_id;
			// widgets without a host are skipped.
			int sid = w.isScenario() ? w.getId() : w.getScenario_id();
			if (sid == id && w.getHwhost() != null) {
				// Shown before the call, and closed when any reply reaches updateHandler.
				mProgressDialog.show();
				w.getHwhost().scenario(String.valueOf(sid), this);
				return;
			}
		}
	}

	@Override
	public void onReturnData(String result) {
		// The reply is carried in a Bundle so handleMessage can read it on the main thread.
		Message msg = updateHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("re", result);
		msg.setData(b);
		updateHandler.sendMessage(msg);
	}

	@Override
	public void onReturnData(boolean result) {
	}

	private final Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the progress dialog, even one dropped below.
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			String result = msg.getData().getString("re");
			// Empty replies, and replies that contain "verify" after their first character, are
			// dropped.
			if (TextUtils.isEmpty(result) || result.indexOf("verify") > 0)
				return;
			if (result.contains("scenario")) {
				String[] parts = result.trim().split(",");
				// Keeps only the digits of the last comma field: for example, "cfg,scenario,12,1"
				// gives "1", so the state is 1. A last field with no digits gives -1.
				String status = parts[parts.length - 1].replaceAll("\\D", "");
				HoneyHost.optState(ChangJingActivity.this,
						status.length() == 0 ? -1 : Integer.parseInt(status));
			}
		}
	};
}
