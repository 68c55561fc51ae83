/*
 * Shows a filterable list of alarm records, paged 20 at a time, first from the local database and
 * then, once the local rows for the current filter are used up, from the web service. Each filter
 * tap (all, type, position, time range or single calendar day) resets the paging offset, bumps
 * filterVersion and reloads. Worker threads fetch the server's total count and any alarms newer
 * than the newest stored one, and hand their results back through iHandler. Alarms whose info is
 * missing or expired are queued as DownLoadThread2 jobs that handler messages start one at a time;
 * each finished job updates its row. A broadcast receiver registered in onResume triggers the two
 * web fetches again.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.torvato.smarthome.bean.SelectModel;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.adapter.AlarmAdapter;
import com.dalbeno.luoping.adapter.AlarmGridAdapter;
import com.dalbeno.luoping.bean.Alarm;
import com.dalbeno.luoping.bean.ArrayListResult;
import com.dalbeno.luoping.bean.Region;
import com.dalbeno.luoping.bean.ResultModel;
import com.dalbeno.luoping.db.Database;
import com.dalbeno.luoping.db.DatabaseImpl;
import com.dalbeno.luoping.net.WebServiceAPI;
import com.dalbeno.luoping.net.WebServiceApiImpl;
import com.dalbeno.luoping.util.DownLoadThread;
import com.dalbeno.luoping.util.DownLoadThread2;
import com.dalbeno.luoping.util.FormatTime;
import com.dalbeno.luoping.util.LoadingDialog;
import com.dalbeno.luoping.util.UiHelper;
import com.dalbeno.luoping.view.PullToRefreshBase;
import com.dalbeno.luoping.view.PullToRefreshListView;
import com.wt.calendarcard.CalendarCard;
import com.wt.calendarcard.CardGridItem;
import com.wt.calendarcard.OnCellItemClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as its own click, list-item and scroll listener. List and filter state lives in fields that
 * the UI thread and the worker threads started here both read and write.
 */
public class BaoJingXXActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
	// 标题栏相关变量UI
	private TextView tvMaintitle;

	/**
	 * Load-more footer, hidden after each filter reset and shown again once a page has been added
	 * or has failed. mLlyLoadMoreBar shows while a page is loading, and mLlyLoadMoreNull shows
	 * once it has finished.
	 */
	private View footerView;

	private LinearLayout btn0;// 所有选择布局
	private LinearLayout btn1;// 类型选择布局
	private LinearLayout btn2;// 位置选择布局
	private LinearLayout btn3;// 时间选择布局
	private TextView tvAll;
	private TextView tvType;
	private TextView tvPos;
	private TextView tvDate;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private PopupWindow popupWindow;// 下拉选择框
	private LinearLayout layout;// 下拉选择框父布局
	
	private LinearLayout mLlyLoadMoreBar;
	private LinearLayout mLlyLoadMoreNull;
	private TextView tvLoadMore;
	private PullToRefreshListView mPullRefreshListView;
	private ListView myList;

	private AlarmAdapter mAdapter; // 数据列表适配器
	public static final int MSG_REFERSH_ONLINE = 4656;// 重新获取服务端数据消息
	public static final int MSG_UPDATE = 3;// 更新列表消息
	public static final int MSG_REFRESH = 4; // 刷新列表头
	/**
	 * Set from MSG_UPDATE and read and cleared on the UI thread.
	 */
	private ArrayList<Alarm> update_data = null; // 保存从服务端获取的最新数据，为获取更多Alarm提供参照

	/**
	 * Static, so other classes can read it; it is true from onCreate until onDestroy.
	 */
	public static boolean isFront = false; // activity前后台切换标志
	/**
	 * Guards the download queue: threads, count and threadFinishedCount.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Download jobs in the order they were added. Only the entry at threadFinishedCount is ever
	 * started, so the jobs run one after another. The list is cleared once every entry has
	 * finished.
	 */
	private List<DownLoadThread2> threads = new ArrayList<DownLoadThread2>();// 存储每一个下载任务的List
	private SharedPreferences SP;

///////////////////////////////////////////////////////////////////////////////////变量
	private int typeId = -1;// 报警类型选择项
	private int placeId = -1;// 地点选择项
	/**
	 * Index of the checked child in the time RadioGroup: 0 today, 1 last week, 2 last month, 3 no
	 * limit (the default). It is -1 after a calendar day was picked.
	 */
	private int dateId = 3;// 时间选择项
	private boolean radioChecked = false;// 时间选择框初始选中完成标志
	private Calendar chooseCalander;
	/**
	 * emptyNum counts the blank cells padded onto the grid popup. count is the number of download
	 * jobs queued since the queue last emptied. threadFinishedCount is the number of those jobs
	 * that have finished, which is also the queue index of the next job to start.
	 */
	private int datePopHeight = 0, emptyNum = 0, threadFinishedCount = 0, count = 0;
	// 最后一个可见的item的索引值、、
	private int firstVisibleItem = 0, visibleLastIndex = 0, totalItemCount = 0;
	/**
	 * AlarmNums holds the local rows matching the filter. web_AlarmNums holds the server total and
	 * is written by the count thread. index is the paging offset, the rows already taken into
	 * dataList for this filter, and it is used for both database and web page requests.
	 */
	private int AlarmNums,web_AlarmNums = 0,index = 0,pcindex = 0;// 本地DB/WEB服务器最新数据量
	/**
	 * mtype is a type id as text, with "" or "0" meaning every type. mposition is a region name,
	 * or "" for all. mstart and mend are local "yyyy-MM-dd HH:mm:ss" bounds, or "" for no limit.
	 */
	private String mdeviceid = "",mtype = "",mposition = "",mstart = "",mend = "";
	private String mstartGMT = "",mendGMT = "";
	/**
	 * mIsLoadingMore stays true from the moment loadMoreData requests a page until that page is
	 * added or fails. needThread turns false in onDestroy so that no new download jobs are queued.
	 */
	private boolean isFail = false,mIsLoadingMore = false,needThread = true;
	private int filterVersion = 0;// Counts filter changes, so a page loaded for an earlier filter is dropped.

	private ArrayList<SelectModel> data;// 报警类型下拉选择项
	private ArrayList<Alarm> dataList;// 报警列表
	private Database DB;
	private ResultModel resModel2;//服务器读
	private ArrayListResult<Alarm> resModel;
	private ArrayList<Region> regionList;// 位置下拉选择项

	// 接收消息处理机
	@SuppressWarnings("unchecked")
	public Handler iHandler = new Handler() {
		// The handler is built as a field while the activity is constructed, so it runs on the UI
		// thread, and every case may touch views and dataList directly.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Starts the next queued download. Several of these messages can be pending at once,
			// one per job added, so the isStarted check keeps the head job from being started
			// twice. Jobs behind the head wait until the job before them finishes.
			case 1:
				lock.lock();
				// 线程创建，创建后的线程没有执行的话，开始执行线程
				if (threads.size() <= count && threads.size() > threadFinishedCount) {
					if (!threads.get(threadFinishedCount).isStarted()) {
						threads.get(threadFinishedCount).start();
						threads.get(threadFinishedCount).setStarted(true);
					}
				}
				lock.unlock();
				break;
			// A job has finished and msg.obj holds its Alarm. Counting it moves the head of the
			// queue forward whether or not the job found info.
			case DownLoadThread2.THREAD_FINISHED:
				lock.lock();
				threadFinishedCount++;
				// 线程运行结束，结束后将数据展示到UI
				Alarm am=(Alarm)msg.obj;
				// Every dataList entry with the same alarm id gets the new info and update time,
				// so duplicates of one alarm stay consistent.
				if (am.getInfo() != null) {
					for (Alarm temp : dataList) {
						if (temp.getAlarmid().equals(am.getAlarmid())) {
							temp.setInfo(am.getInfo());
							temp.setUpdatetime(am.getUpdatetime());
						}
					}
					mAdapter.setList(dataList);
					// The alarm's current adapter position is redrawn (none once a filter change
					// dropped it). The redraw only reaches that row if it is on screen.
					updateSingleRow(dataList.indexOf(am));
				}
				// Chains the next job by posting message 1, or resets the queue when none are
				// left. Example: with three jobs queued, after the third finishes
				// threadFinishedCount is 3, which is not below size 3, so both counters return to
				// 0 and the list empties.
				if (threads.size() > threadFinishedCount) {
					Message msg1 = new Message();
					msg1.what = 1;
					this.sendMessage(msg1);
				} else {
					threadFinishedCount = 0;
					count = 0;
					threads.clear();
				}
				lock.unlock();
				break;
			// Newer alarms from getUpdateAlarmListTask. arg1 carries the filterVersion the fetch
			// was started under, and a mismatch discards the list.
			case MSG_UPDATE:
				update_data = msg.arg1 == filterVersion ? (ArrayList<Alarm>) msg.obj : null;
				if (update_data != null && update_data.size() > 0) {
					dataList.addAll(0, update_data);
					// Prepended rows count toward index, so the next page request skips past them:
					// with 20 rows loaded and 3 prepended, the next offset is 23.
					index += update_data.size();
					update_data.clear();
					mAdapter.setList(dataList);
					mAdapter.notifyDataSetChanged();
				}
				break;
			// Posted two seconds after a pull so the refresh header closes.
			case MSG_REFRESH:
				mPullRefreshListView.onRefreshComplete();
				break;
			// Re-runs both web fetches, the same work BaojingReceiver does on a broadcast.
			case MSG_REFERSH_ONLINE:
				getAlarmListNumsTask();
				getUpdateAlarmListTask();
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bjxx);
		SP = this.getSharedPreferences("Global", Context.MODE_PRIVATE);

		// Turns DownLoadThread.isRun on for as long as this screen lives; onDestroy turns it off
		// again.
		DownLoadThread.isRun = true;
		isFront = true;

		initView();// 初始化界面元素
	}

	@Override
	protected void onResume() {
		// Registers the receiver once, on the first resume, and keeps it until onDestroy, so
		// broadcasts are still handled while the activity is in the background.
		if(receiver == null)
		{
			receiver = new BaojingReceiver();
			UiHelper.RegistBroadCast(this, receiver, "com.torvato.smarthome.listener.baojingChange");
		}
		
		// Redraws every row on return, which picks up changes made to dataList entries while the
		// screen was paused.
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}
	/**
	 * Binds the filter bar and sets up the pull-to-refresh list with its footer and adapter. It
	 * then loads the first page for the default filter: all types, all positions, no time limit.
	 */
	private void initView() {
		tvMaintitle = (TextView) findViewById(R.id.base_title_text);
		tvMaintitle.setText(R.string.ZNJJ_BJXX_TITLE);
		findViewById(R.id.base_img_back).setOnClickListener(this);
		findViewById(R.id.base_img_layout).setOnClickListener(this);
		tvAll = (TextView) findViewById(R.id.tvall);// 所有
		tvAll.setOnClickListener(this);
		tvType = (TextView) findViewById(R.id.tvType);// 类型
		tvType.setOnClickListener(this);
		tvPos = (TextView) findViewById(R.id.tvPos);// 位置
		tvPos.setOnClickListener(this);
		tvDate = (TextView) findViewById(R.id.tvDate);// 时间
		tvDate.setOnClickListener(this);
		img1 = (ImageView) findViewById(R.id.imgType);
		img2 = (ImageView) findViewById(R.id.imgPos);
		img3 = (ImageView) findViewById(R.id.imgDate);
		
		btn0 = (LinearLayout) findViewById(R.id.actMain0);
		btn0.setOnClickListener(this);
		btn1 = (LinearLayout) findViewById(R.id.actMain1);
		btn1.setOnClickListener(this);
		btn2 = (LinearLayout) findViewById(R.id.actMain2);
		btn2.setOnClickListener(this);
		btn3 = (LinearLayout) findViewById(R.id.actMain3);
		btn3.setOnClickListener(this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrAlarm);
		// A pull does not reload the list. It queues download jobs for alarms with missing or
		// expired info and closes the header after two seconds.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				//下拉刷新
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.ZNJJ_HOME_LASTREFERSH_CHA) + label);

				//为信息为空或已过期的报警开启下载线程
				for (int i = 0; i < dataList.size(); i++) 
				{
					Alarm am = dataList.get(i);
					// FormatTime.timeInterval judges from the last update time whether the info
					// has expired; a missing info or an expired one queues a job.
					if (am.getInfo() == null || FormatTime.timeInterval(am.getUpdatetime())) 
					{
						if(needThread){
						lock.lock();
						count++;
						threads.add(new DownLoadThread2(BaoJingXXActivity.this, am, iHandler,i));
						lock.unlock();
						Message msg1 = new Message();
						msg1.what = 1;
						iHandler.sendMessage(msg1);
						}
					}
				}
				
				//延两秒后通知刷新完成
				Runnable pull = new Runnable() {
					@Override
					public void run() 
					{
						try {
						// The delay runs on a plain thread so the UI thread is not blocked, and
						// the message carries the completion back to the handler.
						Thread.sleep(2000);
						Message msg = new Message();
						msg.what= MSG_REFRESH;//两秒后通知刷新完成
						iHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
					}
				};
				new Thread(pull).start();
			}
		});
		
		myList = mPullRefreshListView.getRefreshableView();
		
		footerView = LayoutInflater.from(this).inflate(R.layout.load_more_footer, null); 
		footerView.setVisibility(View.GONE);
			myList.setFooterDividersEnabled(true);
			myList.setHeaderDividersEnabled(true);
			// The footer is added before setAdapter so the ListView wraps the adapter together
			// with it. It stays hidden until the first page settles.
			myList.addFooterView(footerView);
		mLlyLoadMoreBar = (LinearLayout)footerView.findViewById(R.id.llyLoadMoreBar);
		mLlyLoadMoreNull = (LinearLayout)footerView.findViewById(R.id.llyLoadMoreNull);
		tvLoadMore = (TextView)footerView.findViewById(R.id.loadMore_text);
		
		// 数据列表控件

		dataList = new ArrayList<Alarm>();
		// Every later change to dataList is followed by setList and then either a notify or a
		// single-row redraw.
		mAdapter = new AlarmAdapter(this);
		mAdapter.setListView(myList);
		mAdapter.setList(dataList);
		myList.setAdapter(mAdapter);
		
		getAlarmNumsFormDB();
		if(AlarmNums>index)
		{
			getAlarmFromDB();
		}
		// Unlike the filter handlers, this always asks the web as well. The task reads index when
		// it runs, so after a local page of 20 it asks the server for offset 20.
		getLocalAlarmListTask loc = new getLocalAlarmListTask(BaoJingXXActivity.this, R.string.loading,
				R.string.load_fail, false);
		loc.execute();

		chooseCalander = Calendar.getInstance();
		data = new ArrayList<SelectModel>();
		
		myList.setOnItemClickListener(this);//列表点击标记为已读
		myList.setOnScrollListener(this);
		
	}

	/**
	 * Loads the next page when the list is scrolled to its end or the footer is tapped. Local rows
	 * are used while the database holds more than index rows for the filter; otherwise the web
	 * task fetches the next 20. Example: with 40 rows shown, AlarmNums 40 and web_AlarmNums 55,
	 * the stop test fails, and since index 40 is not below 40 the web task asks for offset 40.
	 */
	private void loadMoreData(boolean flag)
	{
		Log.i("imageTest", "dataList.size():"+dataList.size()+",AlarmNums:"+AlarmNums+",web_AlarmNums:"+web_AlarmNums);
		// Stops paging once the list holds every local row and the local count is not below the
		// web count. mIsLoadingMore blocks a second request until a page has been added or has
		// failed.
		if(dataList.size() >= AlarmNums && AlarmNums >= web_AlarmNums)
		{		
			// With no rows, the footer text is left unchanged so "no more" is not shown under an
			// empty list.
			if(dataList.size() != 0)
			{
				tvLoadMore.setText(R.string.no_more);
			}
		}
		else if(mIsLoadingMore == false && isFail == false)
		{
			// Set before the request so that scroll events arriving in the meantime do not start a
			// second load.
			mIsLoadingMore = true;
			footerView.setVisibility(View.VISIBLE);
			mLlyLoadMoreBar.setVisibility(View.VISIBLE);
			mLlyLoadMoreNull.setVisibility(View.GONE);				

			// Re-reads AlarmNums so the choice between local and web rows uses the current count.
			getAlarmNumsFormDB();
			if(AlarmNums>index)
			{
				getAlarmFromDB();
			}
			else
			{
			getLocalAlarmListTask loc = new getLocalAlarmListTask(BaoJingXXActivity.this, R.string.loading,
					R.string.load_fail, false);
			loc.execute();
			}
		}
		
		// Only a call with false clears isFail. Both callers in this class pass true:
		// onScrollStateChanged calls it only when loadMore is true.
		if(flag == false)
		{
			isFail = false;
		}
	}
	
	/**
	 * Counts the local rows for the current filter into AlarmNums. It must run before
	 * getAlarmFromDB, which needs DB created and mtype made numeric here.
	 */
	private void getAlarmNumsFormDB() 
	{
		if (DB == null)
		{
			DB = new DatabaseImpl(this);
		}
		// An empty type means all types. The database query takes it as 0, and the web calls turn
		// 0 back into an empty string.
		if("".equals(mtype))
		{
			mtype = "0";
		}
			// Bounds are converted from local time to UTC before the query runs; empty bounds stay
			// empty.
			mstartGMT=getUTCTime(mstart);
			mendGMT=getUTCTime(mend);
			AlarmNums = DB.getAlarmNums(Integer.parseInt(mtype), mposition, mstartGMT, mendGMT);
			Log.i("imageTest", "本地数据库中总共有"+AlarmNums+"条数据");
	}
	
	// 报警表
   	private void getAlarmFromDB()
   	{
   		// Appends up to 20 local rows starting at offset index, queues downloads for rows that
   		// need info, sets the footer text and then starts both web fetches. On a database error
   		// the footer shows the fail text and loading is released, so the next scroll can retry. A
   		// page with no rows leaves the list and the footer as they were.
   		ArrayList<Alarm> tmp_list = null;
   		tmp_list = new ArrayList<Alarm>();
           try 
           {
       	mstartGMT=getUTCTime(mstart);
       	mendGMT=getUTCTime(mend);
       	Log.i("imageTest", "getAlarmList1");
       	tmp_list = DB.getAlarmList(String.valueOf(index),String.valueOf(20), mdeviceid, Integer.parseInt(mtype), mposition, mstartGMT, mendGMT);
       	Log.i("imageTest", "getAlarmList2");
       	
       	// index advances by the rows actually returned, so a short final page of 7 moves it from
       	// 40 to 47.
       	index += tmp_list.size();
           } 
           catch (Exception e) 
           {
       	tmp_list = null;
       	mIsLoadingMore = false;
       	footerView.setVisibility(View.VISIBLE);
       	mLlyLoadMoreBar.setVisibility(View.GONE);
       	mLlyLoadMoreNull.setVisibility(View.VISIBLE);
       	tvLoadMore.setText(R.string.load_fail);
           }			


   		if(tmp_list != null && tmp_list.size() > 0)
   		{
   			mIsLoadingMore = false;
   			footerView.setVisibility(View.VISIBLE);
   			mLlyLoadMoreBar.setVisibility(View.GONE);
   			mLlyLoadMoreNull.setVisibility(View.VISIBLE);

   			for (int i = 0; i < tmp_list.size(); i++)
   			{
   				Alarm am = tmp_list.get(i);
   				dataList.add(am);
   				if (am.getInfo() == null || FormatTime.timeInterval(am.getUpdatetime()))
   				{
   					if(needThread){
   					lock.lock();
   					count++;
   					// The job gets the row's position in dataList, which here is the index it was
   					// just appended at.
   					threads.add(new DownLoadThread2(BaoJingXXActivity.this, am, iHandler,dataList.size() - 1));
   					lock.unlock();
   					Message msg1 = new Message();
   					msg1.what = 1;
   					iHandler.sendMessage(msg1);
   					}
   				}
   			}
   			mAdapter.setList(dataList);
   			mAdapter.notifyDataSetChanged();
   			Log.i("imageTest", "mAdapter.setList");
   	 		
   			// Stop test: the list holds every local row, and the server reports no more than that.
   			// Example: 20 rows with AlarmNums 20 and web_AlarmNums still 0 show the no-more text;
   			// web_AlarmNums 35 would show load-more.
   			if(dataList.size() >= AlarmNums && AlarmNums >= web_AlarmNums)
   			{		
   				if(dataList.size() == 0)
   				{
   				tvLoadMore.setText(R.string.no_data);
   				}
   				else
   				{
   				tvLoadMore.setText(R.string.no_more);
   				}
   			}
   			else
   			{
   			tvLoadMore.setText(R.string.load_more);
   			}			
   	 		// Both web fetches start after each local page, so web_AlarmNums is refreshed for the
   	 		// next stop test.
   	 		getAlarmListNumsTask();
   	 		getUpdateAlarmListTask();			
   		}
   	}	



	/**
	 * Fetches the server's total for the current filter on a worker thread and stores it in
	 * web_AlarmNums. loadMoreData and the stop tests read it later, so until the reply arrives
	 * they use the previous value, which is 0 at first.
	 */
	public void getAlarmListNumsTask() 
	{
		Thread getWebAlarmNums = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				// Each thread has its own instance, which keeps its call's request and reply in fields.
				WebServiceAPI server = new WebServiceApiImpl(BaoJingXXActivity.this);
				resModel2 = new ResultModel();
				try
				{
					mstartGMT = getUTCTime(mstart);
					mendGMT = getUTCTime(mend);
					String type = mtype;
					// The web service takes an empty type to mean all types, so the database's 0
					// is mapped back.
					if("0".equals(type)){type = "";}
					resModel2 = server.PCM_GetAlarmListNums(mdeviceid,
							type, mposition,
							mstartGMT, mendGMT);
					// Result code -1 triggers a fresh login with the stored credentials. The count
					// is not requested again in this run, and web_AlarmNums keeps its old value.
					if("-1".equals(resModel2.getResultCode()))
					{
						server.PCM_UserLogin(Globals.USERNAME,
								Globals.PASSWORD);
					}
				}
				catch(Exception e)
				{
					// Any failure during the request leaves web_AlarmNums unchanged.
					Log.i("Test", "Exception:********"+e);
					return;
				}
				
				if(resModel2 != null && "0".equals(resModel2.getResultCode()))
				{
					// Code 0 with empty info means the server holds no rows, so the total is 0.
					// Otherwise the text of info is parsed as the count.
					if("".equals(resModel2.getInfo().toString()))
					{
					// JSON has NULL  //无获取值时
						web_AlarmNums = 0;
					}
					else
					{
						web_AlarmNums = Integer.valueOf(resModel2.getInfo().toString());
						Log.i("bjxx", "WEB端总共有"+web_AlarmNums+"条数据");						
					}

				}
				
			}
		});

		getWebAlarmNums.start();

	}
	
	/**
	 * Asks the server for alarms newer than the newest one stored locally for the current type and
	 * position. It posts them as MSG_UPDATE so the handler can put them at the top of the list.
	 */
	public void getUpdateAlarmListTask() {
		// Captured on the calling thread before the worker starts, so a filter change while the
		// request runs makes the handler drop the reply.
		final int version = filterVersion;
		Thread getMore = new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceAPI server = new WebServiceApiImpl(BaoJingXXActivity.this);
				Log.i("bjxx", "getUpdateAlarmListTask");
				ArrayListResult<Alarm> result = new ArrayListResult<Alarm>();
				ArrayList<Alarm> list = null;
				try {
					if (DB == null) {
						DB = new DatabaseImpl(BaoJingXXActivity.this);
					}
					// Works on local copies of the type and end bound; unlike the count thread, it
					// writes no shared GMT fields.
					String type = mtype;
					if (TextUtils.isEmpty(type)) {
						type = "0";
					}
					String endGMT = getUTCTime(mend);
					// The newest stored alarm's date is the lower bound. When no alarm is stored
					// for this filter, nothing is fetched.
					Date lastAlarm = DB.getLastestAlarm(Integer.valueOf(Integer.parseInt(type)), mposition, endGMT);
					if (lastAlarm == null) {
						return;
					}
					String lastTime = UiCommon.INSTANCE.Date2Str(lastAlarm);
					
					if("0".equals(type)){type = "";}

					// The window runs from that date to the end bound, which is "" when no time
					// limit is set.
					result = server.PCM_GetUpdateAlarmList(mdeviceid,
							type, mposition,
							lastTime, endGMT);
					list = result.getList();
					if ("-1".equals(result.getResultCode())) {
						Log.i("imageTest", "-1");
						server.PCM_UserLogin(Globals.USERNAME,
								Globals.PASSWORD);
					}

				} catch (Exception e) {
					Log.i("bjxx", "Exception:" + e.toString());
					e.printStackTrace();
					list = null;
				}
				if (list != null && list.size() > 0) {
					Message msg = new Message();
					msg.what = MSG_UPDATE;
					msg.obj = list;
					msg.arg1 = version;
					iHandler.sendMessage(msg);
				}
			}
		});
		getMore.start();
	}
	
	/**
	 * Loads a page of up to 20 alarms from the web service at offset index in doInBackground and
	 * appends it in doStuffWithResult. A null result marks the page as failed in onPostExecute.
	 */
	private class getLocalAlarmListTask extends LoadingDialog<Void, ArrayList<Alarm>> {
		/**
		 * Taken when the task is constructed, so a filter change before the reply arrives makes
		 * both result hooks skip it.
		 */
		private final int version = filterVersion;

		public getLocalAlarmListTask(Activity activity, int ResId_loading, int ResId_fail, boolean canEndDismiss) {
			super(activity, ResId_loading, ResId_fail, canEndDismiss);
		}

		/**
		 * Returns the page's rows, or an empty list when the server returned none or asked for a
		 * new login (code -1). It returns null on any other negative code or on an exception.
		 */
		@Override
		public ArrayList<Alarm> doInBackground(Void... params)
		{

			ArrayList<Alarm> tmp_list = new ArrayList<Alarm>();
			try 
			{
				WebServiceAPI server = new WebServiceApiImpl(BaoJingXXActivity.this);

				String type = mtype;
				if("0".equals(type)){type = "";}
				mstartGMT=getUTCTime(mstart);
            	mendGMT=getUTCTime(mend);
				resModel = server.PCM_GetAlarmList(String.valueOf(index),
						String.valueOf(20), mdeviceid, type, mposition, mstartGMT, mendGMT);

				// Codes 0 and above count as success. A code of -1 fails this test and reaches the
				// login branch, whose result is the empty list created above. A code that is not a
				// number throws, which yields null.
				if (Integer.parseInt(resModel.getResultCode()) >= 0)
				{
					if (resModel.getList() != null && resModel.getList().size() > 0)
					{
						tmp_list = resModel.getList();
					}
				} 
				else if("-1".equals(resModel.getResultCode()))
				{
					server.PCM_UserLogin(Globals.USERNAME,
							Globals.PASSWORD);
				}
				else
				{
					tmp_list = null;
				}
			} 
			catch (Exception e) 
			{
				tmp_list = null;
			}

			return tmp_list;
		}

		/**
		 * Appends the page the same way getAlarmFromDB appends local rows, then sets the footer
		 * text and starts both web fetches.
		 */
		@Override
		public void doStuffWithResult(ArrayList<Alarm> result)
		{
			if (version != filterVersion)
			{
				return;
			}
			// index moves past the fetched rows; an empty page leaves it unchanged.
			index += result.size();
			mIsLoadingMore = false;
			footerView.setVisibility(View.VISIBLE);
			mLlyLoadMoreBar.setVisibility(View.GONE);
			mLlyLoadMoreNull.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < result.size(); i++)
			{
				Alarm am = result.get(i);
				dataList.add(am);
				if (am.getInfo() == null || FormatTime.timeInterval(am.getUpdatetime()))
				{
					if(needThread){
					lock.lock();
					count++;
					threads.add(new DownLoadThread2(BaoJingXXActivity.this, am, iHandler,dataList.size() - 1));
					lock.unlock();
					Message msg1 = new Message();
					msg1.what = 1;
					iHandler.sendMessage(msg1);
					}
				}
			}
			mAdapter.setList(dataList);
			mAdapter.notifyDataSetChanged();
			
			// This is the same stop test as for local pages. With nothing loaded at all, the
			// footer says there is no data.
			if(dataList.size() >= AlarmNums && AlarmNums >= web_AlarmNums)
			{		
				if(dataList.size() == 0)
				{
				tvLoadMore.setText(R.string.no_data);
				}
				else
				{
				tvLoadMore.setText(R.string.no_more);
				}
			}
			else
			{
			tvLoadMore.setText(R.string.load_more);
			}			
	 		getAlarmListNumsTask();
	 		getUpdateAlarmListTask();			
		}

		@Override
		protected void onPostExecute(ArrayList<Alarm> result)
		{
			super.onPostExecute(result);
			// A page that failed shows the fail text in the footer, and the next scroll asks for
			// it again.
			if (result == null && version == filterVersion)
			{
				mIsLoadingMore = false;
				footerView.setVisibility(View.VISIBLE);
				mLlyLoadMoreBar.setVisibility(View.GONE);
				mLlyLoadMoreNull.setVisibility(View.VISIBLE);
				tvLoadMore.setText(R.string.load_fail);
			}
		}
	}
	
	/**
	 * 获得UTC时间
	 */
	private String getUTCTime(String inputtime){
		// Converts a local "yyyy-MM-dd HH:mm:ss" string into the same format in UTC; null or empty
		// input gives "". Example: in a zone eight hours ahead of UTC, a day's 00:00:00 becomes
		// 16:00:00 of the previous day.
		String outputtime = "";
		if(inputtime!=null&&inputtime.length()>0){
			outputtime = FormatTime.dateTransformBetweenTimeZone(inputtime, "yyyy-MM-dd HH:mm:ss", 
					TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
		}
		return outputtime;
	}

	// 响应Button的跳转显示
	@Override
	public void onClick(View v) {
		// Back and title-area taps close the screen. The four tabs highlight themselves and then
		// either reset the filter or open a chooser popup.
		switch (v.getId()) {
		case R.id.base_img_layout:
		case R.id.base_img_back:
			finish();
			break;
		case R.id.actMain0:
		case R.id.tvall:// 所有分类按钮执行跳转到所有分类报警列表
			btn0.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg_selected));
	        btn1.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        btn2.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        btn3.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        tvAll.setTextColor(getResources().getColor(R.color.sh_text_highlight));
	        tvType.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        tvPos.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        tvDate.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_down));
	        img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_down));
	        img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_down));
			// Restores every filter to its default, matching the state the screen started in.
			typeId = -1;
			placeId = -1;
			dateId = 3;
			mtype = "";
			mposition = "";
			mstart = "";
			mend = "";
			tvType.setText(R.string.type2);
			tvPos.setText(R.string.position2);
			pcindex = 0;
			// Bumping filterVersion before the clear makes any page or update still in flight for
			// the old filter be discarded when it returns.
			filterVersion++;
			index = 0;
			dataList.clear();
			footerView.setVisibility(View.GONE);
			mLlyLoadMoreBar.setVisibility(View.GONE);
   	 		mLlyLoadMoreNull.setVisibility(View.GONE);
			if (popupWindow != null) 
			{
				popupWindow.dismiss();
				popupWindow = null;
			}
			// Reloads from offset 0, using a local page when the database has matching rows and a
			// web page otherwise.
			getAlarmNumsFormDB();
			if(AlarmNums>index)
			{
				getAlarmFromDB();
			}
			else
			{
			getLocalAlarmListTask loc = new getLocalAlarmListTask(BaoJingXXActivity.this, R.string.loading,
					R.string.load_fail, false);
			loc.execute();
			}
			break;
		case R.id.actMain1:
		case R.id.tvType:// 类型分类按钮执行显示类型选择下拉框
			btn0.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        btn1.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg_selected));
	        btn2.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        btn3.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        tvAll.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        tvType.setTextColor(getResources().getColor(R.color.sh_text_highlight));
	        tvPos.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        tvDate.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_up));
	        img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_down));
	        img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_down));
			// The chooser is rebuilt on every open: fixed alarm types for the type tab, and the
			// current regions for the position tab.
			data = generateData();
			showPopupWindow(btn1, tvType, 1);
			break;
		case R.id.actMain2:
		case R.id.tvPos:// 位置分类按钮执行显示位置选择下拉框（名称覆盖所有列表的为“全部位置”）
			btn0.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        btn1.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        btn2.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg_selected));
	        btn3.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        tvAll.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        tvType.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        tvPos.setTextColor(getResources().getColor(R.color.sh_text_highlight));
	        tvDate.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_down));
	        img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_up));
	        img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_down));
			data = generateData2();
			showPopupWindow(btn2, tvPos, 2);
			break;
		case R.id.actMain3:
		case R.id.tvDate:// 时间分类按钮执行显示时间选择框
			btn0.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        btn1.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        btn2.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg));
	        btn3.setBackgroundColor(getResources().getColor(R.color.sh_filter_tab_bg_selected));
	        tvAll.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        tvType.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        tvPos.setTextColor(getResources().getColor(R.color.sh_text_normal));
	        tvDate.setTextColor(getResources().getColor(R.color.sh_text_highlight));
	        img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_down));
	        img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_down));
	        img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.sh_arrow_up));
			showPopupWindow2(btn3);
			break;
		default:
			break;
		}
	}
	

/**
 * 报警类型/位置分类弹下拉框及其ItemClick事件
 */
	public void showPopupWindow(View parent, final TextView target, final int iflag) {
		// Builds a three-column grid of choices under parent. Picking one sets the type filter
		// (iflag 1) or the position filter (iflag 2), updates the target label and reloads the
		// list.
		emptyNum = 0;
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alarm_basechoose, null);
		GridView gridView = (GridView) layout.findViewById(R.id.alarm_grid);

		// Each cell is a third of the screen wide and half that tall; on a 1080-pixel screen that
		// is 360 by 180.
		final int width = getWindowManager().getDefaultDisplay().getWidth() / 3;
		int height = width / 2;

		final AlarmGridAdapter gridAdapter = new AlarmGridAdapter(this, width, height);
		gridAdapter.setList(data);
		// Pads the grid with blank cells to fill its last row: 8 choices give 8 % 3 = 2, so one
		// blank cell is added, and a single choice gets two.
		if (data.size() % 3 != 0 || data.size() < 3) {
			emptyNum = 3 - data.size() % 3;
			for (int j = 0; j < emptyNum; j++) {
				gridAdapter.getList().add(new SelectModel(-1, ""));
			}
		}

		// Re-highlights the choice made last time; -1 means either the all entry was last chosen
		// or nothing has been picked yet.
		if (iflag == 1) {
			gridAdapter.setSelectItem(typeId);
		} else if (iflag == 2) {
			gridAdapter.setSelectItem(placeId);
		}

		gridView.setAdapter(gridAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// 末尾空的无效项
				if (position < data.size() - emptyNum) {
					gridAdapter.setSelectItem(position);
					gridAdapter.notifyDataSetInvalidated();
					target.setText(data.get(position).getName());
					if (iflag == 1) {
						typeId = position;
						// The type filter is the SelectModel id, for example 13 for the first
						// type. The last real cell, at data.size() - emptyNum - 1, is the all
						// entry and clears the filter instead.
						mtype = String.valueOf(data.get(position).getId());
						// 末尾项为“全部”
						if (position == data.size() - emptyNum - 1) {
							typeId = -1;
							mtype = "";
							target.setText(R.string.type2);
						}
					} else if (iflag == 2) {
						placeId = position;
						// The position filter is the region's name, not its index.
						mposition = String.valueOf(data.get(position).getName());
						System.out.println(mposition+"//"+emptyNum);
						// 末尾项为“全部”
						if (position == data.size() - emptyNum - 1) {
							placeId = -1;
							mposition = "";
							target.setText(R.string.position2);
						}
					}
					//刷新报警列表
					pcindex = 0;
					// Does the same reset and reload as the all tab, then closes the popup.
					filterVersion++;
					index = 0;
					dataList.clear();
					footerView.setVisibility(View.GONE);
					mLlyLoadMoreBar.setVisibility(View.GONE);
		   	 		mLlyLoadMoreNull.setVisibility(View.GONE);
					getAlarmNumsFormDB();
					if(AlarmNums>index)
					{
						getAlarmFromDB();
					}
					else
					{
					getLocalAlarmListTask loc = new getLocalAlarmListTask(BaoJingXXActivity.this, R.string.loading,
							R.string.load_fail, false);
					loc.execute();
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			}
		});
		
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		// The height fits every row: ceil(8 / 3) = 3 rows at 180 pixels each gives 540.
		popupWindow.setHeight((int) (Math.ceil(data.size() / 3.0f) * height));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
	}
	
	/**
	 * 报警时间分类弹下拉框ItemClick事件
	 */
	@SuppressWarnings("deprecation")
	public void showPopupWindow2(View parent) {
		// Opens the time chooser, which has four preset buttons and a calendar card. A preset or a
		// day sets mstart and mend in local time, bumps filterVersion and reloads the list.
		radioChecked = false;
		// popupWindow stays null until the window is built at the end. The setChecked call below
		// that restores dateId therefore fails the popupWindow != null test in the listener and
		// does not reload.
		popupWindow = null;
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alarm_datechoose, null);
		RadioGroup dateChoose = (RadioGroup) layout.findViewById(R.id.alarm_date_group);
		int count = dateChoose.getChildCount();
		int width = getWindowManager().getDefaultDisplay().getWidth() / 4;
		// The maths is in integers: a 1080-pixel screen gives a width of 270 and a height of 270 /
		// 3 * 2 = 180.
		int height = width / 3 * 2;
		for (int i = 0; i < count; i++) 
		{
			// Every child of the group is cast to RadioButton, and dateId is used as a child
			// index, so the button order must match cases 0 to 3.
			dateChoose.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(width, height));
			((RadioButton) dateChoose.getChildAt(i))
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton btn, boolean isChecked) 
						{
							// Unchecking the previous button also fires this listener with
							// isChecked false, and that call is ignored.
							if (isChecked && popupWindow != null) 
							{
								Calendar cal = Calendar.getInstance();
								String str = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.getTime());
								switch (btn.getId()) 
								{
								case R.id.alarm_date_today:// 今天
									mstart = str+ " 00:00:00";
									mend = str+ " 23:59:59";
									dateId = 0;
									break;
								case R.id.alarm_date_week:// 近一周
									// Last week runs from 00:00:00 seven days ago to 23:59:59
									// today, with today read from a fresh Calendar.
									cal.add(Calendar.DATE, -7);
									str = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.getTime());
									mstart = str+ " 00:00:00";
									mend = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime())+ " 23:59:59";
									dateId = 1;
									break;
								case R.id.alarm_date_month:// 近一个月
									// Last month starts from the same day one month back, at
									// 00:00:00.
									cal.add(Calendar.MONTH, -1);
									str = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.getTime());
									mstart = str+ " 00:00:00";
									mend = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime())+ " 23:59:59";
									dateId = 2;
									break;
								// No limit sets empty bounds, which every query turns into empty
								// UTC strings.
								case R.id.alarm_date_nolimit:// 无限制
									mstart = "";
									mend = "";
									dateId = 3;
									break;
								default:
									break;
								}
								//刷新报警列表
								pcindex = 0;
								filterVersion++;
								index = 0;								
								dataList.clear();
								footerView.setVisibility(View.GONE);
								mLlyLoadMoreBar.setVisibility(View.GONE);
					   	 		mLlyLoadMoreNull.setVisibility(View.GONE);
								// radioChecked is false while the initial button is being checked
								// during setup, so only picks made after setup reload.
								if (radioChecked) 
								{
									getAlarmNumsFormDB();
									if(AlarmNums>index)
									{
										getAlarmFromDB();
									}
									else
									{
									getLocalAlarmListTask loc = new getLocalAlarmListTask(BaoJingXXActivity.this, R.string.loading,
											R.string.load_fail, false);
									loc.execute();
									}
								}
								if (popupWindow != null) 
								{
									popupWindow.dismiss();
									popupWindow = null;
								}
							}
						}
					});
		}
		// After a calendar day has been picked (-1), no preset is restored.
		if (dateId >= 0)
		{
			((RadioButton) dateChoose.getChildAt(dateId)).setChecked(true);
		}
		radioChecked = true;

		CalendarCard mCalendarCard = (CalendarCard) layout.findViewById(R.id.alarm_date_calendarCard);
		mCalendarCard.setOnCellItemClick(new OnCellItemClick() {
			public void onCellClick(View v, final CardGridItem item) {
				// Filters to that one day, from 00:00:00 to 23:59:59 local time.
				Calendar c = (Calendar) item.getDate().clone();
				String str = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
				chooseCalander = c;
				mstart = str+ " 00:00:00";
				mend = str+ " 23:59:59";
				// A day picked on the calendar sets dateId to -1, so the next time the popup opens
				// no time button is checked while a single day is filtered.
				dateId = -1;
				//刷新报警列表
				pcindex = 0;
				filterVersion++;
				index = 0;							
				dataList.clear();
				footerView.setVisibility(View.GONE);
				mLlyLoadMoreBar.setVisibility(View.GONE);
	   	 		mLlyLoadMoreNull.setVisibility(View.GONE);
				getAlarmNumsFormDB();
				if(AlarmNums>index)
				{
					getAlarmFromDB();
				}
				else
				{
				getLocalAlarmListTask loc = new getLocalAlarmListTask(BaoJingXXActivity.this, R.string.loading,
						R.string.load_fail, false);
				loc.execute();
				}	
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		layout.measure(w, h);
		// The content was measured with no size limits to get its natural height, and the window
		// is made 15% taller; for example, 600 measured gives 690.
		datePopHeight = (int) ((layout.getMeasuredHeight()) * 1.15);
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		popupWindow.setHeight(datePopHeight);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		Log.i("imageTest", "showAsDropDown");
	}
	
//报警列表的ItemClick事件，点击页脚加载更多，点击报警项标记为已读
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		
		// List positions run one ahead of dataList because position 0 comes before the first
		// alarm: alarm i sits at position i + 1, and with 20 rows the footer is at 21.
		if(position-1 == dataList.size())
		{
			loadMoreData(true);
		}
		else
		{
		ListView listView = (ListView) parent;
		Alarm alarm = (Alarm) listView.getItemAtPosition(position);

		// Marks the alarm read both in memory and in the database. A failed database update is
		// only logged, and the in-memory flag stays set.
		dataList.get(position-1).setIsClick(1);
		

		if (DB == null) 
		{
			DB = new DatabaseImpl(BaoJingXXActivity.this);
		}
		boolean result = DB.updateAlarmClick(alarm.getAlarmid(), 1);
		if(result)
		{
			Log.i("Test", ""+alarm.getAlarmid());
		}
		else
		{
			Log.i("Test", "这里失败");
		}
		mAdapter.setList(dataList);
		// Redraws just this row instead of the whole list.
		updateSingleRow(position-1);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The focused view is fetched and dropped; the event is then dispatched as usual.
		getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);
		return ret;
	}

	/**
	 * Type choices: each id is the value sent as the type filter. The closing all entry, with id
	 * 0, is turned into an empty filter by the popup.
	 */
	protected ArrayList<SelectModel> generateData() {
		ArrayList<SelectModel> item = new ArrayList<SelectModel>();
		item.add(new SelectModel(13, getString(R.string.bj_type1)));
		item.add(new SelectModel(21, getString(R.string.bj_type2)));
		item.add(new SelectModel(40, getString(R.string.bj_type3)));
		item.add(new SelectModel(42, getString(R.string.bj_type4)));
		item.add(new SelectModel(43, getString(R.string.bj_type5)));
		item.add(new SelectModel(44, getString(R.string.bj_type6)));
		item.add(new SelectModel(45, getString(R.string.bj_type7)));
		item.add(new SelectModel(0, getString(R.string.all)));
		return item;
	}

	protected ArrayList<SelectModel> generateData2() {
		ArrayList<SelectModel> item = new ArrayList<SelectModel>();
		// Position choices come from the region list held in Globals when the popup opens. Each id
		// is the list index, and the all entry gets id regionList.size(); with no list, only all
		// is offered.
		regionList = Globals.OR_REGIONLIST;// 固化位置表动态生成
		if (regionList != null) {
			for (int i = 0; i < regionList.size(); i++) {
				item.add(new SelectModel(i, regionList.get(i).getName()));
			}
			item.add(new SelectModel(regionList.size(), getString(R.string.all)));
			return item;
		} else {
			item.add(new SelectModel(0, getString(R.string.all)));
			return item;
		}
	}	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		// Kept for onScrollStateChanged and updateSingleRow. visibleLastIndex is one past the last
		// visible position; for example, a first position of 15 with 7 visible gives 22.
		this.firstVisibleItem = firstVisibleItem;
		this.totalItemCount=totalItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		//判断是否到达ListView底部的关键
		boolean loadMore = visibleLastIndex >= totalItemCount;
		     // Loads more when scrolling stops with the last position visible, e.g. 22 >= 22 for a
		     // list of 22 positions including the header and footer.
		     if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMore)
		     {
		    	 loadMoreData(loadMore);
		     }
	}
	
	//单条数据更新后执行列表对应Item刷新
    private void updateSingleRow(int updatePosition) 
    {
        // Rebinds one row in place by passing its current child view to the adapter's getView.
        // Adapter position p is list position p + 1, and if that position is not on screen nothing
        // happens.
        if ( myList != null ) 
        {
        		int start = firstVisibleItem<=1?1:firstVisibleItem;
				int end = visibleLastIndex;
                	for(int i = start; i<= end; i++)
                	{
                		if(updatePosition+1 == i) 
                		{
                			// Child views are counted from the first visible one. When position 0
                			// is on screen it is child 0, so position i is child i. Example: a
                			// first visible position of 5 and p = 6 give child 7 - 5 = 2.
                			View view = firstVisibleItem==0?myList.getChildAt(i - start+1):myList.getChildAt(i - start);
                			mAdapter.getView(updatePosition, view, myList);
				break;
                		}

                	}
				}
    }
    
    	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops new download jobs from being queued and drops the queue, though a running job is
    	// not interrupted here. It then turns off the static flags and unregisters the receiver
    	// added in onResume.
    	needThread = false;
    	threads.clear();
        DownLoadThread.isRun = false;
        isFront = false;
        if(receiver != null)
        	{
        	UiHelper.UnRegistBroadCast(this, receiver);
        	}
    }
    private BaojingReceiver receiver;
    /**
     * Any broadcast with the action registered in onResume re-runs the web count and newer-alarm
     * fetches, so newly arrived alarms appear at the top of the list.
     */
    class BaojingReceiver extends BroadcastReceiver{
    	String value = "";
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		getAlarmListNumsTask();
    		getUpdateAlarmListTask();
    	}
    }
    }
