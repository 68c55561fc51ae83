/*
 * Shows the user's network cameras in a pull-to-refresh list, and offers a bottom popup to play,
 * inspect, edit or delete each one. Camera data is kept in two shapes: a flat list of per-channel
 * Camera entries shown by the adapter, and a list of Camera2 hosts with their channels, which is
 * the form sent to the home controller. Both shapes are mirrored in Globals and in the "Global"
 * SharedPreferences, under CameraList2 (Gson of the flat list) and CameraList22 (raw host JSON). A
 * refresh pulls host JSON from the controller. A delete edits listCamera2, rebuilds and sends the
 * JSON, and on success rederives every copy from it.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.adapter.CameraAdapter;
import com.dalbeno.luoping.bean.Camera;
import com.dalbeno.luoping.bean.Camera2;
import com.dalbeno.luoping.bean.Channels;
import com.dalbeno.luoping.util.LoadingDialog;
import com.dalbeno.luoping.util.ObjBuildUtil;
import com.dalbeno.luoping.view.PullToRefreshBase;
import com.dalbeno.luoping.view.PullToRefreshBase.OnRefreshListener;
import com.dalbeno.luoping.view.PullToRefreshListView;

import java.lang.reflect.Type;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiPingJKActivity extends Activity implements OnClickListener,OnItemClickListener  {

	private PullToRefreshListView mPullRefreshListView;
	TextView shipinjk_camera_add_title;
	private ListView myList;
	private RelativeLayout frame;
	private Intent intent;
	private ImageView add;
	/**
	 * Flat per-channel list backing the adapter; after assignment from Globals.CAMERAOBJECTLIST it
	 * is the same object, so changes to one show in the other.
	 */
	private ArrayList<Camera> dataList;
	private SharedPreferences SP;
	/**
	 * Gson text read once in initView from CameraList2; the fallbacks in onResume and save_Task
	 * reuse this startup value rather than rereading preferences.
	 */
	private String cameraStr;
	/**
	 * List-view position of the last tapped row, set by onItemClick and read by the popup actions
	 * in onClick.
	 */
	private int item_pressed;
	/**
	 * Host-list JSON built by the delete action and sent by save_Task.
	 */
	private String submitJson;
	private Editor editor;
	private Camera2 camera2;
	/**
	 * Host JSON as last stored under CameraList22; save_Task reparses it to restore listCamera2
	 * when a save fails.
	 */
	private String tmpCameraList22;
	/**
	 * Host list that the delete action edits in place; reloaded from CameraList22 on every
	 * onResume.
	 */
	private ArrayList<Camera2> listCamera2;
	private int camera2Index =0;
	private int cameraIndex =0;
	/**
	 * Set when the delete removes the only row shown, telling save_Task to store "[]" instead of
	 * submitJson.
	 */
	private boolean theLast=false;
	/**
	 * Built lazily on the first row tap and reused for later taps.
	 */
	private PopupWindow edit_camera_pop;
	private CameraAdapter mAdapter;
	private ImageView btn_back=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spjk);	
		initView();
	}

	/**
	 * Wires the title-bar buttons and the list, then fills the adapter from
	 * Globals.CAMERAOBJECTLIST if set, else from the Gson text under CameraList2; with neither,
	 * the adapter keeps the empty list created here.
	 */
	private void initView(){

		SP = getSharedPreferences("Global", Context.MODE_PRIVATE);
		// An empty string means nothing was cached, and the check below then skips parsing.
		cameraStr = SP.getString("CameraList2", "");
		editor = SP.edit();
		btn_back=(ImageView)findViewById(R.id.shipinjk_camera_add_back);
		frame=(RelativeLayout)findViewById(R.id.spjk_frame);
		add=(ImageView)findViewById(R.id.shipinjk_camera_add_right);
		findViewById(R.id.shipinjk_camera_add_back).setOnClickListener(this);
		findViewById(R.id.shipinjk_camera_add_left).setOnClickListener(this);
		findViewById(R.id.shipinjk_camera_add_right).setOnClickListener(this);
		findViewById(R.id.shipinjk_device_add_right).setOnClickListener(this);
		shipinjk_camera_add_title=(TextView)findViewById(R.id.shipinjk_camera_add_title);
		shipinjk_camera_add_title.setText("家庭监控");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrSecurity);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(ShiPingJKActivity.this.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.refresh_time) + label);
				// Each pull starts a new fetch, and the refresh indicator is stopped only in
				// GetDataTask.doStuffWithResult.
				new GetDataTask(ShiPingJKActivity.this,R.string.loading,R.string.load_fail).execute();
			}
		});

		myList = mPullRefreshListView.getRefreshableView(); 
		// The adapter is first built over a fresh empty list and then pointed at whichever list
		// the branch below picks.
		dataList=new ArrayList<Camera>();
		mAdapter=new CameraAdapter(this,dataList);
		if(Globals.CAMERAOBJECTLIST!=null){
			dataList = Globals.CAMERAOBJECTLIST ;				
		} else {
			if(!("").equals(cameraStr)){
				Gson gson = new Gson();
				// TypeToken keeps the generic element type so Gson builds Camera objects; the cast
				// to ArrayList holds because Gson creates an ArrayList for a List target.
				Type type = new TypeToken<List<Camera>>() {}.getType() ;
				dataList = (ArrayList<Camera>) gson.fromJson(cameraStr, type);

			}					
		}
		mAdapter.setList(dataList);
		mAdapter.setListView(myList);
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
	}

	/**
	 * Fetches the camera list from the current home controller off the UI thread, then rebuilds
	 * the local copies on the UI thread. doInBackground returns -1 without calling the controller
	 * when the controller or the result holder is null; otherwise the value comes from
	 * getCamerasList.
	 */
	private class GetDataTask extends LoadingDialog<Void, Integer>{

		public GetDataTask(Activity context, int loadingMsg, int failMsg) {
			super(context, loadingMsg, failMsg);		
		}

		@Override
		public Integer doInBackground(Void... params) {
			int result = -1;
			Log.i("shipintest", "GetDataTask");
			if(Globals.mCurrentHomeController == null || Globals.CAMERALIST2 == null) {
				return result;
			}
			result = Globals.mCurrentHomeController.getCamerasList(Globals.CAMERALIST2);
			return result;
		}

		@Override
		public void doStuffWithResult(Integer result) {			
			// Zero is treated as success: the host JSON in CAMERALIST2[0] is parsed into both the
			// flat and the host list, both forms are stored in preferences, and the adapter is
			// redrawn.
			if(result==0){
				Log.i("shipintest", "result:"+result);
				Globals.CAMERAOBJECTLIST = ObjBuildUtil.str2CameraList(Globals.CAMERALIST2[0]);
				Globals.CAMERAOBJECTLIST2 = ObjBuildUtil.str2CameraList2(Globals.CAMERALIST2[0]);
				editor.putString("CameraList2", new Gson().toJson(Globals.CAMERAOBJECTLIST));
				editor.commit();	
				editor.putString("CameraList22", Globals.CAMERALIST2[0]);
				editor.commit();
				// Recording the fetched JSON here lets a later failed save roll listCamera2 back
				// to this state.
				tmpCameraList22 = Globals.CAMERALIST2[0];
				listCamera2 = ObjBuildUtil.str2CameraList2(tmpCameraList22);
				dataList = Globals.CAMERAOBJECTLIST;
				mAdapter.setList(dataList);
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}else{
				// The list view is emptied through a new local list; the dataList field keeps its
				// old contents.
				ArrayList<Camera> dataList= new ArrayList<Camera>();
				mAdapter.setList(dataList);
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();

				Dialog alertDialog = new AlertDialog.Builder(ShiPingJKActivity.this)  
				.setMessage("没有摄像头数据，请添加主机或者检查主机情况")  
				.setCancelable(true)  
				.create();  
				alertDialog.show();  
			}
		}
	}
	/**
	 * Inflates the action sheet once, routing its five rows to this activity's onClick, then shows
	 * it at the bottom of the frame; being focusable and outside-touchable with a background
	 * drawable, it closes on a tap outside.
	 */
	private void showPopupWindowEditCamera(){

		if(edit_camera_pop==null){
			LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View edit_camera = mLayoutInflater.inflate(R.layout.shipinjk_edit_camera, null);
			RelativeLayout re=(RelativeLayout)edit_camera.findViewById(R.id.shipinjk_edit_camera_re);
			RelativeLayout open=(RelativeLayout)edit_camera.findViewById(R.id.shipinjk_edit_camera_open);
			RelativeLayout info=(RelativeLayout)edit_camera.findViewById(R.id.shipinjk_edit_camera_info);
			RelativeLayout edit=(RelativeLayout)edit_camera.findViewById(R.id.shipinjk_edit_camera_edit);
			RelativeLayout delete=(RelativeLayout)edit_camera.findViewById(R.id.shipinjk_edit_camera_delete);
			re.setOnClickListener(this);
			open.setOnClickListener(this);
			info.setOnClickListener(this);
			edit.setOnClickListener(this);
			delete.setOnClickListener(this);
			edit_camera_pop = new PopupWindow(edit_camera,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			edit_camera_pop.setAnimationStyle(R.style.AnimBottom);
			edit_camera_pop.setFocusable(true);
			edit_camera_pop.setOutsideTouchable(true);				
			edit_camera_pop.setBackgroundDrawable(new BitmapDrawable());
		}
		edit_camera_pop.update();
		edit_camera_pop.showAtLocation(frame, Gravity.BOTTOM, 0, 0);
	}
	private void closePopupWindowEditCamera(){
		if(edit_camera_pop!=null){
			edit_camera_pop.dismiss();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup actions read this later, so it must be set before the sheet is shown.
		item_pressed=position;
		showPopupWindowEditCamera();
	}


	/**
	 * Finds the tapped Camera through the list view with the raw position, stamps the current time
	 * into each dataList entry with the same uuid, then publishes and stores the list. It opens
	 * the player with id 1 and the camera as Gson text.
	 */
	private void showVideo(int position){
		Bundle bundle = new Bundle();

		Camera camera=(Camera) myList.getItemAtPosition(position);
		int i=0;
		if(dataList!=null){
			for( i=0;i<dataList.size();i++){
				if(camera.getUuid().equals(dataList.get(i).getUuid())){
					dataList.get(i).setSdate(UiCommon.INSTANCE.Date2Str(new Date(System.currentTimeMillis())));
					Globals.CAMERAOBJECTLIST=null;
					Globals.CAMERAOBJECTLIST = dataList ;
					editor.putString("CameraList2", new Gson().toJson(dataList));
					editor.commit();
				}
			}				
		}
		bundle.putInt("id",1);
		Gson gson = new Gson();
		bundle.putString("Camera", gson.toJson(camera));
		intent = new Intent(this, ShiPingPlayActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Handles both the title-bar buttons and the popup rows. The info, edit and delete rows index
	 * dataList with item_pressed - 1; for example a tap at position 3 addresses dataList.get(2),
	 * while showVideo uses position 3 directly.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.shipinjk_camera_add_back:
			finish();
			break;	
		case R.id.shipinjk_camera_add_left:
			finish();
			break;	
		case R.id.shipinjk_camera_add_right:
			intent = new Intent(this, ShiPinJKAddActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;	
		case R.id.shipinjk_device_add_right:
			intent = new Intent(this, HostListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

			break;	
		case R.id.shipinjk_edit_camera_re:
			closePopupWindowEditCamera();
			break;	
		case R.id.shipinjk_edit_camera_open:
			showVideo(item_pressed);
			closePopupWindowEditCamera();
			break;	
		case R.id.shipinjk_edit_camera_info:
			// The receiving screen gets only the index, not the camera object.
			bundle.putInt("value", item_pressed-1);
			intent = new Intent(this, ShiPinJKInfoActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			closePopupWindowEditCamera();
			break;	
		case R.id.shipinjk_edit_camera_edit:
			bundle.putInt("value", item_pressed-1);
			intent = new Intent(this, ShiPinJKEditActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			closePopupWindowEditCamera();
			break;	
		case R.id.shipinjk_edit_camera_delete:
			if (dataList.size() != 1) {// other cameras remain: drop this channel, or the whole host if it has only this one
				theLast = false;
				// Each Camera in dataList stands for one channel of a Camera2 host. The host is
				// found by matching ipaddr and port, and the channel by matching uuid.
				String ipStr = dataList.get(item_pressed-1).getIpaddr();
				// If several hosts share the same ipaddr and port, the loop stops at the first
				// one.
				for (int i=0; i<listCamera2.size(); i++) {
					if (ipStr.equals(listCamera2.get(i).getIpaddr())
							&& dataList.get(item_pressed-1).getPort().equals(listCamera2.get(i).getPort())) {
						camera2 = listCamera2.get(i);
						camera2Index = i;
						break;
					}
				}

				// A host with one channel is removed whole. Otherwise only the channel with the
				// matching uuid is removed, and if none matches, cameraIndex stays -1 and the host
				// is written back unchanged.
				if (camera2.getChannels().size()==1) {
					listCamera2.remove(camera2Index);
				} else {
					cameraIndex = -1;
					for (int i=0; i<camera2.getChannels().size(); i++) {						
						String ipID = camera2.getChannels().get(i).getUuid();
						if (ipID.equals(dataList.get(item_pressed-1).getUuid())) {
							cameraIndex = i;
							break;
						}
					}
					if (cameraIndex >= 0) {
						camera2.getChannels().remove(cameraIndex);
					}
					listCamera2.set(camera2Index, camera2);
				}
			} else {
				// For the last row the host list is replaced by one placeholder host holding one
				// placeholder channel, so the JSON built below carries one host and one channel
				// with every field empty.
				theLast = true;
				Camera2 camera2 = new Camera2();
				camera2.setName("");
				camera2.setType("");
				camera2.setIpaddr("");
				camera2.setPort("");
				camera2.setUser("");
				camera2.setPwd("");
				camera2.setProtocol("");
				camera2.setSubType("");
				camera2.setStatus("");
				ArrayList<Channels> arrayChannels = new ArrayList<Channels>();
				Channels channel = new Channels();
				channel.setChannel("");
				channel.setDescription("");
				channel.setRegion("");
				channel.setActive("");
				channel.setUuid("");
				arrayChannels.add(channel);
				camera2.setChannels(arrayChannels);
				listCamera2.clear();
				listCamera2.add(camera2);
			}

			// Serialises listCamera2 as {"cameralist":[host,...]}, where each host carries a
			// channels array; a channel's description is written under the key "name".
			JSONObject Obj = new JSONObject();
			JSONObject cameraObj;
			JSONObject channelObj1;
			JSONArray cameraArray = new JSONArray();
			JSONArray channelArray;
			try {
				for (int i=0; i<listCamera2.size(); i++ ) {
					cameraObj = new JSONObject();
					cameraObj.put("name", listCamera2.get(i).getName());
					cameraObj.put("type", listCamera2.get(i).getType());
					cameraObj.put("subtype", listCamera2.get(i).getSubType());
					cameraObj.put("ipaddr", listCamera2.get(i).getIpaddr());
					cameraObj.put("port", listCamera2.get(i).getPort());
					cameraObj.put("user", listCamera2.get(i).getUser());
					cameraObj.put("pwd", listCamera2.get(i).getPwd());
					cameraObj.put("protocol", listCamera2.get(i).getProtocol());
					cameraObj.put("status", listCamera2.get(i).getStatus());
					channelArray = new JSONArray();
					for (int j=0; j<listCamera2.get(i).getChannels().size();j++) {
						channelObj1 = new JSONObject();
						channelObj1.put("uuid", listCamera2.get(i).getChannels().get(j).getUuid());
						channelObj1.put("name", listCamera2.get(i).getChannels().get(j).getDescription());
						channelObj1.put("channel", listCamera2.get(i).getChannels().get(j).getChannel());
						channelObj1.put("region", listCamera2.get(i).getChannels().get(j).getRegion());
						channelObj1.put("active", listCamera2.get(i).getChannels().get(j).getActive());
						channelArray.put(channelObj1);
					}
					cameraObj.put("channels", channelArray);
					cameraArray.put(cameraObj);
				}
				Obj.put("cameralist", cameraArray);
				submitJson = Obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The popup closes at once while the save runs on its own; submitJson and theLast must
			// already be set, as they are just above.
			new save_Task(this,R.string.loading,R.string.load_fail).execute();
			closePopupWindowEditCamera();
			break;	
		default:
			break;
		}
	}


	/**
	 * Sends submitJson to the controller and, on a zero result, rebuilds every cached camera copy
	 * from the JSON that was sent.
	 */
	private class save_Task extends LoadingDialog<Void, Integer> {

		public save_Task(Activity context, int loadingMsg, int failMsg) {
			super(context, loadingMsg, failMsg);
		}

		@Override
		public Integer doInBackground(Void... params) {			
			int ret=0;
			Log.i("shipintest","submitJson length:"+(submitJson == null ? 0 : submitJson.length()));
			// -2 marks a failed channel connection, and the controller is not called.
			if (!UiCommon.INSTANCE.connectChannel()) {
				Log.i("shipintest","!UiCommon.INSTANCE.connectChannel():-2");
				return -2;
			} else {
				ret = Globals.mCurrentHomeController.setCamerasList(submitJson);
				Log.i("shipintest","ret:"+ret);
			}
			return ret;
		}

		@Override
		public void doStuffWithResult(Integer result) {
			if (result==0) {	
				
				if (theLast) {
					// In the last-camera case the stored JSON is "[]", not the placeholder list
					// that was sent.
					Globals.CAMERALIST2[0] = "[]";				
				} else {
					Globals.CAMERALIST2[0] = submitJson;
				}				
				// The old global host list is cleared only when it is a different object from
				// listCamera2; clearing the shared object would wipe the list about to be
				// published.
				if (Globals.CAMERAOBJECTLIST2 != null && Globals.CAMERAOBJECTLIST2 != listCamera2) {
					Globals.CAMERAOBJECTLIST2.clear();
				}
				Globals.CAMERAOBJECTLIST2 = null;
				// Emptying listCamera2 drops the placeholder host, so the published host list
				// matches the "[]" JSON.
				if (theLast) {
					listCamera2.clear();
				}
				Globals.CAMERAOBJECTLIST2 = listCamera2;

				editor.putString("CameraList22", Globals.CAMERALIST2[0]);
				editor.commit();
				tmpCameraList22 = Globals.CAMERALIST2[0];
				// Clearing before replacing also empties any list sharing this object, such as
				// dataList when it was taken from the globals.
				if (Globals.CAMERAOBJECTLIST != null) {
					Globals.CAMERAOBJECTLIST.clear();
				}
				Globals.CAMERAOBJECTLIST = null;
				Globals.CAMERAOBJECTLIST = ObjBuildUtil.str2CameraList(Globals.CAMERALIST2[0]);

				editor.putString("CameraList2", new Gson().toJson(Globals.CAMERAOBJECTLIST));
				editor.commit();
				
				// If parsing gives null, the adapter falls back to the CameraList2 text read at
				// startup.
				if(Globals.CAMERAOBJECTLIST!=null){
					 dataList = Globals.CAMERAOBJECTLIST ;				
				} else {
					if(!("").equals(cameraStr)){
						Gson gson = new Gson();
						Type type = new TypeToken<List<Camera>>() {}.getType() ;
						dataList = (ArrayList<Camera>) gson.fromJson(cameraStr, type);

					}					
				}
				mAdapter.setList(dataList);
				if (mAdapter!=null) {
					mAdapter.notifyDataSetChanged();
					if(mPullRefreshListView!=null){
						mPullRefreshListView.onRefreshComplete();
					}
				}
				
			} else {
				
				// tmpCameraList22 is the host JSON last stored. Reparsing it undoes the
				// in-memory removal so that a retry starts from the stored state.
				listCamera2 = ObjBuildUtil.str2CameraList2(tmpCameraList22);
				Toast.makeText(ShiPingJKActivity.this, getString(R.string.delete_failed),Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs after onCreate and on each return to this screen. It redraws from the globals or the
	 * startup cache, then rebuilds listCamera2 and tmpCameraList22 from the stored host JSON so
	 * that a delete starts from the saved state.
	 */
	@Override 
	protected void onResume() { 
		super.onResume(); 

		if(Globals.CAMERAOBJECTLIST!=null){
			dataList = Globals.CAMERAOBJECTLIST ;				
		} else {
			if(!("").equals(cameraStr)){
				Gson gson = new Gson();
				Type type = new TypeToken<List<Camera>>() {}.getType() ;
				dataList = (ArrayList<Camera>) gson.fromJson(cameraStr, type);

			}					
		}
		mAdapter.setList(dataList);
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
			if(mPullRefreshListView!=null){
				mPullRefreshListView.onRefreshComplete();
			}
		}
		tmpCameraList22 = SP.getString("CameraList22", "");
		listCamera2 = ObjBuildUtil.str2CameraList2(tmpCameraList22);
	} 
}
