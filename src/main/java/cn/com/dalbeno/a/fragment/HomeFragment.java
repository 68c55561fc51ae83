/*
 * Builds the home screen: a grid of feature icons, an advertisement carousel and a short list of
 * community notices. Network requests post messages to one Handler, and that Handler updates the
 * views. onCreateView reads the user, community and house ids from preferences and wires the
 * icons. It then either shows the default picture or requests adverts, and it always requests the
 * notices. Parsed adverts go into the advertisements field, and message 0 shows a static picture
 * for one or two items or an auto-rotating ViewPager for three or more. Icon clicks pass a shared
 * gate on the isPlogin flag and the bound house, and onResume consumes a pending ntype preference
 * once to jump to a screen.
 */
package cn.com.dalbeno.a.fragment;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dalbeno.a.activities.Activate1Activity;
import cn.com.dalbeno.a.activities.GroupDeliveryActivity;
import cn.com.dalbeno.a.activities.LotteryListActivity;
import cn.com.dalbeno.a.activities.PrivilegeActivity;
import cn.com.dalbeno.a.activities.QuickRepairActivity;
import cn.com.dalbeno.a.activities.SendNotifyActivity;
import cn.com.dalbeno.a.activities.ShequNotifyActivity;
import cn.com.dalbeno.a.activities.SuggestDetailsActivity;
import cn.com.dalbeno.a.activities.WebView58MainActivity;
import cn.com.dalbeno.a.activities.WuguanOnlineActivity;
import cn.com.dalbeno.a.bean.Advertisement;
import cn.com.dalbeno.a.bean.GongGaoInfo;
import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.smartcloud.commons.widget.view.IOSDialog;
import cn.com.dalbeno.a.view.MyListView;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.BillRecord;
import cn.com.dalbeno.smartcloud.NoticeDetail;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.ScMainActivity;
import cn.com.dalbeno.smartcloud.core.AppConfig;
import cn.com.dalbeno.smartcloud.core.ScProtocol;
import cn.com.dalbeno.smartcloud.myself.RepairRecord;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalbeno.luoping.activity.BaoJingXXActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Home page fragment.
 */
public class HomeFragment extends BaseFragment implements OnClickListener{
	/**
	 * Read from preferences in onCreateView; if either userid or comid is empty, no advert request
	 * is made and only the default picture is shown.
	 */
	private String userid;
	private String comid;
	/**
	 * Message codes for handler; the literal code 0 is posted separately once adverts have been
	 * parsed.
	 */
	protected static final int SHOW_DEFAULT_PIC = 100;
	protected static final int SWITCH_ADVERT_PIC = 101;
	protected static final int OK_GONGGAO = 102;
	private MyPagerAdapter adapter;
	/**
	 * Index of the indicator dot currently enabled; getDots resets it to 0 to match the first dot,
	 * and onPageSelected moves it.
	 */
	private int oldPosition=0;
	private MyListView lv_gonggao;
	private MyAdapter gongGaoAdapter;
	/**
	 * Notice items read directly by MyAdapter; the request callback replaces this list before it
	 * posts OK_GONGGAO.
	 */
	private List<GongGaoInfo> list;
	private LayoutInflater inflater;
	private ViewPager vp_main;
	private ImageView iv_vp_default;
	private LinearLayout point_group;
	/**
	 * Looked up by the saved houseid; null makes the click gate show the binding dialog instead of
	 * opening a screen.
	 */
	private HouseInfo houseInfo;
	ImageView shequgg;
	ImageView kuaisubx;
	ImageView wuguanzx;
	ImageView wuyejf;
	ImageView tousujd;
	ImageView jingcaihd;
	ImageView anfangjk;
	ImageView youhuiquan;
	ImageView paifahw;

	public static HomeFragment instance;
	private ScrollView sc_home;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		this.inflater=inflater;
		userid = sp.getString("userid", "");
		comid = sp.getString("comid", "");
		houseInfo = dao.getHouseInfoFromHouId(sp.getString("houseid", ""));
		// Finds the icons and sc_home and picks which icons are visible, before any data arrives.
		listenerbtn(view);

		vp_main= (ViewPager) view.findViewById(R.id.vp_main);
		iv_vp_default = (ImageView) view.findViewById(R.id.iv_vp_default);
		point_group = (LinearLayout) view.findViewById(R.id.point_group);

		if(TextUtils.isEmpty(userid)||TextUtils.isEmpty(comid)){
			displayDefaultPic();
		}else{
			getadvertreq();
			// The page listener is registered only when adverts are requested, because it indexes
			// images and the dots built for them.
			changeDot(view);
		}

		lv_gonggao= (MyListView) view.findViewById(R.id.lv_gonggao);
		list=new ArrayList<GongGaoInfo>();
		queryProclamationByComm();
		lv_gonggao.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The item comes from the adapter, which exists once OK_GONGGAO has set it on the
				// list.
				GongGaoInfo  gongGaoInfo=(GongGaoInfo)gongGaoAdapter.getItem(position);
				Intent intent=new Intent(getActivity(),NoticeDetail.class);
				intent.putExtra("gonggaoinfo",gongGaoInfo);
				getActivity().startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * The Handler is bound to the looper of the thread that constructs the fragment, so view
	 * changes posted from the request callbacks run on that thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SHOW_DEFAULT_PIC:
					displayDefaultPic();
					break;
				case SWITCH_ADVERT_PIC:
					// Moves one page forward; getCount is Integer.MAX_VALUE, so the index keeps
					// growing and the adapter maps it back with modulo.
					int currentItem = vp_main.getCurrentItem();
					vp_main.setCurrentItem(currentItem+1);
					//循环
					handler.sendEmptyMessageDelayed(SWITCH_ADVERT_PIC, 5000);
					break;
				case OK_GONGGAO://成功
					// A new adapter is set each time notices arrive, so the list view reads the
					// list that was just replaced.
					gongGaoAdapter=new MyAdapter();
					lv_gonggao.setAdapter(gongGaoAdapter);
					break;
				case 0:
					if(advertisements==null||advertisements.isEmpty()){
						displayDefaultPic();
					}else if(advertisements.size()>2){
						// Dots are added before the pager is set, so point_group already has one
						// child per advert when onPageSelected indexes into it.
						getDots();
						// One ImageView per advert, reused for every pager position that maps to
						// it.
						images = new ArrayList<ImageView>();
						for (int i = 0; i < advertisements.size(); i++) {
							ImageView view = new ImageView(getActivity());
							view.setScaleType(ScaleType.FIT_XY);
							images.add(view);
						}
						adapter = new MyPagerAdapter();
						vp_main.setAdapter(adapter);
						handler.sendEmptyMessageDelayed(SWITCH_ADVERT_PIC, 5000);
					}else{
						// With one or two adverts only item 0 is displayed, on the static picture,
						// and a second advert is not shown.
						String imageUrl = advertisements.get(0).getAdurl();
						displayDefaultPic();
						ImageLoader.getInstance().displayImage(imageUrl, iv_vp_default,options);
						iv_vp_default.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String url = advertisements.get(0).getUrl();
								// An empty link leaves the click with no effect; otherwise the
								// link opens in the web activity.
								if(!TextUtils.isEmpty(url)){
									Intent intent1 = new Intent(getActivity(),WebView58MainActivity.class);
									intent1.putExtra("url", url);
									startActivity(intent1);
								}

							}
						});
					}
					break;
			}
		};
	};
	private ArrayList<ImageView> images;

	/**滚动到顶部*/
	public void scrollToTop(){
		// sc_home is set in listenerbtn, so a call before onCreateView does nothing.
		if(sc_home!=null){
			sc_home.smoothScrollTo(0, 0);
		}
	}

	private void changeDot(View view) {
		vp_main.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Example with 3 adverts: position 4 gives index 1, so dot 1 is enabled, the
				// previous dot is disabled and oldPosition becomes 1.
				int index = position % images.size();
				point_group.getChildAt(index).setEnabled(true);
				point_group.getChildAt(oldPosition).setEnabled(false);
				oldPosition = index;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void getDots() {
		oldPosition = 0;
		// Adds one dot per advert, with only the first enabled, which matches the starting page 0.
		for (int i = 0; i < advertisements.size(); i++) {
			ImageView point = new ImageView(getActivity());
			LayoutParams params = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are in pixels, so the dot spacing does not scale with screen
			// density.
			params.rightMargin = 20;
			params.leftMargin = 20;
			params.bottomMargin = 8;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			point_group.addView(point);
		}
	}

	/**
	 * Used for empty or failed advert data and for the one- or two-advert case; it hides the pager
	 * and the dots.
	 */
	private void displayDefaultPic() {
		iv_vp_default.setVisibility(View.VISIBLE);
		vp_main.setVisibility(View.GONE);
		point_group.setVisibility(View.GONE);
	}

	private void listenerbtn(View view)
	{
		shequgg=(ImageView) view.findViewById(R.id.shequgg);
		kuaisubx=(ImageView) view.findViewById(R.id.kuaisubx);
		wuguanzx=(ImageView) view.findViewById(R.id.wuguanzx);
		wuyejf=(ImageView) view.findViewById(R.id.wuyejf);
		tousujd=(ImageView) view.findViewById(R.id.tousujd);
		jingcaihd=(ImageView) view.findViewById(R.id.jingcaihd);
		anfangjk=(ImageView) view.findViewById(R.id.anfangjk);
		youhuiquan=(ImageView) view.findViewById(R.id.youhuiquan);
		paifahw=(ImageView) view.findViewById(R.id.paifahw);
		sc_home=(ScrollView)view.findViewById(R.id.sc_home);
		shequgg.setOnClickListener(this);
		kuaisubx.setOnClickListener(this);
		wuguanzx.setOnClickListener(this);
		wuyejf.setOnClickListener(this);
		tousujd.setOnClickListener(this);
		jingcaihd.setOnClickListener(this);
		anfangjk.setOnClickListener(this);
		youhuiquan.setOnClickListener(this);
		paifahw.setOnClickListener(this);
		// The isPlogin flag shows paifahw in place of wuguanzx; only one of the two is visible.
		if(sp.getBoolean("isPlogin", false))
		{
			paifahw.setVisibility(View.VISIBLE);
			wuguanzx.setVisibility(View.GONE);
		}else{
			paifahw.setVisibility(View.GONE);
			wuguanzx.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 跳转到激活房产界面
	 */
	private void junpToActivate(){
		Intent intent=new Intent(getActivity(),Activate1Activity.class);
		startActivity(intent);
	}
	/**
	 * 获取广告
	 */
	protected void getadvertreq() {
		BaseRequest brequest;
		// The isPlogin flag picks which query variant is sent. Both callbacks parse the same way,
		// and any parse exception or network error posts SHOW_DEFAULT_PIC.
		if (sp.getBoolean("isPlogin", false)) {
			brequest = ScProtocol.PQueryAdvertByComm(comid, 0, 0, 5,
					new BaseCallback<String>() {
				@Override
				public void onResponse(Object response) {
					String json = (String) response;
					System.out.println("PQueryAdvertByComm---->"+json);
					try {
						getAdvertviseUrl(json);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_DEFAULT_PIC);
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					handler.sendEmptyMessage(SHOW_DEFAULT_PIC);
				}
			});
		} else {
			brequest = ScProtocol.QueryAdvertByComm(userid, comid, 1, 0, 5,
					new BaseCallback<String>() {
				@Override
				public void onResponse(Object response) {
					String json = (String) response;
					System.out.println("QueryAdvertByComm---->"+json);
					try {
						getAdvertviseUrl(json);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOW_DEFAULT_PIC);
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					handler.sendEmptyMessage(SHOW_DEFAULT_PIC);
				}
			});
		}
		// Nothing is sent until the request is added to the shared queue.
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}

	@Override
	public void onResume() {

		super.onResume();
		int ntype=sp.getInt("ntype",-1);
		// -1 means no pending jump; any other value is handled here once.
		if (ntype!=-1) {//保证每次只执行一次跳转
			cancleNotification();//取消该渠道的通知
			if (ntype==0)//报警信息
			{
				Intent intent=new Intent();
				intent.setClass(getActivity(), BaoJingXXActivity.class);
				getActivity().startActivity(intent);
			}else if (ntype==32) //修改后维修返回的维修记录
			{
				Intent intent=new Intent();
				intent.setClass(getActivity(), RepairRecord.class);
				getActivity().startActivity(intent);
			}else if (ntype==34)//发布信息
			{
				Intent intent=new Intent();
				intent.setClass(getActivity(), SendNotifyActivity.class);
				getActivity().startActivity(intent);
			}else if (ntype==342)//修改后的分享商家的信息
			{

			}else if(ntype==33){//生成账单条进入账单列表
				Intent intent=new Intent();
				intent.setClass(getActivity(), BillRecord.class);
				intent.putExtra("flag", 1);
				// NEW_TASK is set only for the bill record jump.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}

			// Resetting to -1 makes later resumes skip the jump; commit writes the change
			// synchronously.
			Editor editor = sp.edit();
			editor.putInt("ntype", -1);
			editor.commit();
		}
	}
	private void cancleNotification(){    //取消通知

		NotificationManager manager=(NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
		// Cancels the notification whose id equals this drawable resource id.
		manager.cancel(com.wt.calendar_card.R.drawable.ic_launcher);
	}
	@Override
	public void onDestroyView() {

		super.onDestroyView();

		if(handler!=null)
		{
			// Stops the five-second rotation loop, which would otherwise keep moving a pager whose
			// view has been destroyed.
			handler.removeMessages(SWITCH_ADVERT_PIC);
		}
	}

	List<Advertisement> advertisements;
	/**
	 * 解析广告
	 */
	private void getAdvertviseUrl(String json) throws JSONException {
		// An empty result posts SHOW_DEFAULT_PIC; otherwise the array is parsed into
		// advertisements, and a parse failure propagates to the caller's catch.
		String info = NetInfo.parseInfo(getActivity(), json, "");
		if(!TextUtils.isEmpty(info)){
			advertisements = JSON.parseArray(info, Advertisement.class);
			handler.sendEmptyMessage(0);
		}else{
			handler.sendEmptyMessage(SHOW_DEFAULT_PIC);
		}
	}
	/**
	 * Shared click gate. With isPlogin set, the target opens with flag 3. With no house it shows
	 * the binding dialog, role "8" gets a message, and any other house opens the target with flag
	 * 4.
	 */
	private void whenClick(Class clazz){
		if(sp.getBoolean("isPlogin", false)){
			Intent intent1 = new Intent(getActivity(),clazz);
			intent1.putExtra("flag", 3);
			startActivity(intent1);
		}else if(houseInfo==null){
			showIOSDialog();
		}else if("8".equals(houseInfo.getRole())){
			DialogUtils.showSmile(getActivity(), tipsToast, "您的房产正在审核中");
		}else{
			Intent intent1 = new Intent(getActivity(),clazz);
			intent1.putExtra("flag", 4);
			startActivity(intent1);
		}
	}

	private void showIOSDialog() {
		new IOSDialog(getActivity()).builder()
				.setTitle("提示")
				.setMsg("您还没有绑定房产，点击确定进入到绑定界面")
				.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming opens the activation screen; cancelling just closes the
						// dialog.
						junpToActivate();
					}
				})
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * Same gate as the Class overload, but on success it switches the page of the main activity
	 * instead of starting one.
	 */
	private void whenClick(int type){
		if(sp.getBoolean("isPlogin", false)){
			ScMainActivity.mainactivity.setPage(type);
		}else if(houseInfo==null){
			showIOSDialog();
		}else if("8".equals(houseInfo.getRole())){
			DialogUtils.showSmile(getActivity(), tipsToast, "您的房产正在审核中");
		}else{
			ScMainActivity.mainactivity.setPage(type);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shequgg://社区公告
				// quanIndex is set before opening: 0 for the notices screen, 1 for wuguanzx.
				AppConfig.quanIndex=0;
				whenClick(ShequNotifyActivity.class);
				break;
			case R.id.kuaisubx://快速报修
				whenClick(QuickRepairActivity.class);
				break;
			case R.id.wuguanzx://物管在线
				AppConfig.quanIndex=1;
				whenClick(WuguanOnlineActivity.class);
				break;
			case R.id.paifahw://派发货物
				// No gate here; this icon is only visible when isPlogin is set.
				Intent intent2 = new Intent(getActivity(),GroupDeliveryActivity.class);
				startActivity(intent2);
				break;
			case R.id.wuyejf://物业缴费
				whenClick(BillRecord.class);
				break;
			case R.id.tousujd://投诉进度
				whenClick(SuggestDetailsActivity.class);
				break;
			case R.id.jingcaihd:
				// Same checks as whenClick, but the lottery list opens without a flag extra in
				// both success branches.
				if(sp.getBoolean("isPlogin", false)){
					Intent i = new Intent(getActivity(), LotteryListActivity.class);
					startActivity(i);
				}else if(houseInfo==null){
					showIOSDialog();
				}else if("8".equals(houseInfo.getRole())){
					DialogUtils.showSmile(getActivity(), tipsToast, "您的房产正在审核中");
				}else{
					Intent intent = new Intent(getActivity(), LotteryListActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.anfangjk:
				// Switches the main activity to page 3 through the gate.
				whenClick(3);
				break;
			case R.id.youhuiquan://小区优惠
				whenClick(PrivilegeActivity.class);
				break;
			default:
				break;
		}
	}


	private void queryProclamationByComm()
	{
		// The dialog is dismissed in the success callback and in the error callback.
		dialog.show();
		long cuTime = System.currentTimeMillis();
		Date dt = new Date(cuTime);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		//获取系统时间，并进行格式化
		String edat = df.format(dt);
		// The range ends now and starts one day earlier and then five months earlier than that;
		// both ends use the yyyy-MM-dd HH:mm:ss pattern.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		cal.add(Calendar.MONTH, -5);
		long date = cal.getTimeInMillis();//转换成毫秒

		String sdate = df.format(new Date(date));
		BaseRequest brequest;

		if(sp.getBoolean("isPlogin", false)){
			brequest = ScProtocol.PQueryProclamationByComm(comid, 0,"", sdate, edat, 0, 5, new BaseCallback<String>() {
				@Override
				public void onResponse(Object response) {
					try {
						String json = (String) response;
						dialog.dismiss();
						System.out.println("QueryProclamationByComm------->result:"+json);
						String info = NetInfo.parseInfo(getActivity(), json, "");
						// An empty result leaves the list and the adapter unchanged, and
						// exceptions in this block are ignored.
						if(!TextUtils.isEmpty(info)){
							list= JSON.parseArray(info, GongGaoInfo.class);
							handler.sendEmptyMessage(OK_GONGGAO);
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
				}
			});
		}else{
			brequest = ScProtocol.QueryProclamationByComm(comid, 0,"", sdate, edat, 0, 5,new BaseCallback<String>() {
				@Override
				public void onResponse(Object response) {
					try {
						String json = (String) response;
						dialog.dismiss();
						System.out.println("QueryProclamationByComm------->result:"+json);
						String info = NetInfo.parseInfo(getActivity(), json, "");
						if(!TextUtils.isEmpty(info)){
							list= JSON.parseArray(info, GongGaoInfo.class);
							handler.sendEmptyMessage(OK_GONGGAO);
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
				}
			});
		}
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}
	/**
	 * Reads the outer list field on every call, so after the list is replaced a new adapter is set
	 * through OK_GONGGAO.
	 */
	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; the click listener uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GongGaoInfo entity=list.get(position);
			ViewHolder holder;
			// A row is inflated only when no recycled view is given; recycled rows reuse the
			// holder stored in their tag.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.ms_friend_item, parent,false);
				holder.title= (TextView) convertView.findViewById(R.id.noticetitle);
				holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
				holder.picture= (ImageView) convertView.findViewById(R.id.addimage);
				convertView.setTag(holder);

			}else{
				holder= (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(entity.getPicture(), holder.picture,options);
			holder.title.setText(entity.getTitle());
			// Appending "" turns the publish date into text whatever its type.
			holder.tv_time.setText(entity.getPublishdate()+"");
			return convertView;
		}

		class ViewHolder
		{
			ImageView picture;
			TextView title,tv_time;
		}
	}

	/**
	 * Reports a near-endless page count so the carousel can keep moving forward; every position is
	 * mapped onto the few advert views with modulo.
	 */
	private class MyPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			// Uses the same modulo mapping as instantiateItem. A view that was added again for
			// another position since is left in place.
			ImageView view = images.get(position
					% images.size());
			// Example with 3 images: positions 2 and 5 share view 2. If 5 was attached after 2,
			// the tag holds 5, so destroying 2 leaves the view shown.
			if (Integer.valueOf(position).equals(view.getTag())) {
				container.removeView(view);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = null;
			try {
				// Example: with 3 images, position 7 uses view 1 and advert 1.
				imageView = images.get(position % images.size());
				String path = advertisements.get(position % images.size()).getAdurl();
				ImageLoader.getInstance().displayImage(path, imageView,options);
				// addView throws if the ImageView still has a parent. With only a few reused
				// views, the same view can be asked for at a new position while it is still
				// attached, so it is detached from its current parent before it is added again.
				ViewGroup parent = (ViewGroup) imageView.getParent();
				if(parent != null) {
					parent.removeView(imageView);
				}
				container.addView(imageView);
				// The tag records the latest position for this view, and destroyItem checks it.
				imageView.setTag(position);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = position % images.size(); //原位置按照计算得到数据应该显示的位置
						String url = advertisements.get(index).getUrl();
						if(!TextUtils.isEmpty(url)){
							Intent intent1 = new Intent(getActivity(),WebView58MainActivity.class);
							intent1.putExtra("url", url);
							startActivity(intent1);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageView;
		}
	}
}
