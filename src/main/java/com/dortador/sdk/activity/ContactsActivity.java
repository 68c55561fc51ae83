/*
 * Phone contacts screen with a search box. onCreate binds the views, reads the house id and
 * dweller type, puts an adapter over allContacts, wires the listeners and, on Android 6 and later,
 * requests READ_CONTACTS if it is missing. Each onResume with the permission starts a
 * ContactsLoadTask thread. filterContacts narrows the shown list by a search string and shows a
 * not-in-phonebook hint with the typed text when nothing matches. A RESULT_OK with data from the
 * contacts request code ends this screen with RESULT_OK as well.
 */
package com.dortador.sdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortador.sdk.adapter.ContactAdapter;
import com.dortador.sdk.utils.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

import org.linphone.Contact;
import org.linphone.tools.StringUtil;

/**
 * 【手机通讯录】
 * 
 */
public class ContactsActivity extends BaseActivity {

	/**
	 * Only a result under this code with RESULT_OK and non-null data closes this screen.
	 */
	private static int contactsRequestCode = 0x102;

	private LinearLayout topLeftLayout;
	TextView nameView, hintView;
	EditText searchEdit;
	LinearLayout hintLayout;
	ListView contactList;

	ContactAdapter contactAdapter;
	/**
	 * allContacts is the unfiltered source and the adapter's first list. filteredContacts is
	 * created on the first non-empty search, then reused and cleared before each pass.
	 */
	List<Contact> allContacts, filteredContacts;
	String houseId, dwellerType;
	/**
	 * Set from the isFresh extra, true when that extra is absent, just before this screen
	 * finishes.
	 */
	boolean needRefresh = false;
	Cursor contactCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If any lookup throws, onCreate returns before the adapter, listeners and permission
			// request are set up; filterContacts then finds a null adapter and does nothing.
			setContentView(ToolsUtil.getIdByName(getApplication(), "layout", "dortador_activity_contacts"));
			topLeftLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ll_top_left"));
			hintView = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_hint"));
			nameView = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_name"));
			searchEdit = (EditText) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "et_search"));
			contactList = (ListView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ls_contacts"));
			hintLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "rl_hint"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (getIntent() != null) {
			Intent intent = getIntent();
			houseId = intent.getStringExtra("dortador_house_id");
			dwellerType = intent.getStringExtra("dortador_dweller_type");
		}

		allContacts = new ArrayList<Contact>();
		contactAdapter = new ContactAdapter(this, allContacts);
		contactList.setAdapter(contactAdapter);

		topLeftLayout.setOnClickListener(new ContactsCloseListener(this));
		searchEdit.addTextChangedListener(new ContactsSearchWatcher(this));
		contactList.setOnItemClickListener(new ContactsItemClickListener(this));
		hintLayout.setOnClickListener(new ContactsAddClickListener(this));
		// From Android 6 the phone book needs READ_CONTACTS granted at run time; the resume after
		// the answer loads the contacts.
		if (!mayReadContacts()) {
			requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
		}
	}

	/**
	 * Below Android 6, permissions are granted at install, so this returns true without a check;
	 * otherwise it checks the runtime grant.
	 */
	private boolean mayReadContacts() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void onResume() {
		// Every resume starts a new load thread, so returning from another screen reloads the
		// contacts. Without the permission the list stays empty, and a typed number can still be
		// added.
		super.onResume();
		// 每次进入都初始化一次
		if (mayReadContacts()) {
			new Thread(new ContactsLoadTask(this)).start();
		}
	}

	/** 从数据里过滤一次 */
	void filterContacts(String s) {
		if (contactAdapter != null) {
			if (TextUtils.isEmpty(s)) {
				if (hintLayout != null && hintLayout.getVisibility() == View.VISIBLE) {
					hintLayout.setVisibility(View.GONE);
				}
				if (contactList != null && contactList.getVisibility() == View.GONE) {
					contactList.setVisibility(View.VISIBLE);
				}
				if (allContacts != null) {
					// 重新设置成所有联系人
					contactAdapter.setContacts(allContacts);
				}
			} else {
				if (filteredContacts == null) {
					filteredContacts = new ArrayList<Contact>();
				}
				if (allContacts != null && filteredContacts != null) {
					filteredContacts.clear();
					for (Contact c : allContacts) {
						if (c != null
								&& (StringUtil.getNoNull(c.getNumber())
										+ StringUtil.getNoNull(c.getName()))
										.contains(s.toString())) {
							filteredContacts.add(c);
						}
					}
					// No match: the list is hidden and the hint layout is shown, carrying the
					// typed text as the name.
					if (filteredContacts.size() <= 0) {
						if (hintLayout != null
								&& hintLayout.getVisibility() == View.GONE) {
							hintLayout.setVisibility(View.VISIBLE);
						}
						if (contactList != null
								&& contactList.getVisibility() == View.VISIBLE) {
							contactList.setVisibility(View.GONE);
						}

						if (hintView != null) {
							hintView.setText("不在手机通讯录");
						}
						if (nameView != null) {
							nameView.setText(s.toString());
						}
					} else {
						// 有资源就显示listview
						if (hintLayout != null
								&& hintLayout.getVisibility() == View.VISIBLE) {
							hintLayout.setVisibility(View.GONE);
						}
						if (contactList != null
								&& contactList.getVisibility() == View.GONE) {
							contactList.setVisibility(View.VISIBLE);
						}

						if (hintView != null) {
							hintView.setText("手机通讯录");
						}
						// setSelection(0) scrolls back to the top for each new result set.
						contactAdapter.setContacts(filteredContacts);
						if (contactList != null) {
							contactList.setSelection(0);
						}
					}
				}
			}
		}
	}

	/** 加载联系人数据 */
	private void loadContacts() {
		new Thread(new ContactsLoadTask(this)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// needRefresh is recorded before finishing; a result without data leaves this screen open.
		if (requestCode == contactsRequestCode) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					needRefresh = data.getBooleanExtra("isFresh", true);
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

}
