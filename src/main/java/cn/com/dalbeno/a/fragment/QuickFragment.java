/*
 * Shows up to five recommended group-buy campaigns for the user's community, with shortcut icons
 * that open other service screens. onCreateView binds the views, then getCampaignListByComid
 * fetches the list on a worker thread. The worker stores the parsed list in tempList and sends OK
 * to the handler, which runs displayCommand on the handler's thread. displayCommand fills the
 * slots through setContent. Taps on a filled slot open that campaign's detail, and taps on a
 * default image open the full group-buy list.
 */
package cn.com.dalbeno.a.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.a.activities.AroundLifeActivity;
import cn.com.dalbeno.a.activities.FamilyServiceActivity;
import cn.com.dalbeno.a.activities.GroupbuyActivity;
import cn.com.dalbeno.a.activities.GroupbuyDetailActivity;
import cn.com.dalbeno.a.activities.InfoQueryActivity;
import cn.com.dalbeno.a.bean.Campaign;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.PicToRound;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment快乐生活
 */
public class QuickFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Sent by the fetch when the server returns no usable data; handleMessage has no case for it,
	 * so it falls into default and nothing changes on screen.
	 */
	protected static final int KONG = 1;
	/**
	 * Its message must carry an Object[] of {ImageView, Bitmap} in msg.obj; handleMessage casts
	 * both entries without checking.
	 */
	protected static final int OK_ROUND_PIC = 2;
	public static QuickFragment instance;// 当前Fragment的实例
	private LinearLayout rl_quick0;
	private LinearLayout rl_quick1;
	private RelativeLayout rl_quick2;
	private RelativeLayout rl_quick3;
	private RelativeLayout rl_quick4;
	private TextView tv_quick_name0;
	private TextView tv_quick_name1;
	private TextView tv_quick_name2;
	private TextView tv_quick_name3;
	private TextView tv_quick_name4;
	private TextView tv_quick_price0;
	private TextView tv_quick_price1;
	private TextView tv_quick_price2;
	private TextView tv_quick_price3;
	private TextView tv_quick_price4;
	private ImageView iv_pic0_default;
	private ImageView iv_pic1_default;
	private ImageView iv_pic2_default;
	private ImageView iv_pic3_default;
	private ImageView iv_pic4_default;
	private ImageView iv_pic0;
	private ImageView iv_pic1;
	private ImageView iv_pic2;
	private ImageView iv_pic3;
	private ImageView iv_pic4;
	/**
	 * Shared between the worker thread, which replaces it with the parsed list, and the handler
	 * thread, which reads it. It starts as an empty list in onCreateView, so reads before the
	 * fetch finishes see size 0 rather than null.
	 */
	private List<Campaign> tempList;
	private ImageView iv_service_groupbuy;
	private ImageView iv_info_query;
	private ImageView iv_around_life;
	private ImageView iv_family_service;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs there. This is why the worker thread sends OK instead of changing views
	 * itself.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK_ROUND_PIC:
				Object[] objs = (Object[]) msg.obj;
				ImageView iv = (ImageView) objs[0];
				Bitmap bitmap = (Bitmap) objs[1];
				// A null bitmap gets the placeholder background instead of being passed to
				// PicToRound.
				if (bitmap == null) {
					iv.setBackgroundResource(R.drawable.placeholderimage);
					return;
				}
				// 将图片转换成round
				bitmap = PicToRound.toRoundBitmap(bitmap);
				Drawable d = new BitmapDrawable(bitmap);
				iv.setBackgroundDrawable(d);
				break;
			// OK is inherited, not declared in this class; it is sent after tempList holds the
			// parsed campaigns.
			case OK:
				displayCommand();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 设置推荐团购的内容值：图片，商品名，团购价格等
	 */
	private void setContent(int index, TextView tv_quick_name,
			TextView tv_quick_price, ImageView iv_pic) {
		// Only the list being non-empty is checked, not index against size; callers keep index
		// below size, as displayCommand does. Name goes to the first TextView and content to the
		// second; the picture loads asynchronously through ImageLoader using the inherited
		// options.
		if (tempList != null && tempList.size() > 0) {
			Campaign goods = tempList.get(index);
			tv_quick_name.setText(goods.getTitle());
			tv_quick_price.setText(goods.getContent());
			// 加载url对应的图片并显示
			ImageLoader.getInstance().displayImage(goods.getPictureurl(),
					iv_pic, options);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// 加载布局
		View view = inflater.inflate(R.layout.fragment_quick, null);
		iv_service_groupbuy = (ImageView) view
				.findViewById(R.id.iv_service_groupbuy);
		iv_family_service = (ImageView) view
				.findViewById(R.id.iv_family_service);
		iv_info_query = (ImageView) view.findViewById(R.id.iv_info_query);
		iv_around_life = (ImageView) view.findViewById(R.id.iv_around_life);
		iv_service_groupbuy.setOnClickListener(this);
		iv_family_service.setOnClickListener(this);
		iv_info_query.setOnClickListener(this);
		iv_around_life.setOnClickListener(this);
		// The list is created before the fetch starts, and init binds every slot view before it. A
		// failed fetch therefore leaves an empty, non-null list, and displayCommand can later
		// reach all views.
		tempList = new ArrayList<Campaign>();
		init(view);
		//获取热卖商品
		getCampaignListByComid();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void init(View view) {
		rl_quick0 = (LinearLayout) view.findViewById(R.id.rl_quick0);
		rl_quick1 = (LinearLayout) view.findViewById(R.id.rl_quick1);
		rl_quick2 = (RelativeLayout) view.findViewById(R.id.rl_quick2);
		rl_quick3 = (RelativeLayout) view.findViewById(R.id.rl_quick3);
		rl_quick4 = (RelativeLayout) view.findViewById(R.id.rl_quick4);
		rl_quick0.setOnClickListener(this);
		rl_quick1.setOnClickListener(this);
		rl_quick2.setOnClickListener(this);
		rl_quick3.setOnClickListener(this);
		rl_quick4.setOnClickListener(this);
		tv_quick_name0 = (TextView) view.findViewById(R.id.tv_quick_name0);
		tv_quick_name1 = (TextView) view.findViewById(R.id.tv_quick_name1);
		tv_quick_name2 = (TextView) view.findViewById(R.id.tv_quick_name2);
		tv_quick_name3 = (TextView) view.findViewById(R.id.tv_quick_name3);
		tv_quick_name4 = (TextView) view.findViewById(R.id.tv_quick_name4);
		tv_quick_price0 = (TextView) view.findViewById(R.id.tv_quick_price0);
		tv_quick_price1 = (TextView) view.findViewById(R.id.tv_quick_price1);
		tv_quick_price2 = (TextView) view.findViewById(R.id.tv_quick_price2);
		tv_quick_price3 = (TextView) view.findViewById(R.id.tv_quick_price3);
		tv_quick_price4 = (TextView) view.findViewById(R.id.tv_quick_price4);
		iv_pic0 = (ImageView) view.findViewById(R.id.iv_pic0);
		iv_pic1 = (ImageView) view.findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) view.findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) view.findViewById(R.id.iv_pic3);
		iv_pic4 = (ImageView) view.findViewById(R.id.iv_pic4);
		iv_pic0_default = (ImageView) view.findViewById(R.id.iv_pic0_default);
		iv_pic1_default = (ImageView) view.findViewById(R.id.iv_pic1_default);
		iv_pic2_default = (ImageView) view.findViewById(R.id.iv_pic2_default);
		iv_pic3_default = (ImageView) view.findViewById(R.id.iv_pic3_default);
		iv_pic4_default = (ImageView) view.findViewById(R.id.iv_pic4_default);
		iv_pic0_default.setOnClickListener(this);
		iv_pic1_default.setOnClickListener(this);
		iv_pic2_default.setOnClickListener(this);
		iv_pic3_default.setOnClickListener(this);
		iv_pic4_default.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each of the five slots has two targets. The slot layout rl_quickN opens campaign N, and
		// the default image iv_picN_default opens the group-buy list. displayCommand hides the
		// default image of every slot it fills.
		switch (v.getId()) {
		case R.id.rl_quick0:
			toGroupDetail(0);
			break;
		case R.id.iv_pic0_default:
			toGroupList();
			break;
		case R.id.rl_quick1:
			toGroupDetail(1);
			break;
		case R.id.iv_pic1_default:
			toGroupList();
			break;
		case R.id.rl_quick2:
			toGroupDetail(2);
			break;
		case R.id.iv_pic2_default:
			toGroupList();
			break;
		case R.id.rl_quick3:
			toGroupDetail(3);
			break;
		case R.id.iv_pic3_default:
			toGroupList();
			break;
		case R.id.rl_quick4:
			toGroupDetail(4);
			break;
		case R.id.iv_pic4_default:
			toGroupList();
			break;
		case R.id.iv_service_groupbuy:
			// 跳转到团购列表页
			toGroupList();
			break;
		case R.id.iv_family_service:
			// 跳转到家居服务
			Intent intent1 = new Intent(getActivity(),
					FamilyServiceActivity.class);
			startActivity(intent1);
			break;
		case R.id.iv_info_query:
			// 跳转到信息查询
			Intent intent2 = new Intent(getActivity(), InfoQueryActivity.class);
			startActivity(intent2);
			break;
		case R.id.iv_around_life:
			// 跳转到周边生活
			Intent intent3 = new Intent(getActivity(), AroundLifeActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	private void toGroupList() {
		Intent intent = new Intent(getActivity(), GroupbuyActivity.class);
		startActivity(intent);
	}

	/**
	 * num is the slot index, so slot 2 opens tempList.get(2); an empty list makes the tap do
	 * nothing.
	 */
	private void toGroupDetail(int num) {
		if (tempList != null && tempList.size() > 0) {
			Campaign goods = tempList.get(num);
			Intent intent = new Intent(getActivity(),
					GroupbuyDetailActivity.class);
			// The receiving activity must read the campaign back under this exact key string.
			intent.putExtra("compaign", goods);
			startActivity(intent);
		}
	}

	/**
	 * 得到热卖商品
	 */
	private void getCampaignListByComid() {
		// The progress dialog is shown before the thread starts and dismissed on each path that
		// ends the request: empty community id, normal response, or exception.
		dialog.show();
		new Thread() {

			public void run() {
				try {

					String cid = null;
					// The community id comes from one of two stored login records. If "isPlogin"
					// is true, the PLoginInfo stored for "userid" is used; otherwise the LoginInfo
					// stored for "comid" is used. Both keys default to an empty string.
					if (sp.getBoolean("isPlogin", false)) {// 是否是物业端登录的信息
						PLoginInfo plInfo = dao
								.findPLoginInfoByUserid(sp.getString("userid",
										""));
						cid = plInfo.getCommunityId();

					} else {
						LoginInfo liInfo = dao.findLoginInfoByComid(sp
								.getString("comid", ""));
						cid = liInfo.getCommunityId();

					}
					// An empty or null community id stops the request before any network call.
					if(TextUtils.isEmpty(cid)){
						UIUtils.showCustomToast(getActivity(), tipsToast, "communityId不能为空");
						dialog.dismiss();
						return;
					}
					String json = InterFaceUtils.getCampaignListByComid(
							getActivity(), cid, 2, 1, 5, 1);
					dialog.dismiss();
					// The dialog is dismissed before parsing. An empty string from
					// NetInfo.parseInfo sends KONG, and any other string is parsed by fastjson as
					// an array of Campaign.
					String jsonObjStr = NetInfo.parseInfo(getActivity(), json,
							"");// 判断返回的json字符串
					if (!TextUtils.isEmpty(jsonObjStr)) {
						// The list is replaced on the worker thread. Message OK is sent only after
						// the assignment, so displayCommand sees the new list.
						tempList = JSON.parseArray(jsonObjStr, Campaign.class);
						handler.sendEmptyMessage(OK);
					} else {
						handler.sendEmptyMessage(KONG);
					}

				} catch (Exception e) {
					// Any exception, including a NullPointerException when a login lookup returns
					// null, is printed and only closes the dialog. tempList keeps its previous
					// contents and no message is sent.
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * 添加Campaign的显示，最多显示5条，多出的不显示
	 */
	private void displayCommand() {
		// The list size picks how many slots to fill, starting from slot 0. For size 3, slots 0 to
		// 2 become visible, their default images are hidden, and they get items 0 to 2. Slots 3
		// and 4 keep whatever state they had. Size 0 leaves every slot unchanged.
		int size = tempList.size();
		if (size == 0) {
			// 没有数据时不做处理
		} else if (size == 1) {
			rl_quick0.setVisibility(View.VISIBLE);
			iv_pic0_default.setVisibility(View.GONE);
			setContent(0, tv_quick_name0, tv_quick_price0, iv_pic0);
		} else if (size == 2) {
			rl_quick0.setVisibility(View.VISIBLE);
			rl_quick1.setVisibility(View.VISIBLE);
			iv_pic0_default.setVisibility(View.GONE);
			iv_pic1_default.setVisibility(View.GONE);
			setContent(0, tv_quick_name0, tv_quick_price0, iv_pic0);
			setContent(1, tv_quick_name1, tv_quick_price1, iv_pic1);
		} else if (size == 3) {
			rl_quick0.setVisibility(View.VISIBLE);
			rl_quick1.setVisibility(View.VISIBLE);
			rl_quick2.setVisibility(View.VISIBLE);
			iv_pic0_default.setVisibility(View.GONE);
			iv_pic1_default.setVisibility(View.GONE);
			iv_pic2_default.setVisibility(View.GONE);
			setContent(0, tv_quick_name0, tv_quick_price0, iv_pic0);
			setContent(1, tv_quick_name1, tv_quick_price1, iv_pic1);
			setContent(2, tv_quick_name2, tv_quick_price2, iv_pic2);
		} else if (size == 4) {
			rl_quick0.setVisibility(View.VISIBLE);
			rl_quick1.setVisibility(View.VISIBLE);
			rl_quick2.setVisibility(View.VISIBLE);
			rl_quick3.setVisibility(View.VISIBLE);
			iv_pic0_default.setVisibility(View.GONE);
			iv_pic1_default.setVisibility(View.GONE);
			iv_pic2_default.setVisibility(View.GONE);
			iv_pic3_default.setVisibility(View.GONE);
			setContent(0, tv_quick_name0, tv_quick_price0, iv_pic0);
			setContent(1, tv_quick_name1, tv_quick_price1, iv_pic1);
			setContent(2, tv_quick_name2, tv_quick_price2, iv_pic2);
			setContent(3, tv_quick_name3, tv_quick_price3, iv_pic3);
		} else {
			// Reached for any size of 5 or more, so for example a list of 7 fills slots 0 to 4 and
			// items 5 and 6 are never shown.
			rl_quick0.setVisibility(View.VISIBLE);
			rl_quick1.setVisibility(View.VISIBLE);
			rl_quick2.setVisibility(View.VISIBLE);
			rl_quick3.setVisibility(View.VISIBLE);
			rl_quick4.setVisibility(View.VISIBLE);
			iv_pic0_default.setVisibility(View.GONE);
			iv_pic1_default.setVisibility(View.GONE);
			iv_pic2_default.setVisibility(View.GONE);
			iv_pic3_default.setVisibility(View.GONE);
			iv_pic4_default.setVisibility(View.GONE);
			setContent(0, tv_quick_name0, tv_quick_price0, iv_pic0);
			setContent(1, tv_quick_name1, tv_quick_price1, iv_pic1);
			setContent(2, tv_quick_name2, tv_quick_price2, iv_pic2);
			setContent(3, tv_quick_name3, tv_quick_price3, iv_pic3);
			setContent(4, tv_quick_name4, tv_quick_price4, iv_pic4);
		}

	}
}
