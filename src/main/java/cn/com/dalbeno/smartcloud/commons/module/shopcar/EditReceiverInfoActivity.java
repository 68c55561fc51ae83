/*
 * Runs a form for creating a new delivery address or editing an existing one, chosen by the page
 * type in the launching intent. init reads that type and any passed address, fills the fields and
 * sets up the toolbar. Province, city, area and rental point come from ChooseAreaDlg and are kept
 * in the select* fields. Saving checks the input and asks AddrMediator to add or modify; deleting
 * goes through a confirm dialog to delAddr. AddrMediator reports back as messages to
 * handleMessage, which hides the loading view and usually sets the result and finishes.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.DeliveryAddr;
import cn.com.dalbeno.smartcloud.commons.mediator.AddrMediator;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import com.umeng.analytics.MobclickAgent;

/**
 * 编辑收货人信息
 */
public class EditReceiverInfoActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String KEY_NAME = "name";

	public static final String KEY_TEL = "tel";

	public static final String KEY_AREA = "area";

	public static final String KEY_ADDR = "addr";

	public static final String KEY_PAGE_TYPE = "page_type";
	/** 编辑类型的 */
	public static final int TYPE_EDIT = 0;
	/** 新建类型的 */
	public static final int TYPE_NEW = 1;

	public static final String KEY_EDIT_ADDR = "EDIT_ADDR";
	/** 是否设为默认地址*/
	private CheckBox defaultCb;
	private Button mSaveBtn;

	EditText nameView;
	EditText telView;
	private TextView areaView;
	private TextView commView;
	EditText addrView;

	/**
	 * Filled in init from the extras that the four-string newIntent sets; getStringExtra gives
	 * null for an absent extra, so these can become null, and TextUtils.isEmpty treats null as
	 * empty.
	 */
	private String name = "", tel = "", area = "", addr = "";
	/**
	 * Chooses the toolbar title, whether the delete option is shown, and whether save calls
	 * modifyAddr (TYPE_EDIT) or addAddr (TYPE_NEW).
	 */
	public int mPageType;
	/** 收货地址对象 */
	private DeliveryAddr mEditAddr;
	/** 选中的省 */
	private String selectProvince;
	/** 选中市(县) */
	private String selectCity;
	/** 选中区(乡镇) */
	private String selectArea;
	/** 选中的租赁点名 */
	private String selectComm;
	/** 选中的租赁点编号 */
	private String selectCommId;
	/** 选择城市的ID */
	private String selectAreaId;

	/**
	 * Starts the page in new mode with preset values; init skips any null or empty value, so that
	 * field keeps the logged-in user's name or phone.
	 */
	public static Intent newIntent(Activity context, String name, String tel,
			String area, String addr) {
		Intent i = new Intent(context, EditReceiverInfoActivity.class);
		i.putExtra(KEY_PAGE_TYPE, TYPE_NEW);
		i.putExtra(KEY_NAME, name);
		i.putExtra(KEY_TEL, tel);
		i.putExtra(KEY_AREA, area);
		i.putExtra(KEY_ADDR, addr);
		return i;
	}

	/**
	 * Starts the page in edit mode; the address goes into one Bundle with the page type under
	 * "SELECT_ADDR", and init reads both back from the intent extras.
	 */
	public static Intent newIntent(Activity context, DeliveryAddr addr) {
		Intent i = new Intent(context, EditReceiverInfoActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("SELECT_ADDR", addr);
		b.putInt(KEY_PAGE_TYPE, TYPE_EDIT);
		i.putExtras(b);
		return i;
	}
	
	/**
	 * Copied from the edited address in init and sent with modify and delete; in new mode no
	 * address is passed, so it stays null.
	 */
	private String addressId;
	/** 新建地址的跳转 */
	public static Intent newIntent(Activity context) {
		Intent newIntent = new Intent(context, EditReceiverInfoActivity.class);
		newIntent.putExtra(KEY_PAGE_TYPE, TYPE_NEW);
		return newIntent;
	}

	/**
	 * A new dialog is built on every tap of the area or rental-point row.
	 */
	private ChooseAreaDlg dlg;
	/**
	 * Built with mUIHandler, so every add, modify and delete outcome comes back through
	 * handleMessage.
	 */
	private AddrMediator addrMediator;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_edit_receiver_info;
	}

	/**
	 * Every message hides the loading view first, including the error message. The three success
	 * codes set RESULT_OK and close the page. MSG_ADDR_DEL_E shows a toast only when msg.obj is a
	 * String, and the page stays open. Any other code only hides the loading view.
	 */
	@Override
	public void handleMessage(Message msg) {
		this.hideLoadingView();
		switch (msg.what) {
		case AddrMediator.MSG_ADDR_ADD:
			// 添加地址成功
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case AddrMediator.MSG_ADDR_MODIFY:
			// 修改地址成功
			DeliveryAddr addr = new DeliveryAddr(nameView.getText().toString()
					.trim(), telView.getText().toString().trim(),
					selectProvince, selectCity, selectArea, selectComm, addrView
							.getText().toString().trim(), defaultCb.isChecked() ? "1"
							: "0", addressId);
			Intent intent = getIntent();
			Bundle b = new Bundle();
			b.putSerializable(KEY_EDIT_ADDR, addr);
			intent.putExtras(b);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case AddrMediator.MSG_ADDR_DEL:
			// 删除地址成功
			Intent intent_del = getIntent();
			intent_del.putExtra(KEY_PAGE_TYPE, TYPE_EDIT);
			setResult(Activity.RESULT_OK, intent_del);
			finish();
			break;
		case AddrMediator.MSG_ADDR_DEL_E:
			if (msg.obj instanceof String) {
				String msgStr = String.valueOf(msg.obj);
				this.showToast(msgStr);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * The mediator is created first, and the page type is read before any view or toolbar setup,
	 * because both branches below depend on it.
	 */
	private void init() {
		addrMediator = new AddrMediator(this, mUIHandler);
		Intent intent = getIntent();
		// When the extra is absent, mPageType keeps its default of 0, which is TYPE_EDIT. The
		// four-string newIntent opens the page in new mode.
		if (intent.hasExtra(KEY_PAGE_TYPE)) {
			mPageType = intent.getIntExtra(KEY_PAGE_TYPE, TYPE_EDIT);
		}
		if (intent.hasExtra("SELECT_ADDR")) {
			mEditAddr = (DeliveryAddr) intent.getSerializableExtra("SELECT_ADDR");
		}
		mSaveBtn = (Button) findViewById(R.id.btn_save);
		// Only edit mode shows the option text as a delete action; onClick matches its id to open
		// the confirm dialog.
		if (mPageType == TYPE_EDIT) {
			initNavigationBack(R.string.edit_receive_address);
			optionTextView.setText(R.string.delete);
			mSaveBtn.setText(getString(R.string.edit_address_save));
			optionTextView.setVisibility(View.VISIBLE);
			optionTextView.setOnClickListener(this);
		} else {
			initNavigationBack(R.string.new_receive_address);
		}

		nameView = (EditText) findViewById(R.id.tv_er_name);
		telView = (EditText) findViewById(R.id.tv_er_tel);
		areaView = (TextView) findViewById(R.id.tv_er_area);
		areaView.setOnClickListener(this);
		commView = (TextView) findViewById(R.id.tv_er_comm);
		commView.setOnClickListener(this);
		addrView = (EditText) findViewById(R.id.tv_er_addr);
		defaultCb = (CheckBox) findViewById(R.id.cb_set_default);
		if (mEditAddr != null) {
			nameView.setText(mEditAddr.name);
			telView.setText(mEditAddr.mobile);
			addressId = mEditAddr.addressId;
			// 省
			selectProvince = mEditAddr.province;
			// 市
			selectCity = mEditAddr.city;
			// 县
			selectArea = mEditAddr.area;
			// The stored address carries only names, so both IDs start as null. The modify request
			// gets null IDs unless the user picks again in the dialog, which sets all six select
			// fields.
			selectAreaId = null;
			// 租赁点名
			selectComm = mEditAddr.comName;
			selectCommId = null;

			// The area row shows province, city and area joined with no separator, the same way
			// the dialog callback fills it.
			areaView.setText(StringUtil.nullString(selectProvince)
					+ StringUtil.nullString(selectCity)
					+ StringUtil.nullString(selectArea));
			commView.setText(StringUtil.nullString(selectComm));
			addrView.setText(StringUtil.nullString(mEditAddr.detailAdress));

			// Only the exact string "1" checks the box; any other value, null included, leaves it
			// unchecked.
			defaultCb.setChecked("1".equals(mEditAddr.isDefault));
		} else {
			// A new address starts with the passed name and phone, or else the logged-in user's.
			nameView.setText(StringUtil.nullString(manager.getUserInfo().name));
			telView.setText(StringUtil.nullString(manager.getUserInfo()
					.mtelephone));
			name = intent.getStringExtra(KEY_NAME);
			tel = intent.getStringExtra(KEY_TEL);
			area = intent.getStringExtra(KEY_AREA);
			addr = intent.getStringExtra(KEY_ADDR);
			if (!TextUtils.isEmpty(name)) {
				nameView.setText(name);
			}
			if (!TextUtils.isEmpty(tel)) {
				telView.setText(tel);
			}
			if (!TextUtils.isEmpty(addr)) {
				addrView.setText(addr);
			}
		}
		// Puts the cursor at the end of whatever name was filled in.
		nameView.setSelection(nameView.getText().toString().length());
	}

	/**
	 * Checks run in order (name empty, phone empty, phone format, area empty, detail address
	 * empty), and the first failure shows its toast and stops. For example, a name with an empty
	 * phone shows only the phone prompt. The area check reads the displayed text, and the
	 * rental-point row is never checked. On success the request carries the select* fields, not
	 * the displayed area text.
	 */
	public void onClickSaveAddr(View view) {
		final String inputName = nameView.getText().toString().trim();
		final String inputTel = telView.getText().toString().trim();
		final String inputArea = areaView.getText().toString().trim();
		final String inputAddr = addrView.getText().toString().trim();
		if (TextUtils.isEmpty(inputName)) {
			this.showToast("请填写收货人姓名");
		} else if (TextUtils.isEmpty(inputTel)) {
			this.showToast("请填写收货人电话");
		} else if (!StringUtil.validatePhoneNum(inputTel)) {
			this.showToast("请填写有效收货人电话");
		} else if (TextUtils.isEmpty(inputArea)) {
			this.showToast("请填写收货人所在省市");
		} else if (TextUtils.isEmpty(inputAddr)) {
			this.showToast("请填写收货人详细地址");
		} else {
			// Without a connection no request is sent and the loading view is never shown;
			// otherwise the loading view stays up until handleMessage hides it.
			if (NetSetting.isConn(this)) {
				this.showLoadingView();
				String isDefault = defaultCb.isChecked() ? "1" : "0";
				switch (mPageType) {
				case TYPE_EDIT:
					addrMediator.modifyAddr(manager.getUserId(), inputName,
							inputTel, selectProvince, selectCity, selectArea,
							selectAreaId, selectComm, selectCommId, inputAddr,
							isDefault, addressId);
					break;
				case TYPE_NEW:
					addrMediator.addAddr(manager.getUserId(), inputName,
							inputTel, selectProvince, selectCity, selectArea,
							selectAreaId, selectComm, selectCommId, inputAddr,
							isDefault);
					break;
				default:
					break;
				}
			} else {
				CommenToast.show(this,
						getString(R.string.check_net_setting), 0);
			}
		}
	}

	/**
	 * Reached only from the confirm dialog's callback in onClick; it sends the addressId taken
	 * from the edited address.
	 */
	private void delAddr() {
		if (NetSetting.isConn(this)) {
			this.showLoadingView();
			addrMediator.delAddr(addressId, manager.getUserId());
		} else {
			CommenToast.show(this, getString(R.string.check_net_setting), 0);
		}
	}

	/**
	 * Page-view tracking; the label must match the one passed to onPageEnd in onPause so the start
	 * and end pair up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("编辑收获地址");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("编辑收获地址");
		MobclickAgent.onPause(this);
	}

	/**
	 * The area and rental-point rows open the same dialog, seeded with the current selections. A
	 * choice updates both rows and all six select fields, then moves focus to the detail address.
	 * After show(), the window is sized to the full display width and the height from
	 * dlg_choose_area_h.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_er_area || id == R.id.tv_er_comm) {
			dlg = new ChooseAreaDlg(EditReceiverInfoActivity.this,
					new ChooseAreaListener() {

						@Override
						public void chooseArea(String province, String city,
								String area, String areaId, String comm,
								String commId) {
							areaView.setText(province + city + area);
							commView.setText(comm);
							selectProvince = province;
							selectCity = city;
							selectArea = area;
							selectAreaId = areaId;
							selectComm = comm;
							selectCommId = commId;
							addrView.requestFocus();
						}
					}, selectProvince, selectCity, selectArea, selectComm);
			if (!dlg.isShowing()) {
				dlg.show();
			}
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.width = display.getWidth();
			lp.height = (int) getResources().getDimension(
					R.dimen.dlg_choose_area_h);

			dlg.getWindow().setAttributes(lp);
		} else if (id == optionTextView.getId()) {
			IOSDialogUtils.showIOSNoTitleDialog(EditReceiverInfoActivity.this,
					new IOSDialogUtils.OnClickIOSDialog() {

						@Override
						public void whatTodoWhenClick() {
							delAddr();
						}
					}, getString(R.string.msg_addr_del),
					getString(R.string.delete));
		}
	}
}
