/*
 * Handles account-and-password login and links to password reset, registration and phone quick
 * login. init attaches one Watcher to both fields, so the delete icons and the login button follow
 * whether each field has non-blank text, and it builds the history-account popup from manager.
 * login hashes the trimmed password with MD5 and hands it to UserMediator, whose result comes back
 * through handleMessage; on success the reply is posted on the EventBus and the screen closes.
 * When FasterLoginActivity returns RESULT_OK for CODE_REQ_FASTER, this screen also closes.
 */
package cn.com.dalbeno.smartcloud.commons.module.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Account;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.UserMediator;
import cn.com.dalbeno.smartcloud.commons.util.KeyboardUtil;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.FilterAccountWindow;
import cn.com.dalbeno.smartcloud.commons.widget.OnFilterWindowClickListener;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	EditText accountView;
	EditText pwdView;
	Button loginBtn;
	ImageView delAccountView;
	ImageView delPwdView;
	CheckBox accountCheckBox;
	CheckBox pwdCheckBox;
	TextView phoneLoginView;
	TextView forgetPwdView;
	View lineView;

	/**
	 * Whether each field holds non-blank text after trimming; Watcher sets these flags and showBtn
	 * reads them.
	 */
	private boolean hasAccount;
	private boolean hasPwd;

	// 历史帐号
	private FilterAccountWindow accountWindow;
	private List<Account> list;
	/**
	 * Same object as this, used as the Context inside the inner callbacks.
	 */
	private Activity context = this;

	private UserMediator userMediator;

	/**
	 * Company id read from def_comid in init and sent with every login.
	 */
	private String comid = "";

	private RespUserLogin response;
	/**
	 * Request code for starting FasterLoginActivity; it differs from that screen's own 0x2000
	 * code.
	 */
	public static final int CODE_REQ_FASTER = 0x1000;

	@Override
	public void handleMessage(Message msg) {
		hideLoadingView();
		switch (msg.what) {
		case UserMediator.MSG_USER_LOGIN:
			if (msg.obj instanceof RespUserLogin) {
				showToast(R.string.login_success);
				response = (RespUserLogin) msg.obj;
				// Same success path as the quick-login screen: subscribers receive the reply and
				// the caller gets RESULT_OK.
				EventBus.getDefault().post(response);
				setResult(RESULT_OK);
				finish();
			}
			break;
		case UserMediator.MSG_USER_LOGIN_E:
			showToast(msg.obj.toString());
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the intent that opens this screen, with no extras.
	 */
	public static Intent newIntent(Activity context) {
		Intent intent = new Intent(context, LoginActivity.class);

		return intent;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		this.initNavigation(R.string.login);
		Watcher watcher = new Watcher();
		comid = getString(R.string.def_comid);
		// Stored in manager; the quick-login path reads its company id from manager.getComid().
		manager.setComid(comid);
		accountView = (EditText) findViewById(R.id.edt_account);
		accountView.addTextChangedListener(watcher);
		pwdView = (EditText) findViewById(R.id.edt_pwd);
		pwdView.addTextChangedListener(watcher);
		delAccountView = (ImageView) findViewById(R.id.img_delete_account);
		delAccountView.setOnClickListener(this);
		delPwdView = (ImageView) findViewById(R.id.img_delete_pwd);
		delPwdView.setOnClickListener(this);
		accountCheckBox = (CheckBox) findViewById(R.id.cb_account);
		accountCheckBox.setOnCheckedChangeListener(this);
		pwdCheckBox = (CheckBox) findViewById(R.id.cb_see_pwd);
		pwdCheckBox.setOnCheckedChangeListener(this);
		loginBtn = (Button) findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(this);
		forgetPwdView = (TextView) findViewById(R.id.tv_forget_pwd);
		forgetPwdView.setText(Html.fromHtml("<u>"
				+ getString(R.string.forget_password) + "</u>"));
		forgetPwdView.setOnClickListener(this);
		phoneLoginView = (TextView) findViewById(R.id.tv_phone_quick_login);
		phoneLoginView.setText(Html.fromHtml("<u>"
				+ getString(R.string.phone_quick_login) + "</u>"));
		phoneLoginView.setOnClickListener(this);
		lineView = findViewById(R.id.lay_login_uname);
		// Runs with both flags false, so the login button starts disabled.
		showBtn();
		userMediator = new UserMediator(context, mUIHandler);

		// Runs after the views are bound, since the popup callbacks write into accountView,
		// pwdView and accountCheckBox.
		initAccountWindow();
	}

	private void initAccountWindow() {
		// With no saved history the popup is never built and accountWindow stays null, which
		// onCheckedChanged checks for.
		if (manager.getHistoryAccounts() != null) {
			list = manager.getHistoryAccounts().accounts;
			// Sorts the stored list in place, so positions in the popup match the list indexes
			// read on item click.
			Collections.sort(list);
			accountWindow = new FilterAccountWindow(context, list);
			accountWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Unchecks the toggle whenever the popup closes, including after an item
					// click.
					accountCheckBox.setChecked(false);

				}
			});
			accountWindow
					.setListener(new OnFilterWindowClickListener() {

						@Override
						public void onWindowItemClick(View view, int position) {
							Account item = list.get(position);
							accountView.setText(item.uname);
							// Choosing a history entry fills in both the account name and its
							// saved password.
							pwdView.setText(item.pwd);
							accountWindow.dismiss();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.img_delete_account) {
			accountView.setText("");
		} else if (i == R.id.img_delete_pwd) {
			pwdView.setText("");

		} else if (i == R.id.btn_login) {

			login();
		} else if (i == R.id.tv_forget_pwd) {
			startActivity(ResetPwdActivity.newIntent(context));

		} else if (i == R.id.tv_phone_quick_login) {
			Intent intent = new Intent(LoginActivity.this,
					FasterLoginActivity.class);
			// Opened for a result so that a successful quick login can close this screen as well.
			startActivityForResult(intent, CODE_REQ_FASTER);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CODE_REQ_FASTER) {
				finish();
			}
		}
	}

	/**
	 * Opens registration; init attaches no listener to this method.
	 */
	public void onClickRegister(View view) {

		startActivity(RegisterActivity.newIntent(context));

	}

	private void login() {
		// Both values are trimmed, so leading or trailing spaces are never part of the password
		// that is sent or stored.
		String uname = accountView.getText().toString().trim();
		String pwd = pwdView.getText().toString().trim();
		// The plain password is kept in manager, and only its MD5 form is sent to the server.
		manager.setCurPwd(pwd);
		// Without a connection no request is made and only a toast is shown.
		if (NetSetting.isConn(this)) {
			showLoadingView();
			userMediator.login(uname, MD5Util.encode(pwd), comid);
		} else {
			showToast(getString(R.string.check_net_setting));
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.cb_account) {
			if (isChecked) {
				// Hides the keyboard before showing the popup.
				KeyboardUtil.hideSoftInput(context);
				if (isChecked) {
					if ((accountWindow != null) && (list != null)
							&& (list.size() > 0)) {
						// With no history, the else branch shows a toast and unchecks the box,
						// which calls this method again with false and does nothing.
						accountWindow.show(lineView);
					} else {
						showToast(R.string.no_login_history);
						accountCheckBox.setChecked(false);
					}
				}
			}

		} else if (id == R.id.cb_see_pwd) {
			if (isChecked) {
				// Switching the input type keeps the text and only toggles between shown and
				// masked characters.
				pwdView.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				pwdView.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}

	}

	/**
	 * One instance listens to both fields and re-reads both on every change, so neither flag goes
	 * stale.
	 */
	class Watcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			hasAccount = accountView.getText().toString().trim().length() > 0;
			hasPwd = pwdView.getText().toString().trim().length() > 0;
			showDel(hasAccount, delAccountView);
			showDel(hasPwd, delPwdView);
			showBtn();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	private void showBtn() {
		if (hasAccount && hasPwd) {
			loginBtn.setBackgroundResource(R.drawable.sel_btn_blue);
			loginBtn.setClickable(true);
		} else {
			loginBtn.setBackgroundResource(R.drawable.shape_btn_pressed);
			loginBtn.setClickable(false);
		}
	}

	private void showDel(boolean show, View view) {
		if (show) {
			view.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as
			// text appears.
			view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same string so the analytics records for the login page pair
		// up.
		MobclickAgent.onPageStart(getString(R.string.login));
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.login));
		MobclickAgent.onPause(this);

	}
}
