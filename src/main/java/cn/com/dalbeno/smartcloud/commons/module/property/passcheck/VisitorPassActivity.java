/*
 * Lists the visitor passes of one kind, person or car, and reloads that list whenever the kind
 * changes, a pass is deleted or the add screen reports success. Requests go through the mediator,
 * whose replies arrive as messages on the UI handler in handleMessage; the shared visitType string
 * drives the request, the name shown in each row and the type passed to the add and detail
 * screens.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitorList;
import cn.com.dalbeno.smartcloud.commons.entity.VisitorEntity;
import cn.com.dalbeno.smartcloud.commons.mediator.PassCheckMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客通行：按来访类型（"0" 人员 / "1" 车辆）列出访客记录，可新增、查看详情、长按删除
 */
public class VisitorPassActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	private static final int REQUEST_ADD = 1;
	private PassCheckMediator mediator;
	/**
	 * "0" is the person list shown at start; "1" is the car list.
	 */
	private String visitType = "0";
	private ListView listView;
	private View noDataView;
	/**
	 * Backing list of the adapter, so click positions index straight into it.
	 */
	private final List<VisitorEntity> visitors = new ArrayList<>();
	private ArrayAdapter<VisitorEntity> adapter;

	public static Intent newIntent(Activity activity) {
		return new Intent(activity, VisitorPassActivity.class);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_visitor_pass;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavRadioBTn(R.string.visitor_type_person, R.string.visitor_type_car);
		((RadioButton) findViewById(R.id.rb_person)).setChecked(true);
		((RadioGroup) findViewById(R.id.rg_title)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only rb_public selects "1"; any other checked id, rb_person included, selects
				// "0". The person button is checked before this listener is set, so the first load
				// comes from the call at the end of onCreate.
				visitType = checkedId == R.id.rb_public ? "1" : "0";
				loadData();
			}
		});
		mediator = new PassCheckMediator(this, mUIHandler);
		listView = (ListView) findViewById(R.id.list_visitor);
		noDataView = findViewById(R.id.view_no_data);
		findViewById(R.id.btn_add_visitor).setOnClickListener(this);
		adapter = new ArrayAdapter<VisitorEntity>(this, R.layout.item_visitor, R.id.txt_visitor_name, visitors) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or recycles the row and fills the name field from the
				// item's string form, which the next line overwrites: plate number in car mode,
				// visitor name otherwise.
				View view = super.getView(position, convertView, parent);
				VisitorEntity v = getItem(position);
				((TextView) view.findViewById(R.id.txt_visitor_name)).setText("1".equals(visitType) ? v.visitorCarNumber : v.visitorName);
				((TextView) view.findViewById(R.id.txt_visitor_date)).setText(v.visitorBeginDate + " - " + v.visitorEndDate);
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		loadData();
	}

	private void loadData() {
		// With no network only a toast appears and the list keeps what it showed before.
		if (NetSetting.isConn(this)) {
			showLoadingView();
			mediator.getVisitorList(visitType, "1", "-1");
		} else {
			showToast(R.string.check_net_setting);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// The loading view is hidden for every reply, unknown message types included.
		hideLoadingView();
		switch (msg.what) {
			case PassCheckMediator.MSG_GET_VISITORS:
				// Clearing first means a failed or empty reply leaves an empty list and shows the
				// no-data view; an error string is also shown as a toast.
				visitors.clear();
				if (msg.obj instanceof RespVisitorList && ((RespVisitorList) msg.obj).data != null) {
					visitors.addAll(((RespVisitorList) msg.obj).data);
				} else if (msg.obj instanceof String) {
					showToast((String) msg.obj);
				}
				adapter.notifyDataSetChanged();
				noDataView.setVisibility(visitors.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case PassCheckMediator.MSG_GET_VISITOR_DEL:
				// A successful delete reloads the current type instead of removing the row
				// locally.
				loadData();
				break;
			case PassCheckMediator.MSG_GET_VISITOR_DEL_E:
				showToast(String.valueOf(msg.obj));
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add_visitor) {
			// Started for a result, so the list reloads only when the add screen returns
			// RESULT_OK.
			startActivityForResult(AddVisitorActivity.newIntent(this, visitType), REQUEST_ADD);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(PassDetailActivity.newIntent(this, visitType, visitors.get(position).id));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new AlertDialog.Builder(this).setMessage(R.string.visitor_delete_confirm)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoadingView();
						mediator.visitorDel(visitors.get(position).id);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
		// Returning true consumes the long press, so the plain item click does not also open the
		// detail screen.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
			loadData();
		}
	}
}
