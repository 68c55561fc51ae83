/*
 * Confirms an order for one campaign product received in the intent extra "productEntity". The
 * screen shows the product, lets the user set the quantity, delivery method, payment method and
 * recipient details, and then submits the order on a worker thread. The click handlers and popups
 * set buy_num, send_method and pay_method, and createUserorder reads them together with per_price
 * when it builds the request. A successful response's order id is posted to the handler, which
 * opens the order detail screen and closes this one.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.bean.ProductEntity;
import cn.com.dalbeno.a.bean.SuserorderDetailEntity;
import cn.com.dalbeno.a.bean.UserInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.view.MtitlePopupWindow;
import cn.com.dalbeno.smartcloud.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 营销活动下单确认页面
 */
public class GroupbuyConfirmActivity extends BaseActivity implements View.OnClickListener {
	private Button backfront;
	
	//productEntity
	private ProductEntity productEntity;
	private ImageView iv_groupby_confirm;
	private TextView tv_group_confirm_name;
	private TextView tv_group_confirm_specification;
	private TextView tv_per_price;
	
	private String send_addr;//当前默认的地址 
	//商品数量
	private int buy_num;
	/**
	 * Parsed from the product's costprice; it stays 0 when no product extra was passed.
	 */
	private double per_price;//单个商品的价格
	private TextView buy_num_add;
	private TextView tv_buy_num;
	private TextView buy_num_sub;
	//共件商品 合计： 199
	private TextView tv_total_num;
	private TextView tv_total_price;
	
	// 收货信息
	private EditText et_name;
	private EditText et_phone;
	
	//配送方式 PopuWindow
	private Button btn_send_method;
	private List<String> list;
	MtitlePopupWindow mPop;
	
	/**
	 * Both codes equal the popup position plus one, so list order must match these values.
	 */
	private int send_method = 1;// 1自提   2送货上门
	private int pay_method = 2;// 1货到付款   2在线支付
	
	
	//收货地址切换PopuWindow
	private Button btn_switch_addr;
	private EditText et_addr;
	MtitlePopupWindow switchPop;
	/**
	 * Houses registered under the stored comid; they feed the address-switch popup and gate it
	 * when empty.
	 */
	List<HouseInfo> houseInfos;
	
	// 支付方式
	private List<String> paylist;
	MtitlePopupWindow payPop;
	private Button btn_pay_method;
	
	// 提交订单
	private Button btn_confim_commit;
	
	/**
	 * LoginInfo中获取userId 和 communityId来创建的订单
	 */
	List<SuserorderDetailEntity> orders ;
	
	private UserInfo userInfo;
	
	/**
	 * 登录的时候保存的属性信息
	 */
	private boolean isPLogin;
	
	/**
	 * 当前选中的房产
	 */
	HouseInfo houseInfo;
	
	/**
	 * Created on the main thread; only message 0, carrying the new order id, is acted on.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "已生成订单", Toast.LENGTH_SHORT).show();
				// 直接转到详情
				String userorderid = (String) msg.obj;
				interOrderDetail(userorderid);
				break;

			default:
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupby_confirm);
		
		
		isPLogin = sp.getBoolean("isPlogin", false);

		// The current house by stored houseid; it is used only to prefill the owner's address.
		houseInfo = dao.getHouseInfoFromHouId(sp.getString("houseid", ""));
		
		userInfo = dao.findUserInfo();
		
		// productEntity
		productEntity = (ProductEntity) getIntent().getSerializableExtra("productEntity");
		
		// 收货人  收货电话
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// Name and phone are prefilled only when the stored user record has non-empty values;
		// otherwise the fields stay blank for manual entry.
		if(userInfo!=null ) {
			if (!TextUtils.isEmpty(userInfo.getName())) {
				et_name.setText(userInfo.getName());
			}
			if (!TextUtils.isEmpty(userInfo.getMtelephone())) {
				et_phone.setText(userInfo.getMtelephone());
			}
		}
		
		// 返回
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		
		
		// productEntity
		 iv_groupby_confirm = (ImageView) findViewById(R.id.iv_groupby_confirm);
		 tv_group_confirm_name = (TextView) findViewById(R.id.tv_group_confirm_name);
		 tv_group_confirm_specification = (TextView) findViewById(R.id.tv_group_confirm_specification);
		 tv_per_price = (TextView) findViewById(R.id.tv_per_price);
		 if(productEntity!=null){
			 ImageLoader.getInstance().displayImage(productEntity.getMainpicurl(), iv_groupby_confirm, options);
			 tv_group_confirm_name.setText(productEntity.getProductname());
			 tv_group_confirm_specification.setText(productEntity.getSpecification());
			 // Double.parseDouble throws if costprice is not numeric, and that aborts onCreate.
			 per_price = Double.parseDouble(productEntity.getCostprice());
			 tv_per_price.setText("¥"+per_price);
		 }
		/*商品数量*/
		tv_buy_num = (TextView) findViewById(R.id.tv_buy_num2);
		buy_num_sub = (TextView) findViewById(R.id.buy_num_sub2);
		buy_num_add = (TextView) findViewById(R.id.buy_num_add);
		buy_num_sub.setOnClickListener(this);
		buy_num_add.setOnClickListener(this);
		// Quantity starts at 1, and the minus button never takes it lower.
		buy_num = 1;
		//共件商品 合计： 199
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		changeNumAndTotalPrice();
		// 配送方式
		btn_send_method = (Button) findViewById(R.id.btn_send_method);
		btn_send_method.setOnClickListener(this);
		// 支付方式
		btn_pay_method = (Button) findViewById(R.id.btn_pay_method);
		btn_pay_method.setOnClickListener(this);
		
		// 收货地址 切换 popuWindow
		btn_switch_addr = (Button) findViewById(R.id.btn_switch_addr);
		btn_switch_addr.setOnClickListener(this);
		et_addr = (EditText) findViewById(R.id.et_addr);
		// Property logins get an empty address to type in and no switch button, while owners start
		// with their current house's address.
		if (isPLogin) {
			et_addr.setText("");
			btn_switch_addr.setVisibility(View.GONE);
		}else {
			if(houseInfo!=null){
				et_addr.setText(houseInfo.getComname()+houseInfo.getHouaddr());
			}
		}
		
		// 配送方式 popuWindow
		list = new ArrayList<String>();
		list.add("自提");
		list.add("送货上门");
		mPop = new MtitlePopupWindow(this, 1.5f,list);
		

		mPop.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
			@Override
			public void onPopupWindowItemClick(int position) {
				// Position 0 "自提" gives send_method 1 and position 1 "送货上门" gives 2.
				send_method = position+1;
				btn_send_method.setText(list.get(position));
			}
		});
		// 支付方式 popuWindow
		paylist = new ArrayList<String>();
		paylist.add("货到付款");
		paylist.add("在线支付");
		payPop = new MtitlePopupWindow(this, 1.5f, paylist);
		payPop.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
			@Override
			public void onPopupWindowItemClick(int position) {
				// Position 0 "货到付款" gives pay_method 1 and position 1 "在线支付" gives 2, matching the
				// codes on the field.
				pay_method = position+1;
				btn_pay_method.setText(paylist.get(position));
			}
		});
		
		// 切换收货地址 popuWindow
		houseInfos = dao.getHouseInfosByComid(sp.getString("comid", ""));
		switchPop = new MtitlePopupWindow(this, houseInfos);
		switchPop.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
			@Override
			public void onPopupWindowItemClick(int position) {
				// This local variable shadows the field, so picking an address changes only the
				// address text, not the current house.
				HouseInfo houseInfo = houseInfos.get(position);
				send_addr = houseInfo.getComname()+houseInfo.getHouaddr();
				et_addr.setText(send_addr);
			}
		});
		
		
		 // 提交
		 btn_confim_commit = (Button) findViewById(R.id.btn_confim_commit);
		 
		
		 btn_confim_commit.setOnClickListener(this);
		 // One list is created here and reused; each submission clears it first.
		 orders = new ArrayList<SuserorderDetailEntity>();
		 
		
	}
	
	/**
	 * 递增  递减时
	 */
	private void changeNumAndTotalPrice(){
		tv_buy_num.setText(buy_num+"");
		tv_total_num.setText("共"+buy_num+"件商品  "+"合计:");
		// Example: per_price 19.9 times 3 gives 59.699999999999996 as a double, which is formatted
		// to "59.7" and shown as ¥59.7.
		double d = per_price*buy_num;
		// US symbols keep '.' as the decimal separator, so Double.parseDouble can read the result
		// on any device locale; ".##" rounds to at most two fraction digits.
		DecimalFormat decimalFormat=new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US));
		double c = Double.parseDouble(decimalFormat.format(d));
		tv_total_price.setText("¥"+c);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.btn_switch_addr:
			if(houseInfos==null ||houseInfos.size()<1) {
				DialogUtils.showSmile(context, tipsToast, "没有查到您的房产信息");
			} else {
				switchPop.showAsDropDown(btn_switch_addr);
			}
			break;
		case R.id.buy_num_sub2:
			// The minus button does nothing at quantity 1, but the display is refreshed either
			// way.
			if(!(1==buy_num)) {
				buy_num --;
			}
			changeNumAndTotalPrice();
			break;
		case R.id.buy_num_add:
			buy_num ++;
			changeNumAndTotalPrice();
			break;
		case R.id.btn_send_method:
			mPop.showAsDropDown(btn_send_method);
			break;
		case R.id.btn_pay_method:
			payPop.showAsDropDown(btn_pay_method);
			break;
		case R.id.btn_confim_commit:
			// The order is created only after the user accepts the confirmation dialog.
			IOSDialogUtils.showIOSDialog(context, new IOSDialogUtils.OnClickIOSDialog() {
				@Override
				public void whatTodoWhenClick() {
					createUserorder();
				}
			}, "您确认要提交订单？");
			break;
		default:
			break;
		}
	}

	/**
	 * 创建订单
	 */
	private void createUserorder() {
		//必填 收货人 收货地址 收货电话 ↓商品id↓购买数量
		String consignee = et_name.getText().toString().trim();
		// Whitespace is trimmed from the name, address and phone, so blank-only input counts as
		// empty.
		String consigneeaddress = et_addr.getText().toString().trim();
		String consigneephone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(consignee)) {
			UIUtils.showToast(context, "收货人不能为空");
		}  else if(!consignee.matches("^[\\w\\u4e00-\\u9fa5]+$")) {
			UIUtils.showToast(context, "收货人不能包含特殊字符");
		}else if (TextUtils.isEmpty(consigneeaddress)) {
			UIUtils.showToast(context, "收货地址不能为空");
		} else if (TextUtils.isEmpty(consigneephone)) {
			UIUtils.showToast(context, "手机号码不能为空");
		} else if (!consigneephone.matches("^1[34578]\\d{9}$")) {
			UIUtils.showToast(context, "手机号码格式不正确!");
		} else {
			dialog.show();
			new Thread(){
				@Override
				public void run() {
					try {
						String communityId,subscriberId;
						// The login type is read again from preferences here rather than taken
						// from isPLogin.
						if (sp.getBoolean("isPlogin", false)) {//是物业登录
							PLoginInfo pLoginInfo = dao.findPLoginInfoByUserid(sp.getString("userid", ""));
							communityId = pLoginInfo.getCommunityId();
							subscriberId = pLoginInfo.getSubscriberId();
						}else{//是业主
							LoginInfo loginInfo = dao.findLoginInfoByComid(sp.getString("comid", ""));
							communityId = loginInfo.getCommunityId();
							subscriberId = loginInfo.getSubscriberId();
						}
						if (TextUtils.isEmpty(subscriberId) || TextUtils.isEmpty(communityId)) {
							UIUtils.showToast(context, "subscriberId或communityId不能为空");
							dialog.dismiss();
						} else {
							// The order has exactly one line: this product, the chosen quantity
							// and the unit price, sent as strings.
							String campaignId = productEntity.getCampaignId();
							SuserorderDetailEntity suserorderDetailEntity = new SuserorderDetailEntity();
							suserorderDetailEntity.setProductId(productEntity.getId());
							suserorderDetailEntity.setNum(buy_num+"");
							suserorderDetailEntity.setCreateprice(per_price+"");
							// Clearing first makes a repeated submission send a single line
							// instead of piling up copies.
							orders.clear();
							orders.add(suserorderDetailEntity);
							
							String json = InterFaceUtils.createUserorder(GroupbuyConfirmActivity.this, subscriberId, communityId,
									campaignId,pay_method,send_method,consignee,consigneeaddress,consigneephone,orders);
							dialog.dismiss();
							// Both result and info must be present. A missing key throws and lands
							// in the catch, which closes the dialog and says the server failed.
							JSONObject jsonObj = new JSONObject(json);
							String result = jsonObj.getString("result");
							String info = jsonObj.getString("info");
							// A result starting with "-" marks an error whose message text begins
							// after the first three characters.
							if ("-".equals(result.substring(0, 1))) {
								// A result shorter than three characters throws here and ends in
								// the catch below with the generic server error.
								if(!TextUtils.isEmpty(result.substring(3))) {
									UIUtils.showToast(context, result.substring(3));
								}
							} else { // 成功
								// On success, info is itself a JSON string whose userorderid names
								// the new order.
								JSONObject jsonObj2 = new JSONObject(info);
								String userorderid = jsonObj2.getString("userorderid"); 
								if (!TextUtils.isEmpty(userorderid)) {
									// The order id is passed to the main thread, because opening
									// the detail screen is handled there.
									Message msg = Message.obtain();
									msg.what = 0;
									msg.obj = userorderid;
									handler.sendMessage(msg);
								} else { // 其实如果没有错误信息码，就不该走这个分支
									UIUtils.showToast(context, getString(R.string.server_return_error));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
						UIUtils.showToast(context, getString(R.string.server_return_error));
					}
				}
			}.start();
		}
	}
	
	/**
	 * 跳转到当前的订单
	 */
	private void interOrderDetail(String userorderid) {
		// The extra isformorderconfirm tells the detail screen that it came from confirmation;
		// finish() removes this screen so Back does not return to it.
		Intent intent = new Intent(this,GroupOrderDetailActivity.class);
		intent.putExtra("userorderid", userorderid);
		intent.putExtra("isformorderconfirm", "isformorderconfirm");
		startActivity(intent);
		finish();
	}
}
