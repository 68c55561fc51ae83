/*
 * Shows the public camera list in a pull-to-refresh list and lets the user open, inspect, edit or
 * delete a camera through a bottom popup. It keeps three copies of the camera data in step: the
 * Globals fields, the "Global" SharedPreferences keys CameraList2 (flat Camera list as Gson JSON)
 * and CameraList22 (raw per-device string), and the fields dataList and listCamera2. On start
 * GetHomeControllerTask switches to the first device in PDEVICELIST, forwards a local port,
 * connects the home controller if needed and fetches regions and cameras on a worker thread, which
 * posts message 100 to mHandler to redraw. A delete edits listCamera2, serializes it into
 * submitJson and runs save_Task, whose result either refreshes every copy from the submitted
 * string or rolls listCamera2 back. item_pressed, set by onItemClick, is the shared state that
 * every popup action reads.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbeno.luoping.Constants;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.adapter.CameraAdapter;
import com.dalbeno.luoping.bean.Camera;
import com.dalbeno.luoping.bean.Camera2;
import com.dalbeno.luoping.bean.Channels;
import com.dalbeno.luoping.bean.Region;
import com.dalbeno.luoping.util.LoadingDialog;
import com.dalbeno.luoping.util.ObjBuildUtil;
import com.dalbeno.luoping.view.PullToRefreshBase;
import com.dalbeno.luoping.view.PullToRefreshListView;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the header buttons and from the rows of the edit popup in one onClick, and
 * list row clicks in onItemClick.
 */
public class ShiPingJKPublicActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ImageView btn_back = null;
	private Intent intent;
	private RelativeLayout frame;
	private ImageView add;
	private SharedPreferences SP;
	private SharedPreferences.Editor editor;	
	/**
	 * Read once in initView and never reread, so onResume and save_Task fall back to the list as
	 * it was when the activity was created.
	 */
	private String cameraStr;
    private int camera2Index =0;//camera2对象的索引值
    private int cameraIndex =0;//camera中channel的索引值
    /**
     * Set by the delete branch of onClick and read by save_Task's result handler to choose between
     * "[]" and submitJson.
     */
    private boolean theLast = false;//判断是否是唯一的一个设备节点   true表示是   false表示不是
	private CameraAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView myList;	
	/**
	 * Flat list the adapter shows. It is often assigned the very object held in
	 * Globals.CAMERAOBJECTLIST, so a change to one shows in the other.
	 */
	private ArrayList<Camera> dataList;
	/**
	 * Per-device form of the same data, each Camera2 holding its Channels; deletes edit this list,
	 * not dataList.
	 */
	private ArrayList<Camera2> listCamera2;
	/**
	 * Written by the delete branch just before save_Task starts; the task sends it from
	 * doInBackground.
	 */
	private String submitJson;
	/**
	 * Last per-device string known to be stored; save_Task rebuilds listCamera2 from it when a
	 * save fails.
	 */
	private String tmpCameraList22;
	private Camera2 camera2;
	TextView shipinjk_camera_add_title;
	
    private PopupWindow edit_camera_pop;
    /**
     * The info, edit and delete actions index dataList with item_pressed-1, while showVideo asks
     * the ListView for position item_pressed itself.
     */
    private int item_pressed;//列表项目中被选中的对象编号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spjk);
	    initView();
	}

	private void initView(){
    	// Loaded first because cameraStr is needed below to fill the list when Globals has none.
    	SP  = this.getSharedPreferences("Global",Context.MODE_PRIVATE);
		cameraStr = SP.getString("CameraList2", "");
        editor 		= SP.edit(); 
		btn_back=(ImageView)findViewById(R.id.shipinjk_camera_add_back);
	    frame=(RelativeLayout) findViewById(R.id.spjk_frame);
	    add=(ImageView)findViewById(R.id.shipinjk_camera_add_right);
	    shipinjk_camera_add_title=(TextView)findViewById(R.id.shipinjk_camera_add_title);
	    shipinjk_camera_add_title.setText("公共监控");
        findViewById(R.id.shipinjk_camera_add_back).setOnClickListener(this);
        findViewById(R.id.shipinjk_camera_add_left).setOnClickListener(this); 
        findViewById(R.id.shipinjk_camera_add_right).setOnClickListener(this);  
	    findViewById(R.id.shipinjk_device_add_right).setOnClickListener(this);  
	    
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.ptrSecurity);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.refresh_time)+label);
                // A pull re-queries the current controller; the result is handled in
                // GetDataTask.doStuffWithResult.
                GetDataTask  getDataTask=new GetDataTask (ShiPingJKPublicActivity.this,R.string.loading,R.string.load_fail );
                getDataTask.execute();
				
			}
			
		});
		
	    
	    myList=mPullRefreshListView.getRefreshableView();
	    dataList = new ArrayList<Camera>();//初始化
	    // The adapter starts on an empty list and is pointed at the chosen list by setList below.
	    mAdapter = new CameraAdapter(this, dataList); 
	    // Globals wins over the stored copy; if neither exists dataList stays the empty list
	    // created above.
	    if(Globals.CAMERAOBJECTLIST != null){
	    	dataList = Globals.CAMERAOBJECTLIST;
	    }else{
	    	//本地保存过cameralist
	    	if(!"".equals(cameraStr)){
	    		 // Gson builds an ArrayList for a List type token, which is what makes this cast
	    		 // hold.
	    		 dataList = (ArrayList<Camera>)new Gson().fromJson(cameraStr, new TypeToken<List<Camera>>() {}.getType());
	    	}   	    	
	    }
	    mAdapter.setList(dataList);
	    mAdapter.setListView(myList);//需要重新绘制列表
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
		// The first load goes through the home controller connection; the list shown until then
		// comes from Globals or prefs.
		GetHomeControllerTask task = new GetHomeControllerTask(ShiPingJKPublicActivity.this,R.string.loading,R.string.load_fail);
		task.execute();	
		
	}
	/**
	 * 编辑对话框
	 */
    private void showPopupWindowEditCamera(){
    	// The popup is inflated once and reused, so its row listeners are registered only on the
    	// first call.
    	if (edit_camera_pop == null) {
    		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    		View view = inflater.inflate(R.layout.shipinjk_edit_camera, null);
    		
    		//各个按钮添加触发事件
    		RelativeLayout re = (RelativeLayout) view.findViewById(R.id.shipinjk_edit_camera_re);
    		RelativeLayout open = (RelativeLayout) view.findViewById(R.id.shipinjk_edit_camera_open);
    		RelativeLayout info = (RelativeLayout) view.findViewById(R.id.shipinjk_edit_camera_info);
    		RelativeLayout edit = (RelativeLayout) view.findViewById(R.id.shipinjk_edit_camera_edit);
    		RelativeLayout delete = (RelativeLayout) view.findViewById(R.id.shipinjk_edit_camera_delete);

    		re.setOnClickListener(this);
    		open.setOnClickListener(this);
    		info.setOnClickListener(this);
    		edit.setOnClickListener(this);
    		delete.setOnClickListener(this);
    		

    		
    		edit_camera_pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		edit_camera_pop.setAnimationStyle(R.style.AnimBottom);    		
    		// 必须设置BackgroundDrawable后setOutsideTouchable(true)才会有效
    		edit_camera_pop.setFocusable(true);
    		edit_camera_pop.setOutsideTouchable(true);
    		edit_camera_pop.setBackgroundDrawable(new BitmapDrawable());
    	}
    	// update() reapplies the stored settings before each showing of the reused popup.
    	edit_camera_pop.update();
    	edit_camera_pop.showAtLocation(frame, Gravity.BOTTOM, 0, 0);
    }

    //对话框消失类
    private void closePopupWindowEditCamera() {
    	if (edit_camera_pop != null) {
    		edit_camera_pop.dismiss();
    	}
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Remembered so the popup row clicked next knows which camera it acts on.
		item_pressed=position;
     	showPopupWindowEditCamera();
	
		
	}  

	/**
	 * Stamps the current date on every dataList entry whose uuid matches the chosen camera,
	 * publishes the list to Globals and the CameraList2 key, then starts ShiPingPlayActivity with
	 * the camera as JSON under "Camera" and id 1.
	 */
	private void showVideo(int pos) {
		Camera bean = (Camera) myList.getItemAtPosition(pos);
		if(dataList != null){
			for(int i = 0; i < dataList.size(); i++){
				if(bean.getUuid().equals(dataList.get(i).getUuid())) {
					//修改最后访问时间
					dataList.get(i).setSdate(UiCommon.INSTANCE.Date2Str(new Date(System.currentTimeMillis())));
					Globals.CAMERAOBJECTLIST = null;
					Globals.CAMERAOBJECTLIST = dataList;
					editor.putString("CameraList2", new Gson().toJson(dataList));
					editor.commit();
				}
			}
		}

        Bundle bundle = new Bundle();
        Gson gsonBean = new Gson();
		bundle.putInt("id", 1);
        bundle.putString("Camera", gsonBean.toJson(bean));
        intent = new Intent(this, ShiPingPlayActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }	
	
	@Override
	public void onClick(View v) {
		// Stays empty for the header buttons; only info and edit put a "value" into it.
		Bundle bundle = new Bundle();
		
		switch (v.getId()) {
        case R.id.shipinjk_edit_camera_re:
			closePopupWindowEditCamera();
		break;
       case R.id.shipinjk_edit_camera_open:
           showVideo(item_pressed);//打开视频
           closePopupWindowEditCamera();
		break; 
       case R.id.shipinjk_edit_camera_info:
           // "value" carries the dataList index, e.g. list position 3 gives index 2.
           bundle.putInt("value",item_pressed-1);
           intent = new Intent(this,ShiPinJKInfoActivity.class);
    	   intent.putExtras(bundle);
           startActivity(intent);  
           closePopupWindowEditCamera();
    	break;           
       case R.id.shipinjk_edit_camera_edit:
           bundle.putInt("value",item_pressed-1);
           intent = new Intent(this,ShiPinJKEditActivity.class);
    	   intent.putExtras(bundle);
           startActivity(intent);
           closePopupWindowEditCamera();
    	break;           
       // The row is removed from listCamera2, which is then sent to the server; dataList and the
       // stored keys change only after save_Task reports success.
       case R.id.shipinjk_edit_camera_delete:
    	   //开始删除设配，同步服务列表，如同步失败，則取消操作
        if(dataList.size() != 1){
     	   //不是唯一项则在cameralist2中移除对应的元素
    	   theLast = false;
    	   // Cameras are matched to their listCamera2 entry by IP address and port, so the first
    	   // entry with the same ipaddr and port is the one changed.
    	   String ipStr = dataList.get(item_pressed-1).getIpaddr();
    	   // The loop stops at the first matching device, leaving camera2 and camera2Index
    	   // pointing at it.
    	   for(int i =0;i < listCamera2.size();i++){//在cameralist2中删除对应的元素
    		   if(ipStr.equals(listCamera2.get(i).getIpaddr())
    				   && dataList.get(item_pressed-1).getPort().equals(listCamera2.get(i).getPort())){//找到被删除项目对应的cameralist2里的对象
    			   camera2 = listCamera2.get(i);
    			   camera2Index = i;
    			   break;
    		   }
    	   }
    	   // A device with a single channel is dropped whole; with channels A and B, deleting A
    	   // removes only A and the device stays.
    	   if(camera2.getChannels().size() ==1){
    		   listCamera2.remove(camera2Index);
    	   }else{
	    	   // -1 marks a uuid that matches no channel, in which case the channel list is left
	    	   // as it is.
	    	   cameraIndex = -1;
	    	   for(int j=0;j<camera2.getChannels().size();j++){//在camera2中查找对应需要删除的channel对象
	    		   if(camera2.getChannels().get(j).getUuid().equals(dataList.get(item_pressed-1).getUuid())){
	    			   cameraIndex = j;
	    			   break;
	    		   }
	    	   }
	    	   if(cameraIndex >= 0){
	    		   camera2.getChannels().remove(cameraIndex);
	    	   }
	    	   listCamera2.set(camera2Index, camera2);
    	   } 
    	   	   
        }else{
     	   //列表中是唯一的项目，列表删除一个元素后，重新构造listcamera2并上传服务器，不能上传空字符串
     	   theLast = true;
     	   // The payload is one device with one channel, every field an empty string; after a
     	   // successful save this placeholder is not kept, since theLast makes save_Task store
     	   // "[]".
     	   Camera2 cameraTemp = new Camera2();
     	  cameraTemp.setName("");
     	  cameraTemp.setType("");
     	  cameraTemp.setIpaddr("");
     	  cameraTemp.setPort("");
     	  cameraTemp.setUser("");
     	  cameraTemp.setPwd("");
     	  cameraTemp.setProtocol("");
     	  cameraTemp.setSubType("");
     	  cameraTemp.setStatus("");
     	  ArrayList<Channels> arrayChannels = new ArrayList<Channels>();
     	  Channels ch = new Channels();
     	  ch.setChannel("");
     	  ch.setDescription("");
     	  ch.setRegion("");
     	  ch.setActive("");
     	  ch.setUuid("");
     	  arrayChannels.add(ch);
     	  cameraTemp.setChannels(arrayChannels);
     	  listCamera2.clear();//清空摄像头列表
     	  listCamera2.add(cameraTemp);	
        }
        
        // Builds
        // {"cameralist":[{name,type,subtype,ipaddr,port,user,pwd,protocol,status,channels:[{uuid,name,channel,region,active}]}]},
        // where a channel's description is sent under the key "name".
        JSONObject Obj = new JSONObject();
        JSONArray cameraArray = new JSONArray();
        
       try{
			for(int i=0;i<listCamera2.size();i++){
				JSONObject cameraObj = new JSONObject();
				cameraObj.put("name", listCamera2.get(i).getName());
				cameraObj.put("type", listCamera2.get(i).getType());
				cameraObj.put("subtype", listCamera2.get(i).getSubType());
				cameraObj.put("ipaddr", listCamera2.get(i).getIpaddr());
				cameraObj.put("port", listCamera2.get(i).getPort());
				cameraObj.put("user", listCamera2.get(i).getUser());
				cameraObj.put("pwd", listCamera2.get(i).getPwd());
				cameraObj.put("protocol", listCamera2.get(i).getProtocol());
				cameraObj.put("status", listCamera2.get(i).getStatus());
				JSONArray channelArray = new JSONArray();
				for(int j =0;j<listCamera2.get(i).getChannels().size();j++){
					JSONObject channelObj1 =new JSONObject();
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
			submitJson=Obj.toString();
        	
        }catch(JSONException e){
        	e.printStackTrace();
        }       
       
       //使用集成的save_task提交东西
	save_Task task=new save_Task(ShiPingJKPublicActivity.this,R.string.loading,R.string.load_fail);
	task.execute();
	closePopupWindowEditCamera();
    	break;     
	// Both header buttons just close this screen.
	case R.id.shipinjk_camera_add_left:	
	case R.id.shipinjk_camera_add_back:
	    finish();
		break;
	case R.id.shipinjk_device_add_right:
        intent = new Intent(this, HostListActivity.class);
       intent.putExtras(bundle);
		startActivity(intent);
	break;
	case R.id.shipinjk_camera_add_right:
        intent = new Intent(this, ShiPinJKAddActivity.class);
       intent.putExtras(bundle);
		startActivity(intent);	
	break;
	default:
		break;
		
	}
	}
	/**
	 * Pull-to-refresh loader; status stays -1 when there is no current controller or no
	 * CAMERALIST2 array to fill.
	 */
	private class GetDataTask extends LoadingDialog<Void,Integer>{
		public GetDataTask(Activity context, int loadingMesId, int failMesId) {
			super(context, loadingMesId, failMesId);
		}

		@Override
		public Integer doInBackground(Void... params) {
			Log.i("shipintest","GetDataTask");
			int status=-1;
			
			if(Globals.mCurrentHomeController!=null&&Globals.CAMERALIST2!=null){
				status = Globals.mCurrentHomeController.getCamerasList(Globals.CAMERALIST2);
			}
			return status;
	
			
		}

		@Override
		public void doStuffWithResult(Integer result) {
			// On success the raw string in CAMERALIST2[0] is parsed into both forms, both keys are
			// stored, and the adapter and refresh header are reset.
			if(result == 0){
				Log.i("shipintest","result:"+result);
				Globals.CAMERAOBJECTLIST = ObjBuildUtil.str2CameraList(Globals.CAMERALIST2[0]);// 相机列表转对象
				Globals.CAMERAOBJECTLIST2 =  ObjBuildUtil.str2CameraList2(Globals.CAMERALIST2[0]);
				//重新查询成功，保存摄像头列表到本地
				editor.putString("CameraList2", new Gson().toJson(Globals.CAMERAOBJECTLIST));
				editor.commit();
				editor.putString("CameraList22", Globals.CAMERALIST2[0]);
				editor.commit();
				tmpCameraList22 = Globals.CAMERALIST2[0];
				listCamera2 = ObjBuildUtil.str2CameraList2(tmpCameraList22);
				dataList = Globals.CAMERAOBJECTLIST;
				mAdapter.setList(dataList);//修改:理论上讲这里应该能刷新列表____通过
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}else {
				// This list is a local variable, so the adapter shows empty while the fields
				// dataList and listCamera2 keep their contents.
				ArrayList<Camera> dataList =  new ArrayList<Camera>();//初始化
				mAdapter.setList(dataList);//修改:理论上讲这里应该能刷新列表____通过
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			    AlertDialog ad=new AlertDialog.Builder(ShiPingJKPublicActivity.this) 
			    .setMessage("没有摄像头数据，请添加主机或者检查主机情况")
			    .setCancelable(true).create();
			    ad.show();
			}	
		}
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		
		    if(Globals.CAMERAOBJECTLIST != null){
		    	dataList = Globals.CAMERAOBJECTLIST;
		    }else{
		    	//本地保存过cameralist
		    	if(!"".equals(cameraStr)){
		    		 dataList = (ArrayList<Camera>)new Gson().fromJson(cameraStr, new TypeToken<List<Camera>>() {}.getType());
		    	}   	    	
		    }
		    mAdapter.setList(dataList);//修改:理论上讲这里应该能刷新列表____通过                	
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
				if (mPullRefreshListView != null)
					mPullRefreshListView.onRefreshComplete();
			}

			
			// An empty string here makes str2CameraList2 decide what listCamera2 becomes.
			tmpCameraList22 = SP.getString("CameraList22", "");
			listCamera2 = ObjBuildUtil.str2CameraList2(tmpCameraList22);

	}	
	
	/**
	 * Sends submitJson; -2 means UiCommon could not connect the channel, otherwise the
	 * controller's own status is returned.
	 */
	private class save_Task extends LoadingDialog<Void, Integer> {
		public save_Task(Activity context, int loadingMesId, int failMesId) {
			super(context, loadingMesId, failMesId);
		}

		@Override
		public Integer doInBackground(Void... params) {
			int status = -1;
			// 提交内容含摄像头密码，不写入日志
			Log.i("shipintest","submitJson");
			if (!UiCommon.INSTANCE.connectChannel()) {
				Log.i("shipintest","!UiCommon.INSTANCE.connectChannel():-2");
				status = -2;
			} else {
				status = Globals.mCurrentHomeController.setCamerasList(submitJson);
				Log.i("shipintest","ret:"+status);
			}
			return status;
		}

		@Override
		public void doStuffWithResult(Integer ret) {
			// On 0 the submitted string becomes the new truth: for example deleting one of three
			// cameras stores the two-camera JSON in CAMERALIST2[0], CameraList22 and, as parsed
			// objects, CameraList2.
			if (ret == 0) {
			    //需要更新ListView列表，如果是最后一个删除项的话，列表清空
				//全局变量cameralist[0]当且仅当是最后一个删除时赋值为"[]"，其他情况都赋值为本次提交的
		 	   if(theLast){
		 		   Globals.CAMERALIST2[0]="[]";//设成空列表
		 		   
		 	   }else{
		 		   Globals.CAMERALIST2[0]=submitJson;//设成本次修改的
		 	   }
		 	   if(Globals.CAMERAOBJECTLIST2 != null){
		 		   Globals.CAMERAOBJECTLIST2.clear();
		 	   }
		 	   Globals.CAMERAOBJECTLIST2 = null;
		 	   if(theLast){
		 		   listCamera2.clear();
		 	   }
		 	   // The new ArrayList is a separate list, but the Camera2 objects in it are the same
		 	   // ones listCamera2 holds.
		 	   Globals.CAMERAOBJECTLIST2=new ArrayList<Camera2>(listCamera2);
		 	   editor.putString("CameraList22", Globals.CAMERALIST2[0]);
		 	   editor.commit(); 
		 	   tmpCameraList22 = Globals.CAMERALIST2[0];
		 	   if(Globals.CAMERAOBJECTLIST != null){
		 		   // When dataList is this same object it is emptied here too, until it is
		 		   // reassigned below.
		 		   Globals.CAMERAOBJECTLIST.clear();
		 	   }
		 	   Globals.CAMERAOBJECTLIST=null;
		 	   Globals.CAMERAOBJECTLIST = ObjBuildUtil.str2CameraList(Globals.CAMERALIST2[0]);
		 	   editor.putString("CameraList2", new Gson().toJson(Globals.CAMERAOBJECTLIST));
		 	   editor.commit();
		 	   //更新列表
				if(Globals.CAMERAOBJECTLIST != null){
			    	// If parsing gave null the list falls back to cameraStr, the copy read when
			    	// the activity was created.
			    	dataList = Globals.CAMERAOBJECTLIST;			    	
			    }else{
			    	//本地保存过cameralist
			    	if(!"".equals(cameraStr)){
			    		 dataList = (ArrayList<Camera>)new Gson().fromJson(cameraStr, new TypeToken<List<Camera>>() {}.getType());
			    	}   	    	
			    }
				mAdapter.setList(dataList);//修改:理论上讲这里应该能刷新列表____通过                	
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					if (mPullRefreshListView != null)
						mPullRefreshListView.onRefreshComplete();
				}			    

			
			}else{
				// On failure listCamera2 is rebuilt from the string last stored, which
				// discards the removal made in onClick.
				listCamera2 = ObjBuildUtil.str2CameraList2(tmpCameraList22);
				// Shown for any nonzero status, including -2 from a failed connection.
				Toast.makeText(ShiPingJKPublicActivity.this, getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}	
	
	//获取摄像头的任务对象
		private class GetHomeControllerTask extends LoadingDialog<Void,Integer>{
			public GetHomeControllerTask(Activity context, int loadingMesId,int failMesId) {
				super(context, loadingMesId, failMesId);
			}
			@Override
			public Integer doInBackground(Void... params) {
				Log.i("shipintest", "GetHomeControllerTask");

				// Makes the first device in PDEVICELIST current, keeping the previous channel and
				// controller in the mp fields, and forwards the local port in LOCALPORT to
				// Constants.PORT; ret stays -1 when the list is empty or the device has no data
				// channel.
				int ret = -1;
				if(Globals.PDEVICELIST != null && Globals.PDEVICELIST.size() > 0) {
					Globals.mpCurrentDataChannel = Globals.mCurrentDataChannel;
					Globals.mpCurrentHomeController = Globals.mCurrentHomeController;
					Globals.mCurrentDataChannel = Globals.PDEVICELIST.get(0).getDataChannel();
					Globals.mCurrentHomeController = Globals.PDEVICELIST.get(0).getHomeController();
					if(Globals.mCurrentDataChannel != null){
						ret = Globals.mCurrentDataChannel.startPortForward("127.0.0.1",Constants.PORT,Globals.LOCALPORT);
					}
				}
				
				return ret;
			}

			@Override
			public void doStuffWithResult(Integer result) {
				Log.i("shipintest", "result:"+result);
				if(result == 0){
					Log.i("home","HOMECONTRILLER-------------STATE"+Globals.mCurrentHomeController.getConnectState());
					
					// A connect state of 1 counts as already connected; any other state starts the
					// controller on the forwarded local port.
					if(Globals.mCurrentHomeController.getConnectState() != 1){
						result=Globals.mCurrentHomeController.start("127.0.0.1", Globals.LOCALPORT[0]);//未连接时启动连接
					}else {
						result = 0;
										}
				
					Log.i("shipintest2", "result:"+result);
					if(result == 0) {	//通道建立成功
					
								// The region and camera queries run on a new thread, and their
								// results reach the list only through mHandler message 100.
								new Thread(new Runnable(){
									public void run() {
								       	if(Globals.mCurrentHomeController.getRegionsList(Globals.REGIONLIST) == 0) {
											Log.i("Test", "区域列表成功：" + Globals.REGIONLIST[0]);
											// A region failure or null result skips only the
											// region step; the camera query below still runs.
											if(Globals.REGIONLIST == null || Globals.REGIONLIST[0] == null) {
												return;
											}
											ArrayList<Region> Or_regionList = ObjBuildUtil.str2RegionList(Globals.REGIONLIST[0]);
											Globals.OR_REGIONLIST = Or_regionList;
											editor.putString("RegionList", new Gson().toJson(Or_regionList)); // 区域列表
							        		editor.commit();												
											}
								       	// Parses and stores the same way as GetDataTask but leaves
								       	// the list redraw to mHandler, since this runs off the UI
								       	// thread.
								       	if(Globals.mCurrentHomeController.getCamerasList(Globals.CAMERALIST2) == 0) {
											if(Globals.CAMERALIST2 != null && Globals.CAMERALIST2[0] != null) {
												// 摄像头列表含密码，不写入日志
												Log.i("liucheng", "版本相同-本地数据为空，重新请求摄像头信息");
												//重新查询成功，保存摄像头列表到本地
												Globals.CAMERAOBJECTLIST = ObjBuildUtil.str2CameraList(Globals.CAMERALIST2[0]);// 相机列表转对象											
												Globals.CAMERAOBJECTLIST2 =  ObjBuildUtil.str2CameraList2(Globals.CAMERALIST2[0]);
												editor.putString("CameraList2", new Gson().toJson(Globals.CAMERAOBJECTLIST));
												editor.commit();
												
												Log.i("shipintest", "摄像头信息："+Globals.CAMERAOBJECTLIST.size());
												editor.putString("CameraList22", Globals.CAMERALIST2[0]);
												editor.commit();
												//通知界面更新
												Message msg = mHandler.obtainMessage();
							 		        	msg.what = 100;
							 		        	mHandler.sendMessage(msg);
								        		}
								       	}
									}
								}).start();				

					}
				}
			}
		}	
	/**
	 * Message 100 rereads CameraList22, which the worker thread has just stored, and shows the
	 * Globals camera list.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgSuccessOrFault = msg.arg1;
			switch (msg.what) {
			case 100: // 摄像头列表已获取
				tmpCameraList22 = SP.getString("CameraList22", "");
				listCamera2 = ObjBuildUtil.str2CameraList2(tmpCameraList22);
				dataList = Globals.CAMERAOBJECTLIST;
				mAdapter.setList(dataList);//修改:理论上讲这里应该能刷新列表？
				mAdapter.notifyDataSetChanged();
				break;				

			default:
				break;
			}
		}
	};	
	
}
