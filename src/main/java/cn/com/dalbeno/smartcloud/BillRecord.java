/*
 * Shows a user's bills of one category in a pull-to-refresh list, paged 20 rows at a time from the
 * server. The radio group picks the category into uid and the date buttons set the range in sdate
 * and edate; both then call onReflash, which reloads page 0. loadBillObjs sends the query and
 * turns its reply into a Message whose what is the row count or -1 and whose arg1 is the action.
 * mHandler applies that message to billObjs and the footer state. onResume builds mHandler and
 * starts the first load, and lvLoadGen lets only the newest load's replies through.
 */
package cn.com.dalbeno.smartcloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.a.activities.BaseActivity;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.core.BillObj;
import cn.com.dalbeno.smartcloud.core.DateTimePickDialogUtil;
import cn.com.dalbeno.smartcloud.core.ScParser;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.dalbeno.smarthome.adapter.BillAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BillRecord extends
		BaseActivity implements PulltorefreshListView.IReflashListener,
		RadioGroup.OnCheckedChangeListener,
		OnClickListener {

	BillAdapter billAdapter;
	PulltorefreshListView listview;
	private Button btnfb;

	/**
	 * Rows shown by the list; the message handler edits this list and then notifies billAdapter,
	 * which was built from it.
	 */
	List<BillObj> billObjs = new ArrayList<BillObj>();
	ScParser sParser;
	private Handler mHandler;
	/**
	 * Chosen by the launching intent: 1, 2 and 3 preselect servicecost, watercost and parkcost,
	 * and any other value leaves the group unchecked.
	 */
	int flag;
	String comid, userid;

	/**
	 * Footer row under the list; its text and progress bar show the paging state.
	 */
	private View lvComment_footer;
	private TextView lvComment_foot_more;
	private ProgressBar lvComment_foot_progress;
	int count;
	/**
	 * Rows received so far. Loading more asks for page lvSumData / 20, so after two full pages (40
	 * rows) the next page index is 2. It counts every returned row, including duplicates that the
	 * append step drops.
	 */
	private int lvSumData;
	/**
	 * Footer state: 1 means more can be loaded, 2 a load-more is running, 3 all rows are loaded
	 * and 4 the list is empty. Only state 1 lets scrolling start another page.
	 */
	private int curLvDataState;
	/** Bumped by every first load or refresh, so replies to older requests are dropped. */
	private int lvLoadGen;
	/**
	 * Bill category sent with every query, 1 to 5 following the radio buttons; see
	 * onCheckedChanged.
	 */
	int uid = 1;
	private RadioGroup group;
	private RadioButton servicecost;
	private RadioButton parkcost;
	private RadioButton watercost;
	private RadioButton elecost;
	
	private RadioButton gascost;

	Button choendtime;
	Button chostarttime;
	ImageView datecancle;
	ImageView datesearch;

	/**
	 * Query range in yyyy-MM-dd HH:mm:ss form; initDate sets it to the last three years and a date
	 * search replaces it.
	 */
	private String sdate = "";
	private String edate = "";

	/**
	 * Initial values handed to the start and end date pickers.
	 */
	private String initStartDateTime = "2014年10月3日 14:44";
	private String initEndDateTime = "2014年11月23日 17:44";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_billrecord);
		userid = sp.getString("userid", "");
		comid = sp.getString("comid", "");
		btnfb = (Button) this.findViewById(R.id.backfront);
		btnfb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BillRecord.this.finish();
			}
		});
		sParser = ScParser.getSparser();
		sParser.setContent(this);
		group = (RadioGroup) findViewById(R.id.controlg);
		servicecost = (RadioButton) findViewById(R.id.servicecost);
		parkcost = (RadioButton) findViewById(R.id.parkcost);
		elecost = (RadioButton) findViewById(R.id.electricost);
		watercost = (RadioButton) findViewById(R.id.watercost);
		gascost = (RadioButton) findViewById(R.id.gascost);

		choendtime = (Button) findViewById(R.id.choendtime);
		chostarttime = (Button) findViewById(R.id.chostarttime);
		datecancle = (ImageView) findViewById(R.id.datecancle);

		datesearch = (ImageView) findViewById(R.id.datesearch);

		choendtime.setOnClickListener(this);
		chostarttime.setOnClickListener(this);

		datecancle.setOnClickListener(this);
		datesearch.setOnClickListener(this);

		lvComment_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvComment_foot_more = (TextView) lvComment_footer
				.findViewById(R.id.listview_foot_more);
		lvComment_foot_progress = (ProgressBar) lvComment_footer
				.findViewById(R.id.listview_foot_progress);
		billAdapter = new BillAdapter(BillRecord.this, billObjs);
		listview = (PulltorefreshListView) findViewById(R.id.listview2);

		// 加载底部布局
		listview.addFooterView(lvComment_footer);
		listview.setAdapter(billAdapter);
		// The list's own scroll handling is forwarded first so pull-to-refresh keeps working; the
		// rest loads the next page once the footer is the last visible row.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listview.onScrollStateChanged(view, scrollState);

				// With no rows there is nothing to page, and the footer shows the empty text
				// instead.
				if (billObjs.size() == 0) {
					return;
				}
				boolean scrollEnd = false;
				// A failed position lookup leaves scrollEnd false, so no page is requested.
				try {
					if (view.getPositionForView(lvComment_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				// State 2 is set before the request so that further scroll events can't start a
				// second load of the same page; action 3 makes the reply append.
				if (scrollEnd && curLvDataState == 1) {
					curLvDataState = 2;
					listview.setTag(2);
					lvComment_foot_more.setText(R.string.load_ing);
					lvComment_foot_progress.setVisibility(View.VISIBLE);
					int pageindex = lvSumData / 20;
					loadBillObjs(pageindex, mHandler, 3);

				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Position 0 and the footer carry no bill. Other rows map to adapter item position
				// - 1, so row 1 opens the first bill in Chargebill.
				if (position == 0 || view == lvComment_footer) {
					return;
				} else {
					BillObj billObj = (BillObj) billAdapter
							.getItem(position - 1);
					Intent intent = new Intent();
					intent.putExtra("bill", billObj);
					intent.setClass(BillRecord.this, Chargebill.class);
					startActivity(intent);
				}
			}

		});

		listview.setInterface(this);
		group.setOnCheckedChangeListener(this);
		// The launching intent must carry extras. Checking a button fires onCheckedChanged, which
		// sets uid and queues a refresh.
		flag = getIntent().getExtras().getInt("flag");
		switch (flag) {
		case 1:
			group.check(R.id.servicecost);
			break;
		case 2:
			group.check(R.id.watercost);
			break;
		case 3:
			group.check(R.id.parkcost);
			break;

		default:
			break;
		}
		// Sets the default query range before any load.
		initDate();

	}

	private void initData() {

		// The handler runs on the thread that created it, the one running onResume, so list and
		// footer changes happen there.
		mHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				// what is the number of rows in the reply, or -1 for a failed load.
				if (msg.what >= 0) {
					// 增加部分 数据
					ArrayList<BillObj> objs = (ArrayList<BillObj>) msg.obj;
					// arg1 is the action passed to loadBillObjs: 1 (first load) and 2 (refresh)
					// replace the list, and 3 appends the next page.
					switch (msg.arg1) {
					case 1:
					case 2:
						// 计算记录总数.用于分页
						lvSumData = msg.what;
						billObjs.clear();
						if (objs.size() > 0) {
							billObjs.addAll(objs);
						}
						break;
					case 3:
						// 计算记录总数.用于分页
						lvSumData += msg.what;
						if (billObjs.size() > 0) {
							// A row whose billid is already in the list is skipped, so a page that
							// overlaps earlier rows adds only the new ones.
							for (BillObj com1 : objs) {
								boolean b = false;
								for (BillObj com2 : billObjs) {
									if (TextUtils.equals(com1.getBillid(), com2.getBillid())) {
										b = true;
										break;
									}
								}
								if (!b) {
									billObjs.add(com1);
								}
							}
						} else
							billObjs.addAll(objs);
						break;
					default:
						break;
					}
					// A short page ends paging: 7 rows give state 3 and the full-loaded text,
					// while exactly 20 keep state 1 so the next scroll to the footer fetches more.
					if (msg.what < 20) {// 如果已加载全部数据，则隐藏加载更多
						curLvDataState = 3;
						billAdapter.notifyDataSetChanged();
						lvComment_foot_more.setText(R.string.load_full);
					} else if (msg.what == 20) {
						curLvDataState = 1;
						billAdapter.notifyDataSetChanged();// 通知listView，adapter里面的数据已经改变
						lvComment_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {// 載入失敗
					curLvDataState = 1;
					lvComment_foot_more.setText(R.string.load_more);
				}
				// Checked after every message, so an empty result, or a failure while no rows are
				// shown, ends in state 4 with the empty text.
				if (billObjs.size() == 0) {// 当listview的长度为0时
					curLvDataState = 4;
					lvComment_foot_more.setText(R.string.load_empty);

				}
				lvComment_foot_progress.setVisibility(View.GONE);
			}
		};

		// Page 0 with action 1 replaces whatever the list held.
		loadBillObjs(0, mHandler, 1);

	}

	/**
	 * Sends one query for a page of 20 rows using the current uid, sdate and edate, and reports
	 * the outcome to handler with action in arg1.
	 */
	private void loadBillObjs(int pageindex, final Handler handler,
			final int action) {
		dialog.show();
		// A load-more keeps the current generation, so its reply is dropped if a refresh starts
		// before it arrives.
		final int gen = action == 3 ? lvLoadGen : ++lvLoadGen;
		BaseRequest brequest;
		// With isPlogin set the query is sent without comid; otherwise comid from the preferences
		// goes with it.
		if (sp.getBoolean("isPlogin", false)) {
			brequest = ScProtocol.PQueryBillByUser(userid, -1, uid, null, null,
					"", sdate, edate, pageindex, 20,
					new BaseCallback<String>() {

						// 查询用户帐单记录
						@Override
						public void onResponse(Object response) {
							// The progress dialog is closed even for a stale reply, because this
							// happens before the generation check.
							dialog.dismiss();
							if (gen != lvLoadGen) {
								return;
							}
							String result = (String) response;
							System.out.println("PQueryBillByUser----->result:"
									+ result);
							try {
								String info = NetInfo.parseInfo(context,
										result, "");

								// An empty info string is reported as zero rows, which ends paging
								// and shows the empty text if the list is empty.
								if (!TextUtils.isEmpty(info)) {

									List<BillObj> objs = JSON.parseArray(info,
											BillObj.class);
									// A null parse result and any exception are both reported as
									// -1.
									if (objs != null) {
										android.os.Message msg = new android.os.Message();

										msg.what = objs.size();
										msg.obj = objs;
										msg.arg1 = action;
										handler.sendMessage(msg);
									} else {
										handler.sendEmptyMessage(-1);
									}
								} else {
									ArrayList<BillObj> billObjs = new ArrayList<BillObj>();
									android.os.Message msg = new android.os.Message();
									msg.what = billObjs.size();
									msg.obj = billObjs;
									msg.arg1 = action;
									handler.sendMessage(msg);
								}

							} catch (Exception e) {
								e.printStackTrace();
								android.os.Message msg = new android.os.Message();
								msg.what = -1;
								handler.sendMessage(msg);
							}

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
							if (gen != lvLoadGen) {
								return;
							}
							// Only this query shows a toast for the error; the other query's error
							// path just reports -1.
							VolleyErrorUtiles.toastError(context , error);
							android.os.Message msg = new android.os.Message();
							msg.what = -1;
							msg.obj = error;
							handler.sendMessage(msg);
						}
					});
		} else {
			brequest = ScProtocol.QueryBillByUser(userid, comid, uid, null, "",
					sdate, edate, pageindex, 20,
					new BaseCallback<String>() {

						// 查询用户帐单记录
						@Override
						public void onResponse(Object response) {
							String result = (String) response;
							System.out
									.println("QueryBillByUser----->result:"
											+ result);
							dialog.dismiss();
							if (gen != lvLoadGen) {
								return;
							}
							try {
								String info = NetInfo.parseInfo(context,
										result, "");

								if (!TextUtils.isEmpty(info)) {

									List<BillObj> objs = JSON.parseArray(info,
											BillObj.class);
									if (objs != null) {
										android.os.Message msg = new android.os.Message();

										msg.what = objs.size();
										msg.obj = objs;
										msg.arg1 = action;
										handler.sendMessage(msg);
									} else {
										handler.sendEmptyMessage(-1);
									}
								} else {
									ArrayList<BillObj> billObjs = new ArrayList<BillObj>();
									android.os.Message msg = new android.os.Message();
									msg.what = billObjs.size();
									msg.obj = billObjs;
									msg.arg1 = action;
									handler.sendMessage(msg);
								}

							} catch (Exception e) {
								e.printStackTrace();
								android.os.Message msg = new android.os.Message();
								msg.what = -1;
								handler.sendMessage(msg);
							}

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
							if (gen != lvLoadGen) {
								return;
							}

							android.os.Message msg = new android.os.Message();
							msg.what = -1;
							msg.obj = error;
							handler.sendMessage(msg);

						}
					});

		}
		// Both branches only build the request with its callbacks; it is sent when it is queued
		// here.
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}

	/**
	 * Queues a reload of page 0 as action 2 after 100 ms, using a new Handler on the calling
	 * thread. reflashComplete is called as soon as that load is sent, not when its reply arrives.
	 */
	@Override
	public void onReflash() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadBillObjs(0, mHandler, 2);
				listview.reflashComplete();
			}

		}, 100L);
	}

	/**
	 * Maps the checked button to uid (servicecost 1, parkcost 2, watercost 3, elecost 4, gascost
	 * 5) and reloads; for example, flag 2 checks watercost, so uid becomes 3.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == servicecost.getId()) {
			uid = 1;
			onReflash();
		} else if (checkedId == parkcost.getId()) {
			uid = 2;
			onReflash();
		} else if (checkedId == watercost.getId()) {
			uid = 3;
			onReflash();
		} else if (checkedId == elecost.getId()) {
			uid = 4;
			onReflash();
		} else if (checkedId == gascost.getId()) {
			uid = 5;
			onReflash();
		}
	}

	@Override
	public void onClick(View v) {
		int gid = v.getId();
		switch (gid) {
		// Each picker starts from its fixed initial value; the search later reads the chosen time
		// back from the button's text.
		case R.id.chostarttime:
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					BillRecord.this, initStartDateTime);
			dateTimePicKDialog.dateTimePicKDialog(chostarttime);
			break;
		case R.id.choendtime:
			DateTimePickDialogUtil dateTimePicKDialog2 = new DateTimePickDialogUtil(
					BillRecord.this, initEndDateTime);
			dateTimePicKDialog2.dateTimePicKDialog(choendtime);
			break;

		// Restores the placeholder texts and the default three-year range; the list reloads only
		// on the next search or refresh.
		case R.id.datecancle:
			chostarttime.setText("选择开始时间");
			choendtime.setText("选择结束时间");
			initDate();
			break;
		case R.id.datesearch:
			String startText = chostarttime.getText().toString();
			String endText = choendtime.getText().toString();
			// Button text still equal to its placeholder means no time was picked.
			if (startText.equals("选择开始时间")) {
				DialogUtils.showError(context, tipsToast,
						"请选择开始时间");
				return;
			}
			else if (endText.equals("选择结束时间")) {
				DialogUtils.showError(context, tipsToast,
						"请选择结束时间时间");
				return;
			}
			// The picker's text ("2014年10月3日 14:44") goes to the server in the zero-padded form
			// of initDate, which also sorts as text in time order.
			startText = toQueryDate(startText);
			endText = toQueryDate(endText);
			// The text comparison works because both sides share the zero-padded form, and equal
			// times pass.
			if (startText.compareTo(endText) > 0) {
				DialogUtils.showError(context, tipsToast,
						"开始时间不得晚于结束时间");
				return;
			}
			sdate = startText;
			edate = endText;
			// The new range applies to this reload and to every later page and refresh.
			onReflash();
			break;

		}
	}

	/**
	 * Runs after onCreate and again on each return, for example from Chargebill, so each time a
	 * new mHandler is built and the list reloads from page 0.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Parses with the picker's format in the China locale and reprints the result, so seconds not
	 * in the picked text come out as 00. Unparseable text is returned unchanged and is then
	 * compared and sent as it is.
	 */
	private static String toQueryDate(String pickerText) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
					new SimpleDateFormat(DateTimePickDialogUtil.FORMAT, java.util.Locale.CHINA).parse(pickerText));
		} catch (java.text.ParseException e) {
			return pickerText;
		}
	}

	/**
	 * edate is now and sdate is the same moment three years earlier, both formatted in the default
	 * locale.
	 */
	private void initDate() {
		Date dt = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		edate = df.format(dt);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, -3);
		long date = cal.getTimeInMillis();
		sdate = df.format(new Date(date));

	}

}
