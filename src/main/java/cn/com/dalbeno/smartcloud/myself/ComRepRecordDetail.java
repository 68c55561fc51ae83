/*
 * Shows one work order that arrives as the serialized "workObj" extra. onCreate binds the views
 * and splits the order's semicolon-separated URL list into at most one audio clip and four photos,
 * then starts loading them. It also shows the evaluate button only to the logged-in handler of the
 * order. onResume refills the status, result and text fields from workObj each time the screen
 * comes to the front. onClick handles back, evaluate, audio playback and photo taps. Photos open
 * in ImageShow: the bitmap is placed in ApplicationController's shared field first, not passed in
 * the intent.
 */
package cn.com.dalbeno.smartcloud.myself;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.a.activities.BaseActivity;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.ComplainDeal;
import cn.com.dalbeno.smartcloud.ImageShow;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.AppConfig;
import cn.com.dalbeno.smartcloud.core.HouseObj;
import cn.com.dalbeno.smartcloud.core.ScParser;
import cn.com.dalbeno.smartcloud.core.WorkObj;
import cn.com.dalbeno.smartcloud.core.common.BitmapManager;
import cn.com.dalbeno.smartcloud.core.common.FileManager;
import cn.com.dalbeno.smartcloud.core.common.FileUtils;
import cn.com.dalbeno.smartcloud.core.common.ImageUtils;
import cn.com.dalbeno.smartcloud.commons.media.AudioFileFunc;
import cn.com.dalbeno.smartcloud.commons.media.MediaRecordFunc;

import java.io.File;

public class ComRepRecordDetail extends BaseActivity  implements View.OnClickListener{

    private Button btnfb;
    private Button solve;
   private TextView audiodur;
   ImageView photo1iv;
   ImageView photo2iv;
   ImageView photo3iv;
   ImageView photo4iv;
   ImageView audiorecord;
	/**
	 * These flags are set by the URL scan in onCreate and decide which media views are loaded and
	 * shown.
	 */
	boolean hasaudio;
	boolean hasphoto1;
	boolean hasphoto2;
	boolean hasphoto3;
	boolean hasphoto4;
	//报修人
	private TextView repairp;  
	//地址
	private TextView address;  
	//联系电话
	private TextView telephone;
	//工单编号
	private TextView worknum;
	//当前状态
	private TextView currentstatus; 
	//处理人
	private TextView dealperson; 
	//处理状态
	private TextView dealstate; 
	//工单描述
	private TextView repairdetail;  
	/**
	 * Because the field is static, it holds the result view of the most recently created instance
	 * and can be reached without one.
	 */
	public static TextView dealresults;  
	ScParser sParser;
	String[] urls;
	
	String audiourl;
	String photo1url;
	String photo2url;
	String photo3url;
	String photo4url;
	
	   private TextView gradetv;
	   FileManager filemanage;
	   BitmapManager bmpManager;
//	   跳转至评论页面中参数
	   WorkObj workObj;   	  	
	   boolean isShow=false;
	   int rate;
	   HouseObj curHouseObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_complainrecorddetail);
	
		//在历史记录中获得该条记录
	    workObj=(WorkObj)getIntent().getSerializableExtra("workObj");
	    // TextUtils.isEmpty also covers null. The default "1" gives onResume's parseInt a number,
	    // which shows the case-1 result text and relabels the solve button.
	    if(TextUtils.isEmpty(workObj.getHandleridresult())){
	    	workObj.setHandleridresult("1");
	    }
		//界面初始化
	    photo1iv = (ImageView) findViewById(R.id.photo1iv);
		photo2iv= (ImageView) findViewById(R.id.photo2iv);
		photo3iv = (ImageView) findViewById(R.id.photo3iv);
		photo4iv = (ImageView) findViewById(R.id.photo4iv);
		//评分
		gradetv = (TextView) findViewById(R.id.gradetv);
		// 联系电话
		telephone = (TextView) findViewById(R.id.telephone);
		// 地址
		address = (TextView) findViewById(R.id.address);
		//给电话和地址赋值
		telephone.setText(workObj.getBtelephone());
		address.setText(workObj.getBaddr());
		// 工单编号
		worknum = (TextView) findViewById(R.id.worknum);
		// 报修人
		repairp = (TextView) findViewById(R.id.repairperson);
		// 当前状态
		currentstatus =(TextView) findViewById(R.id.currentstatus);
		// 处理人
		dealperson =(TextView) findViewById(R.id.dealperson);
		// 处理状态
		dealstate = (TextView) findViewById(R.id.dealstate);
		// 处理结果
		dealresults = (TextView) findViewById(R.id.dealresult);
		// The result stays hidden until onResume finds status 2.
		dealresults.setVisibility(View.INVISIBLE);
		// 工单描述
		repairdetail = (TextView) findViewById(R.id.repairdetail);
		//返回
		btnfb = (Button) findViewById(R.id.backfront);
		//评价
		solve = (Button) findViewById(R.id.solve);
		// 音频的时间长度
		audiodur = (TextView) findViewById(R.id.audiodur);
		//音频
		audiorecord = (ImageView) findViewById(R.id.audiorecord);
		//控制评价按钮的显示
		System.out.println("--------------------------------------->username---"+AppConfig.username);
		// The check short-circuits, so getHandlerid is compared with AppConfig.username only when
		// the "isPlogin" flag is true.
		if((sp.getBoolean("isPlogin", false))&&(workObj.getHandlerid().equals(AppConfig.username))){
			solve.setVisibility(View.VISIBLE);
		}
		else{
		
			solve.setVisibility(View.GONE);
		}
		//为音频和图片赋值
		if(workObj.getUrl()!=null){
			// For example, "a.jpg;b.amr;;c.jpg" gives audio b.amr, photo1 a.jpg and photo2 c.jpg.
			// The empty entry is skipped, and j advances only for accepted photos, so the slots
			// fill without gaps. Entries ending in "null" are also skipped. If there are several
			// ".amr" entries, the last one wins. A fifth photo or later still raises j but fills
			// no slot.
			urls=workObj.getUrl().split(";");
			int j=0;
			for(int i=0;i<urls.length;i++){
				String url=urls[i];
				if(url.endsWith(".amr")){
					hasaudio=true;
					audiourl=urls[i];
				}
				else {
					
					if(!TextUtils.isEmpty(url)&&!url.endsWith("null")){
						
			
					 if(j==0){
						 hasphoto1=true;
						 photo1url=url;
						 photo1iv.setVisibility(View.VISIBLE);
					 }
					 else if(j==1){
						 hasphoto2=true;
						 photo2url=url;
						 photo2iv.setVisibility(View.VISIBLE);
					 }
					 else if(j==2){
						 hasphoto3=true;
						 photo3url=url;
						 photo3iv.setVisibility(View.VISIBLE);
					 }
					 else if(j==3){
						 hasphoto4=true;
						 photo4url=url;
						 photo4iv.setVisibility(View.VISIBLE);
					 }
					 j++;
					}
				}
			}
		}
		// Both managers start with the same placeholder image. Audio goes through FileManager,
		// which onClick later asks for its cached file path. Photos go through BitmapManager,
		// whose cache onClick checks first.
		filemanage=new FileManager(BitmapFactory.decodeResource(getResources(),R.drawable.placeholderimage));
		bmpManager=new BitmapManager(BitmapFactory.decodeResource(getResources(),R.drawable.placeholderimage));
		if(hasaudio){
        filemanage.loadFile(audiourl, audiodur, null);
        audiorecord.setVisibility(View.VISIBLE);
        audiodur.setVisibility(View.VISIBLE);
		}
		if(hasphoto1){
			photo1iv.setVisibility(View.VISIBLE);
			bmpManager.loadBitmap(photo1url, photo1iv);
		}
		if(hasphoto2){
			photo2iv.setVisibility(View.VISIBLE);
			bmpManager.loadBitmap(photo2url, photo2iv);
		}
		if(hasphoto3){
			photo3iv.setVisibility(View.VISIBLE);
			bmpManager.loadBitmap(photo3url, photo3iv);
		}
		if(hasphoto4){
			photo4iv.setVisibility(View.VISIBLE);
			bmpManager.loadBitmap(photo4url, photo4iv);
		}
		btnfb.setOnClickListener(this);
		solve.setOnClickListener(this);
		audiorecord.setOnClickListener(this);
		photo1iv.setOnClickListener(this);
		photo2iv.setOnClickListener(this); 
		photo3iv.setOnClickListener(this);
		photo4iv.setOnClickListener(this); 
		sParser=ScParser.getSparser();
		sParser.setContent(this);
		
	}


	
	@Override
	protected void onResume() {
		super.onResume();
		//当前状态
		int status = -1;
		// parseInt throws NumberFormatException for null or non-numeric text. status then stays
		// -1, matches no case, and currentstatus keeps its existing text.
		try {
			status = Integer.parseInt(workObj.getStatus());
		} catch (NumberFormatException e) {
		}
		switch (status){
		case(0): currentstatus.setText("未处理");break;
		case(1): currentstatus.setText("处理中");break;
		case(2): currentstatus.setText("处理完成");
		         dealresults.setVisibility(View.VISIBLE);
                 break;
		}
		//处理结果
		switch (Integer.parseInt(workObj.getHandleridresult())){
		case(0): dealresults.setText("已解决");break;	
		case(1): dealresults.setText("未解决");
		         solve.setText("修改");
		         break;
		case(2): dealresults.setText("问题搁置");break;
		}
		// 工单编号and报修人
			worknum.setText(workObj.getWoid());
			repairp.setText(workObj.getBname());
			// 处理人
			dealperson.setText(workObj.getHandlerid());
			// 处理状态
			dealstate.setText(workObj.getHandlecomment());
			// 工单描述
			repairdetail.setText(workObj.getComment());

	}
	@Override
	public void onClick(View v) {
		int gid=v.getId();
		Intent intent=new Intent();
		switch (gid) {
		case R.id.backfront:
			finish();
			break;
		case R.id.solve:
     	    // The same workObj is forwarded together with a "tousu" marker extra.
     	    intent.putExtra("workObj", workObj);
     	    intent.putExtra("tousu", "tousu");
     	    intent.setClass(this,ComplainDeal.class);
     	    startActivity(intent);
     	   break;
		case R.id.audiorecord:
			// Playback uses FileManager's cached file when there is one. Otherwise it uses the AMR
			// path that AudioFileFunc derives from the URL's file name. If both are null, the tap
			// does nothing.
			String  audiopath=filemanage.getFilePathFromCache(audiourl);
			if(audiopath!=null){
	          MediaRecordFunc.getInstance().startPlay(audiopath, audiorecord);
			}
			else{
				audiopath=AudioFileFunc.getAMRFilePath(AudioFileFunc.getFileName(audiourl));
	             if(audiopath!=null){
	    	        MediaRecordFunc.getInstance().startPlay(audiopath, audiorecord);
	             }

			}
		    break;	
			case R.id.photo1iv:{
				if(!TextUtils.isEmpty(photo1url)){
				//从缓存中取
				Bitmap bitmap1=bmpManager.getBitmapFromCache(photo1url);
				if(bitmap1!=null){
					Intent intent1=new Intent(this, ImageShow.class);
					ApplicationController.getInstance().bitmap=bitmap1;
					startActivity(intent1);
				}
				else{
				//从文件中取
				String filename1=FileUtils.getFileName(photo1url);
		        String filepath11=getFilesDir()+ File.separator+filename1;
		        File file11=new File(filepath11);
		        if (file11.exists()&&!file11.isDirectory()) {
		        	bitmap1=ImageUtils.getBitmap(this, filename1);
		        	if(bitmap1!=null){
		        		Intent intent1=new Intent(this, ImageShow.class);
						ApplicationController.getInstance().bitmap=bitmap1;
						startActivity(intent1);
		        	}
				  }
				}
			  }
			  break;
			}
			
			case R.id.photo2iv:{
				if(!TextUtils.isEmpty(photo1url)){
				//从缓存中取
				Bitmap bitmap2=bmpManager.getBitmapFromCache(photo2url);
				if(bitmap2!=null){
					Intent intent2=new Intent(this, ImageShow.class);
					ApplicationController.getInstance().bitmap=bitmap2;
					startActivity(intent2);
				}
				else{
				//从文件中取
				String filename2=FileUtils.getFileName(photo2url);
		        String filepath12=getFilesDir()+ File.separator+filename2;
		        File file12=new File(filepath12);
		        if (file12.exists()&&!file12.isDirectory()) {
		        	bitmap2=ImageUtils.getBitmap(this, filename2);
		        	if(bitmap2!=null){
		        		Intent intent2=new Intent(this, ImageShow.class);
						ApplicationController.getInstance().bitmap=bitmap2;
						startActivity(intent2);
		        	}
				  }
				}
			  }
			break;
			}
			case R.id.photo3iv:{
				if(!TextUtils.isEmpty(photo1url)){
				//从缓存中取
				Bitmap bitmap3=bmpManager.getBitmapFromCache(photo3url);
				if(bitmap3!=null){
					Intent intent3=new Intent(this, ImageShow.class);
					ApplicationController.getInstance().bitmap=bitmap3;
					startActivity(intent3);
				}
				else{
				//从文件中取
				String filename3=FileUtils.getFileName(photo3url);
		        String filepath13=getFilesDir()+ File.separator+filename3;
		        File file13=new File(filepath13);
		        if (file13.exists()&&!file13.isDirectory()) {
		        	bitmap3=ImageUtils.getBitmap(this, filename3);
		        	if(bitmap3!=null){
		        		Intent intent3=new Intent(this, ImageShow.class);
						ApplicationController.getInstance().bitmap=bitmap3;
						startActivity(intent3);
		        	}
				  }
				}
			  }
			break;
			}
			case R.id.photo4iv:{
				if(!TextUtils.isEmpty(photo1url)){
				//从缓存中取	
				Bitmap bitmap4=bmpManager.getBitmapFromCache(photo4url);
				if(bitmap4!=null){
					Intent intent4=new Intent(this, ImageShow.class);
					ApplicationController.getInstance().bitmap=bitmap4;
					startActivity(intent4);
				}
				else{
				//从文件中取
				String filename4=FileUtils.getFileName(photo4url);
		        String filepath14=getFilesDir()+ File.separator+filename4;
		        File file14=new File(filepath14);
		        if (file14.exists()&&!file14.isDirectory()) {
		        	bitmap4=ImageUtils.getBitmap(this, filename4);
		        	if(bitmap4!=null){
		        		Intent intent4=new Intent(this, ImageShow.class);
						ApplicationController.getInstance().bitmap=bitmap4;
						startActivity(intent4);
		        	}
				  }
				}
			  }
			break;
			}
		default:
			break;
		}

	}
}
