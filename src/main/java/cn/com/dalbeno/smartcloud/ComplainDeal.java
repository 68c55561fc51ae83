/*
 * Records how a repair or complaint work order was handled. The screen fills its fields from the
 * WorkObj in the "workObj" intent extra, lets the user pick one of three results and edit a
 * handling comment, then sends them to the server. Submitting builds a request with
 * ScProtocol.PHandleWorkorder and queues it on ApplicationController. When NetInfo.isSuccess
 * accepts the reply, message 1 goes to the handler, whose confirmation dialog makes
 * ComRepRecordDetail.dealresults visible and finishes the screen. The picker, the submit path and
 * the handler all share dealIndex.
 */
package cn.com.dalbeno.smartcloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalbeno.a.activities.BaseActivity;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.core.AppConfig;
import cn.com.dalbeno.smartcloud.core.ScParser;
import cn.com.dalbeno.smartcloud.core.ScProtocol;
import cn.com.dalbeno.smartcloud.core.WorkObj;
import cn.com.dalbeno.smartcloud.myself.ComRepRecordDetail;

import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;

import org.json.JSONException;

public class ComplainDeal extends BaseActivity implements View.OnClickListener {

	private Button btnfb;
	private TextView complainpp; // 投诉人

	private TextView repairkind;// 报修类型
	private TextView dealperson;// 处理人

	private EditText fillstate;

	private Button dealresult;// 处理结果
	private Button upsolution;// 更新处理解决方案

	ScParser sParser;
	WorkObj workObj;
	Handler handler;

	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_complaindeal);
		title = (TextView) findViewById(R.id.title);
		// Any non-empty "tousu" extra gives the complaint title; a missing or empty one gives the
		// repair title.
		String title_content = this.getIntent().getStringExtra("tousu");
		if (TextUtils.isEmpty(title_content)) {
			title.setText("报修处理");
		} else {
			title.setText("投诉处理");
		}

		complainpp = (TextView) findViewById(R.id.complainpp);
		repairkind = (TextView) findViewById(R.id.repairkind);
		dealperson = (TextView) findViewById(R.id.dealperson);

		fillstate = (EditText) findViewById(R.id.fillstate);

		dealresult = (Button) findViewById(R.id.dealresult);
		upsolution = (Button) findViewById(R.id.upsolution);
		btnfb = (Button) findViewById(R.id.backfront);

		btnfb.setOnClickListener(this);
		dealresult.setOnClickListener(this);
		upsolution.setOnClickListener(this);

		// The starting intent must carry a WorkObj under "workObj", because its getters are called
		// right after this line.
		workObj = (WorkObj) this.getIntent().getSerializableExtra("workObj");
		complainpp.setText(AppConfig.name);
		repairkind.setText(workObj.getTitle());
		dealperson.setText(workObj.getHandlerid());
		fillstate.setText(workObj.getHandlecomment());
		// The stored result "0", "1" or "2" is an index into items and the result sent until another
		// is chosen; an order not handled yet (no result) counts as "1", unresolved.
		String stored = workObj.getHandleridresult();
		dealIndex = "0".equals(stored) || "2".equals(stored) ? Integer.parseInt(stored) : 1;
		dealresult.setText(items[dealIndex]);

		sParser = ScParser.getSparser();
		sParser.setContent(this);
		// The handler only acts on message 1, which the success callback sends; any other value
		// falls through to the default.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					try {
						Dialog alertDialog = new AlertDialog.Builder(ComplainDeal.this).setMessage("提交成功")
								.setCancelable(true).setPositiveButton("确认", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int id) {

										ComRepRecordDetail.dealresults.setVisibility(View.VISIBLE);
										finish();
									}
								}).create();
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The comment and the result index are copied into workObj only after a
					// successful reply, while the confirmation dialog is already showing.
					workObj.setHandlecomment(fillstate.getText().toString());
					workObj.setHandleridresult(dealIndex + "");
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * Each position here is the result code sent to the server: 0 resolved, 1 unresolved, 2
	 * shelved. onCreate sets dealIndex before any click can read it.
	 */
	private String items[] = { "已解决", "未解决", "问题搁置" };
	int dealIndex;

	@Override
	public void onClick(View v) {
		int gid = v.getId();
		switch (gid) {
		case R.id.backfront:
			this.finish();
			break;
		/************************************** 处理结果按钮 **************************************/

		case R.id.dealresult:
			new AlertDialog.Builder(this).setTitle("选择处理结果")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The clicked row position is used directly as the result code, so
							// tapping "问题搁置" stores 2.
							dealIndex = which;
							dealresult.setText(items[which]);
						}
					}).setCancelable(true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

			break;

		/************************************** 提交按钮 **************************************/
		case R.id.upsolution:
			final String dealstr = fillstate.getText().toString();
			// An empty comment stops the submit with a message dialog, so no request is sent and
			// workObj keeps its status.
			if (AppConfig.isNull(dealstr)) {
				Dialog alertDialog = new AlertDialog.Builder(this).setCancelable(true).setMessage("处理意见不能为空")
						.create();
				alertDialog.show();
				return;
			}
			final String stateString;
			// Results 0 and 2 both map to status "2"; only result 1 gives status "1". For example,
			// "已解决" sends status "2" with result "0".
			if (dealIndex == 0 || dealIndex == 2) {
				stateString = "2";
				workObj.setStatus("2");
			} else {
				stateString = "1";
				workObj.setStatus("1");
			}
			// This dialog is not created in this class; each of the two request callbacks
			// dismisses it.
			dialog.show();

			// The arguments are the user id from sp (empty string if unset), the order id, the
			// comment, the status, the result index as text, and a notice built from the comment
			// and the handler id.
			BaseRequest brequest = ScProtocol.PHandleWorkorder(sp.getString("userid", ""), workObj.getWoid(), dealstr,
					stateString, dealIndex +"",
					"你的报修已经处理完成，处理情况是：" + fillstate.getText().toString() + "，处理人：" + workObj.getHandlerid()
							+ "，感谢您对我们的服务的支持",
					new BaseCallback<String>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
							VolleyErrorUtiles.toastError(context, error);
						}

						@Override
						public void onResponse(Object response) {
							// The dialog is dismissed before the reply is parsed, so it closes
							// whether or not parsing succeeds.
							dialog.dismiss();
							String result = (String) response;
							System.out.println("PHandleWorkorder-------------------->result::" + result);
							try {
								// On success the "提交成功" dialog updates workObj and closes the screen;
								// an unparsable reply shows a failure toast and keeps the form open.
								boolean flag = NetInfo.isSuccess(result, context, tipsToast);
								if (flag) {
									handler.sendEmptyMessage(1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								UIUtils.showCustomToast(context, tipsToast, "处理失败!");
							}
						}
					});
			// Nothing is sent until the request is added to the shared queue, and the callbacks
			// above run only after that.
			ApplicationController.getInstance().addToRequestQueue(brequest);
			break;
		default:
			break;
		}
	}

}
