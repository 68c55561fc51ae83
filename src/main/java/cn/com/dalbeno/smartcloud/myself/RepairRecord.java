/*
 * Lists the user's repair work orders in a pull-to-refresh list that pages 20 at a time, with a
 * radio group choosing the uid value sent to the server. loadworkObjs chooses between two
 * ScProtocol queries by the stored isPlogin flag, and its callbacks turn the reply into WorkObj
 * items posted to mHandler with the count in what (-1 on failure) and the action in arg1 (1 first
 * load, 2 refresh, 3 next page). On the main thread the handler replaces or appends to workObjs,
 * updates curLvDataState and sets the footer text. lvLoadGen drops replies that belong to a
 * request older than the latest first load or refresh.
 */
package cn.com.dalbeno.smartcloud.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.a.activities.BaseActivity;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.PulltorefreshListView;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.BillObj;
import cn.com.dalbeno.smartcloud.core.ScParser;
import cn.com.dalbeno.smartcloud.core.ScProtocol;
import cn.com.dalbeno.smartcloud.core.WorkObj;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.dalbeno.smarthome.adapter.RepairAdapter;

import java.util.ArrayList;
import java.util.List;

public class RepairRecord extends BaseActivity implements
		PulltorefreshListView.IReflashListener,RadioGroup.OnCheckedChangeListener {

	RepairAdapter repairAdapter;
	/**
	 * Given to RepairAdapter at creation; the handler edits this same instance and then notifies
	 * the adapter.
	 */
	List<WorkObj> workObjs = new ArrayList<WorkObj>();
	/**
	 * Passed as uid to both queries; starts at 1 and onCheckedChanged sets it to 1 or 2.
	 */
	int uid = 1;
	PulltorefreshListView listview;
	int count;
	ScParser sParser;
	private String userid;
	private String comid;
	private Button btnfb;
	private Handler mHandler;
	private View lvComment_footer;
	/** 实现分页加载，记录已加载的数据总数 */
	private int lvSumData;
	private RadioGroup group;
	private RadioButton gonggongrepair;
	private RadioButton gerenrepair;
	private TextView lvComment_foot_more;
	private ProgressBar lvComment_foot_progress;
	/**
	 * Footer state: 1 can load more, 2 page load running, 3 no more pages, 4 nothing to show.
	 * Scroll loads start only from state 1.
	 */
	private int curLvDataState;
	/** Bumped by every first load or refresh, so replies to older requests are dropped. */
	private int lvLoadGen;
	/**
	 * The first onResume follows onCreate, which has already started a load, so only later resumes
	 * refresh.
	 */
	boolean isfrist=true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_repairrecord1);
		userid=sp.getString("userid", "");
		comid=sp.getString("comid", "");
		btnfb=(Button)findViewById(R.id.backfront);
		sParser = ScParser.getSparser();
		sParser.setContent(this);
		group=(RadioGroup)findViewById(R.id.controlrg);
		gonggongrepair=(RadioButton)findViewById(R.id.gonggongrepair);
		gerenrepair=(RadioButton)findViewById(R.id.gerenrepair);
		
		lvComment_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvComment_foot_more = (TextView) lvComment_footer.findViewById(R.id.listview_foot_more);
		lvComment_foot_progress = (ProgressBar) lvComment_footer.findViewById(R.id.listview_foot_progress);
		repairAdapter = new RepairAdapter(this, workObjs);
		listview = (PulltorefreshListView) findViewById(R.id.listview1);
		listview.addFooterView(lvComment_footer);
		listview.setAdapter(repairAdapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The pull-to-refresh list is called first so its own scroll handling keeps
				// working.
				listview.onScrollStateChanged(view, scrollState);
				// An empty list has no further page to request; only a refresh reloads it.
				if (workObjs.size() == 0) {
					return;
				}
				boolean scrollEnd = false;
				// A failed position lookup is ignored and counts as not at the end.
				try {
					if (view.getPositionForView(lvComment_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {

				}
				if (scrollEnd && curLvDataState == 1) {
					// Setting state 2 before the request keeps repeated scroll-end events from
					// queuing more page loads until a reply or error changes the state.
					curLvDataState = 2;
					listview.setTag(2);
					lvComment_foot_more.setText(R.string.load_ing);
					lvComment_foot_progress.setVisibility(View.VISIBLE);

					// 当前pageIndex
					int pageIndex = lvSumData / 20;
					loadworkObjs(pageIndex,mHandler,3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is a row ahead of the adapter's data, so adapter items start at
				// position 1; taps on the footer are ignored.
				if(position!=0 && view!=lvComment_footer){
					WorkObj workObj=(WorkObj) repairAdapter.getItem(position-1);
					Intent intent=new Intent();
					intent.putExtra("workObj",workObj);
					intent.setClass(RepairRecord.this, ComRepRecordDetail.class);
					// flag 1 goes to ComRepRecordDetail along with the work order.
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
			}
		});
		// Pulling the list now calls onReflash.
		listview.setInterface(this);
		btnfb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		group.setOnCheckedChangeListener(this);
		// Called at the end because the handler it builds uses the adapter, footer text and
		// progress bar created above.
		this.initData();
	}
	private void initData() {
		// Built on the main thread without a Looper argument, so messages from the network
		// callbacks are handled there.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if(msg.what>=0){
					// An empty reply carries an empty list, so nothing is added below.
					ArrayList<WorkObj> workObjs=(ArrayList<WorkObj>) msg.obj;
					switch(msg.arg1){
					case 3:
						  //记录总的数据量
						lvSumData += msg.what;
						// An incoming item is kept only if its woid differs from every item
						// already held; when the list is empty all items are added directly.
						if(RepairRecord.this.workObjs.size()>0){
							for(WorkObj workObj:workObjs){
								boolean isbreak = false;
								for(WorkObj myworkObj:RepairRecord.this.workObjs){
									if(TextUtils.equals(workObj.getWoid(), myworkObj.getWoid())){
										isbreak = true;
										break;
									}
								}
								if(!isbreak){
									RepairRecord.this.workObjs.add(workObj);
								}
							}
						}else{
							RepairRecord.this.workObjs.addAll(workObjs);
						}
						break;
					case 1:
					case 2:
						//记录总的数据量
						lvSumData = msg.what;
						RepairRecord.this.workObjs.clear();
						if(workObjs.size()>0){
							RepairRecord.this.workObjs.addAll(workObjs);
						}
						break;
					}
					
					// A reply of 12 means the last page (state 3, load_full); a reply of exactly
					// 20 leaves paging open (state 1, load_more).
					if(msg.what<20){
						curLvDataState = 3;
						repairAdapter.notifyDataSetChanged();
						lvComment_foot_more.setText(R.string.load_full);
					}else if(msg.what==20){
						curLvDataState = 1;
						repairAdapter.notifyDataSetChanged();
						lvComment_foot_more.setText(R.string.load_more);
					}
				}else if (msg.what==-1){
					//加载出错，恢复为可加载更多
					curLvDataState = 1;
					// Existing items stay, so scrolling to the footer again asks for the same
					// page.
					lvComment_foot_more.setText(R.string.load_more);
				}
				// Runs after every message, so an empty list always ends in state 4, even after an
				// error; paging stays off until a refresh returns items.
				if(RepairRecord.this.workObjs.size() == 0){
					//无数据
					curLvDataState = 4;
					lvComment_foot_more.setText(R.string.load_empty);
				}
				// Hidden whether the load worked, failed or came back empty.
				lvComment_foot_progress.setVisibility(View.GONE);
			}
		};
		this.loadworkObjs(0,mHandler,1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(isfrist){
			isfrist=false;
		}else{	
			onReflash();
		}
	}
	private void loadworkObjs(int pageindex,final Handler mHandler,final int action){
		// Every request shows the dialog, and every callback closes it, even when the reply is
		// then dropped.
		dialog.show();
		// A page load keeps the current generation while a first load or refresh bumps it. Page
		// sent at generation 3, refresh bumps it to 4: the page reply sees 3 != 4 and returns.
		final int gen = action == 3 ? lvLoadGen : ++lvLoadGen;
		BaseRequest brequest = null;
		// The PQuery form gets an empty string in the place where the other form gets comid.
		if(sp.getBoolean("isPlogin", false)){
			brequest = ScProtocol.PQueryWorkorderByUser(userid,uid,"", pageindex,20, new BaseCallback<String>() {

				@Override
				public void onResponse(Object response) {
					dialog.dismiss();
					// Stale replies stop here after the dialog has been closed.
					if(gen!=lvLoadGen){
						return;
					}
					String result=(String) response;
					System.out.println("PQueryWorkorderByUser------->result::"+result);
					try{
						// An empty info becomes a count of 0, which the handler shows as the end
						// of the list or as empty; a null from parseArray or any exception becomes
						// -1.
						String info=NetInfo.parseInfo(context, result, "");
						if(!TextUtils.isEmpty(info)){
							List<WorkObj> workObjs=JSON.parseArray(info, WorkObj.class);
							if(workObjs!=null){
								Message msg=new Message();
								msg.what=workObjs.size();
								msg.obj=workObjs;
								msg.arg1=action;
								mHandler.sendMessage(msg);
							}else{
								mHandler.sendEmptyMessage(-1);
							}
							
						}else{
							List<BillObj> billObjs=new ArrayList<BillObj>();
							Message msg=new Message();
							msg.what=billObjs.size();
							msg.obj=billObjs;
							msg.arg1=action;
							mHandler.sendMessage(msg);
						}
					}catch(Exception e){
						e.printStackTrace();
						mHandler.sendEmptyMessage(-1);
					}
					
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					if(gen!=lvLoadGen){
						return;
					}
					Message msg=new Message();
					msg.what=-1;
					msg.obj=error;
					mHandler.sendMessage(msg);
				}
			});
		}else{
			brequest = ScProtocol.QueryWorkorderByUser(userid, comid, uid, pageindex, 20, 
					new BaseCallback<String>() {

				@Override
				public void onResponse(Object response) {
					dialog.dismiss();
					if(gen!=lvLoadGen){
						return;
					}
					String result=(String) response;
					System.out.println("QueryWorkorderByUser------>result::"+result);
					try{
						String info=NetInfo.parseInfo(context, result, "");
						if(!TextUtils.isEmpty(info)){
							List<WorkObj> workObjs=JSON.parseArray(info, WorkObj.class);
							if(workObjs!=null){
								Message msg=new Message();
								msg.what=workObjs.size();
								msg.obj=workObjs;
								msg.arg1=action;
								mHandler.sendMessage(msg);
							}else{
								mHandler.sendEmptyMessage(-1);
							}
							
						}else{
							List<BillObj> billObjs=new ArrayList<BillObj>();
							Message msg=new Message();
							msg.what=billObjs.size();
							msg.obj=billObjs;
							msg.arg1=action;
							mHandler.sendMessage(msg);
						}
					}catch(Exception e){
						e.printStackTrace();
						mHandler.sendEmptyMessage(-1);
					}					
				}

				@Override
				public void onErrorResponse(VolleyError error) {	
					dialog.dismiss();
					if(gen!=lvLoadGen){
						return;
					}
					Message msg=new Message();
					msg.what=-1;
					msg.obj=error;
					mHandler.sendMessage(msg);
				}
			});
			
		}
		// The request only joins the queue here; results arrive through the callbacks.
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}
	@Override
	public void onReflash() {

		// After 100 ms page 0 is requested as action 2, and reflashComplete runs right after
		// queuing rather than when the reply arrives.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				loadworkObjs(0, mHandler, 2);
				listview.reflashComplete();
			}
		}, 100);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio choice sets uid and reloads from page 0; other ids are ignored.
		if(checkedId == gerenrepair.getId()){
			uid = 1;
			onReflash();
		}else if(checkedId == gonggongrepair.getId()){
			uid = 2;
			onReflash();
		}
		
	}
}
