/*
 * Displays one bill passed in the intent and, on the unpaid view, pays it through the Alipay SDK.
 * onCreate reads the receiver account, name and phone from the local dao. The "isPlogin"
 * preference and the bill status decide which of two ScrollViews is shown and which view ids the
 * shared TextView fields are bound to. Paying starts in getpaymentparameters, which fetches
 * merchant parameters on a worker thread into static fields and posts OK_RECE to handler. pay()
 * then signs an order string and runs PayTask on another thread. The result comes back to
 * mHandler, which on success re-inflates the layout as the paid view.
 */
package cn.com.dalbeno.smartcloud;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.a.activities.BaseActivity;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.bean.ReceInfo;
import cn.com.dalbeno.a.bean.UserInfo;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.core.BillObj;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.alipay.sdk.pay.demo.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class Chargebill extends BaseActivity implements View.OnClickListener{
	
	private Button backfront;
	private TextView chargetitle;
	private TextView chardetail;
	
	private TextView wuyename2;
	private TextView charmoney;
	private TextView creatime;
	private TextView ordernum;
	private TextView paystatus;
	private Button alipay;
	private RelativeLayout  zfb;
	private RelativeLayout wx;
	ImageView img_zfb;
	ImageView img_wx;
	/**
	 * Payment channel chosen on the unpaid view: 0 is Alipay and 1 is WeChat. As an int field it
	 * starts at 0, so pressing pay without tapping a channel row takes the Alipay path.
	 */
	private int flag;
	private Button fbbtn;
	private TextView billtime;
	private TextView chartype;
	
	//下拉view1 未付款
	ScrollView sv_nopay;
	//下拉view2已付款
	ScrollView sv_alrpay;
	//标题、明细、业主、金额、时间、单号、状态、发生时间、缴费时间、缴费人、缴费电话
	private TextView paytime;
	private TextView paypeople;
	private TextView chargetel;
	/**
	 * Project name from whichever login record onCreate finds; it stays empty when no record
	 * exists. It is shown as the owner field and is not used in the order.
	 */
	private String receiverAccount="";
	BillObj billObj;
	private LoginInfo loginInfo;
	private UserInfo userInfo;
	private String receiverName="";//户主名称
	private String receiverPhone="";//户主电话
	private PLoginInfo pLoginInfo;	
	private Handler mHandler;
	
	/**
	 * Message code the worker in getpaymentparameters posts once the static merchant fields have
	 * been filled.
	 */
	protected static final int OK_RECE = 10;
	// 商户PID
	public static  String PARTNER = "";
	// 商户收款账号
	public static  String SELLER = "";
	// 商户私钥
	public static  String RSA_PRIVATE = "";

	// 支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

	/**
	 * Message code carrying the raw PayTask result string from the pay thread to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;
	
	//异步通知地址
	public static String NOTIFYURL="";
	//订单号标识
	public static String ORDERIDFLAG="";
		
	/**
	 * Built at field initialisation on the main thread, so handleMessage runs on the UI thread
	 * even though OK_RECE is sent from a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK_RECE:

				// The server reply may leave any of these blank; if one is empty the user gets a
				// toast and no order is built or signed.
				if (TextUtils.isEmpty(PARTNER) ||
						TextUtils.isEmpty(SELLER) ||
						TextUtils.isEmpty(RSA_PRIVATE)) {

					Toast.makeText(context,
							"收款方信息不完整", Toast.LENGTH_SHORT).show();
				}
				else {
				
					pay();
				}

				break;

			default:
				break;
			}
		}
	};
	
	@SuppressLint({ "WorldReadableFiles", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_chargebill);
		// A P login is looked up by the "userid" preference and leaves name and phone blank.
		// Otherwise the record is found by "comid", and name and phone come from the stored
		// UserInfo.
		if (sp.getBoolean("isPlogin", false)) {

			pLoginInfo = dao.findPLoginInfoByUserid(sp
					.getString("userid", ""));
			if (pLoginInfo != null) {
				receiverAccount = pLoginInfo.getProname();
				receiverName="";
				receiverPhone="";
			}

		} else {
			loginInfo = dao.findLoginInfoByComid(sp
					.getString("comid", ""));
			if (loginInfo != null) {
				receiverAccount = loginInfo.getProname();
			}
			
			userInfo=dao.findUserInfo();
			if (userInfo!=null) {
				receiverName = userInfo.getName();
				receiverPhone = userInfo.getMtelephone(); 
			}
		}
				
		// The extra must be present: every branch below dereferences billObj without a null check.
		billObj =(BillObj) getIntent().getSerializableExtra("bill");
		backfront = (Button) this.findViewById(R.id.backfront);
		backfront.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				finish();
			}
		});
		sv_nopay = (ScrollView) findViewById(R.id.in1);
		sv_alrpay = (ScrollView) findViewById(R.id.in2);
			
		// For a P login the paid layout (in2) is always shown, whatever the status. Status "1"
		// only changes the label, and the pay controls are never wired, so no payment can start
		// from here.
		if (sp.getBoolean("isPlogin", false)) {
			// 显示已支付视图
			sv_nopay.setVisibility(View.GONE);
			sv_alrpay.setVisibility(View.VISIBLE);
			// 标题、明细、业主、金额、时间、单号、状态、发生时间、缴费时间、缴费人、缴费电话
			chargetitle = (TextView) findViewById(R.id.charge_item2);
			chardetail = (TextView) findViewById(R.id.fee_detail2);
			wuyename2 = (TextView) findViewById(R.id.wuyename2);
			charmoney = (TextView) findViewById(R.id.RMB_money2);
			creatime = (TextView) findViewById(R.id.create_time2);
			ordernum = (TextView) findViewById(R.id.order_num2);
			paystatus = (TextView) findViewById(R.id.order_type2);			
			paytime = (TextView) findViewById(R.id.chargetime2);
			paypeople = (TextView) findViewById(R.id.chargepeople2);
			billtime = (TextView) findViewById(R.id.billtime2);
			chartype = (TextView) findViewById(R.id.billtype2);	
			chargetel = (TextView) findViewById(R.id.chargetel2);
			
			paytime.setText(billObj.getPaytime());
			 setNameAndPhone();
			if ("1".equals(billObj.getStatus())) {
								
				paystatus.setText("待支付");
			} else {
					
				paystatus.setText("已支付");
			}

		} else {
			// Only this branch looks up alipay, zfb, wx and the two check images and registers
			// click listeners. Those fields stay null elsewhere, and onClick can only be reached
			// from here.
			if ("1".equals(billObj.getStatus())) {// 待支付
				sv_nopay.setVisibility(View.VISIBLE);
				sv_alrpay.setVisibility(View.GONE);
				chargetitle = (TextView) findViewById(R.id.charge_item);
				chardetail = (TextView) findViewById(R.id.fee_detail);
				wuyename2 = (TextView) findViewById(R.id.wuyename);
				charmoney = (TextView) findViewById(R.id.RMB_money);
				creatime = (TextView) findViewById(R.id.create_time);
				ordernum = (TextView) findViewById(R.id.order_num);
				paystatus = (TextView) findViewById(R.id.order_type);
				alipay = (Button) findViewById(R.id.paymoney);
				zfb = (RelativeLayout) findViewById(R.id.zhifubao);
				wx = (RelativeLayout) findViewById(R.id.weixin);
				img_zfb = (ImageView)findViewById(R.id.checked1);
				img_wx = (ImageView)findViewById(R.id.checked2);

				chartype = (TextView) findViewById(R.id.billtype);
				billtime = (TextView) findViewById(R.id.billtime);

				paystatus.setText("待支付");

				zfb.setOnClickListener(this);
				wx.setOnClickListener(this);
				alipay.setOnClickListener(this);

			} else {// 已支付

				// 显示已支付
				sv_nopay.setVisibility(View.GONE);
				sv_alrpay.setVisibility(View.VISIBLE);
				// 标题、明细、业主、金额、时间、单号、状态、发生时间、缴费时间、缴费人、缴费电话
				chargetitle = (TextView) findViewById(R.id.charge_item2);
				chardetail = (TextView) findViewById(R.id.fee_detail2);
				wuyename2 = (TextView) findViewById(R.id.wuyename2);
				charmoney = (TextView) findViewById(R.id.RMB_money2);
				creatime = (TextView) findViewById(R.id.create_time2);
				ordernum = (TextView) findViewById(R.id.order_num2);
				paystatus = (TextView) findViewById(R.id.order_type2);				
				paytime = (TextView) findViewById(R.id.chargetime2);
				paypeople = (TextView) findViewById(R.id.chargepeople2);
				billtime = (TextView) findViewById(R.id.billtime2);
				chartype = (TextView) findViewById(R.id.billtype2);
				chargetel = (TextView) findViewById(R.id.chargetel2);
				
				paytime.setText(billObj.getPaytime());
				setNameAndPhone();
				paystatus.setText("已支付");
			}
		}		
		
		// billtime and chartype are bound in all three branches above, so they are non-null here.
		billtime.setText(billObj.getGenerationtime());//发生时间
		// parseInt throws NumberFormatException if billtype is not an integer string. Codes 1 to 5
		// map to property, parking, water, electricity and gas fees. Any other code leaves the
		// layout's default text.
		switch (Integer.parseInt(billObj.getBilltype())) {
		case 1:
			chartype.setText("物业费");
			break;
		case 2:
			chartype.setText("停车费");
			break;
		case 3:
			chartype.setText("水费");
			break;
		case 4:
			chartype.setText("电费");
			break;
		case 5:
			chartype.setText("气费");
			break;
		default:
			break;
		}	
		chargetitle.setText(billObj.getBilltitle());//标题
		chardetail.setText(billObj.getBillcomment());//明细		
		wuyename2.setText(receiverAccount);//业主
		charmoney.setText(billObj.getAmount()); //金额
		creatime.setText(billObj.getGenerationtime());//发生时间
		ordernum.setText(billObj.getBillid());//单号
		
		// Created here on the main thread; pay() posts to it from its worker, which relies on
		// onCreate having already run.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					// 获取交易状态码
					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						
						// setContentView discards the old hierarchy, so every view field and the
						// back button must be looked up again before use. The paid state is set
						// locally, without reloading the bill, so paytime shows whatever billObj
						// held before payment.
						Toast.makeText(Chargebill.this,
								 "支付成功", 

								Toast.LENGTH_SHORT).show();
						
						// 显示已支付
						setContentView(R.layout.ac_chargebill);
						backfront = (Button) findViewById(R.id.backfront);
						backfront.setOnClickListener(new View.OnClickListener() {							
							public void onClick(View v) {
								finish();
							}
						});
						sv_nopay = (ScrollView) findViewById(R.id.in1);
						sv_alrpay = (ScrollView) findViewById(R.id.in2);
						sv_nopay.setVisibility(View.GONE);
						sv_alrpay.setVisibility(View.VISIBLE);
						// 标题、明细、业主、金额、时间、单号、状态、发生时间、缴费时间、缴费人、缴费电话
						chargetitle = (TextView) findViewById(R.id.charge_item2);
						chardetail = (TextView) findViewById(R.id.fee_detail2);
						wuyename2 = (TextView) findViewById(R.id.wuyename2);
						charmoney = (TextView) findViewById(R.id.RMB_money2);
						creatime = (TextView) findViewById(R.id.create_time2);
						ordernum = (TextView) findViewById(R.id.order_num2);						
						paystatus = (TextView) findViewById(R.id.order_type2);
						paytime = (TextView) findViewById(R.id.chargetime2);
						paypeople = (TextView) findViewById(R.id.chargepeople2);
						billtime = (TextView) findViewById(R.id.billtime2);
						chartype = (TextView) findViewById(R.id.billtype2);	
						chargetel = (TextView) findViewById(R.id.chargetel2);
						
						billtime.setText(billObj.getGenerationtime());//发生时间						
						paytime.setText(billObj.getPaytime());
						setNameAndPhone();
						chargetitle.setText(billObj.getBilltitle());//标题
						chardetail.setText(billObj.getBillcomment());//明细		
						wuyename2.setText(receiverAccount);//户主
						charmoney.setText(billObj.getAmount()); //金额
						creatime.setText(billObj.getGenerationtime());//发生时间
						ordernum.setText(billObj.getBillid());//单号
						paystatus.setText("已支付");
						// Same code-to-label mapping as in onCreate; the two switches must be
						// changed together.
						switch (Integer.parseInt(billObj.getBilltype())) {
						case 1:
							chartype.setText("物业费");
							break;
						case 2:
							chartype.setText("停车费");
							break;
						case 3:
							chartype.setText("水费");
							break;
						case 4:
							chartype.setText("电费");
							break;
						case 5:
							chartype.setText("气费");
							break;
						default:
							break;
						}
						
						} else {
																
						// 判断resultStatus 为“8000”则代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(Chargebill.this,
									"支付结果确认中", 
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值判断为支付失败
							Toast.makeText(Chargebill.this,
									"支付失败", 
									Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(Chargebill.this,
							"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
			}
		};
		
	}
	
	/**
	 * Requires paypeople and chargetel to be bound to the paid-view ids first. Concatenating ""
	 * turns a null name or phone into the text "null".
	 */
	private void setNameAndPhone() {
		paypeople.setText(receiverName + "");
		chargetel.setText(receiverPhone + "");
		
	}

	/**
	 * Tapping a channel row records it in flag and moves the check mark. The pay button then
	 * dispatches on flag.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifubao:
			flag = 0;
			img_zfb.setVisibility(View.VISIBLE);
			img_wx.setVisibility(View.INVISIBLE);
			break;
		case R.id.weixin:
			flag = 1;
			img_zfb.setVisibility(View.INVISIBLE);
			img_wx.setVisibility(View.VISIBLE);
			break;
		case R.id.paymoney:
			switch (flag) {
			case 0:// 支付宝付款
			{
				getpaymentparameters();
			}
			break;
			// The WeChat choice only shows a toast; no request is made.
			case 1:// 微信付款
				Toast.makeText(context, "sorry!尚未开通微信支付！建议通过支付宝进行支付",Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
}
	// 获取商户支付参数
		 private void getpaymentparameters() {

			// The dialog is shown on the UI thread before the worker starts. Every exit path in
			// the worker dismisses it: empty community id, after the network call, or in the catch
			// block.
			dialog.show();
			new Thread() {
				public void run() {					
					try {						
						// The login record is read again on the worker instead of using the fields
						// set in onCreate. If no record exists, getCommunityId throws and the
						// catch below only dismisses the dialog.
						String cid=null;	
						if (sp.getBoolean("isPlogin", false)) {
							PLoginInfo pLoginInfo = dao.findPLoginInfoByUserid(sp.getString("userid", ""));							
							cid=pLoginInfo.getCommunityId();
						}else {	LoginInfo	loginInfo = dao.findLoginInfoByComid(sp.getString("comid", ""));												
							cid=loginInfo.getCommunityId();
						} 
						if (TextUtils.isEmpty(cid)) {
							UIUtils.showCustomToast(context, tipsToast, "communityId不能为空");
							dialog.dismiss();
							return;
						}
						// Passes the literal arguments "PROPERTYFEE" and "0" with the community
						// id, whatever the bill's own type is.
						String result = InterFaceUtils.getpaymentparameters(Chargebill.this,"PROPERTYFEE",cid,"0");
						dialog.dismiss();
						// The reply must be a JSON object with string keys "result" and "info". A
						// missing key or invalid JSON throws JSONException, which lands in the
						// catch block.
						JSONObject supplier = new JSONObject(result);
						String ret = supplier.getString("result");
						String info = supplier.getString("info");
						 															
						// 以"-"开头的结果为错误，从第4个字符起为提示信息
						if ("-".equals(ret.substring(0,1))) {
							// Index 3 skips the first three characters; for ret "-1:abc" the toast
							// shows "abc". A result under three characters long makes substring
							// throw, and the catch block handles it.
							String msgUnicode = ret.substring(3);
							if (!TextUtils.isEmpty(msgUnicode)) {
								UIUtils.showToast(context,ret.substring(3));
							}
							
						} else {
							if (!TextUtils.isEmpty(info)) {								
								// fastjson maps info onto ReceInfo. Its values go into static
								// fields read later by getOrderInfo and sign. Because they are
								// static, they outlive this activity and are reused until the next
								// fetch overwrites them.
								ReceInfo receInfo=JSON.parseObject(info, ReceInfo.class);
								if (receInfo!=null) {									
									PARTNER=receInfo.getPartner();
									SELLER=receInfo.getSeller();
									// Strips the two-character sequence backslash-n, so escaped
									// line breaks carried in the JSON string do not end up in the
									// key text passed to SignUtils.
									RSA_PRIVATE=receInfo.getPrivatekey().replace("\\n", "");
									NOTIFYURL=receInfo.getNotifyurl();
									ORDERIDFLAG=receInfo.getOrderidflag();
									// Hands control back to the UI thread; pay() runs only from
									// there, after the fields above are set.
									handler.sendEmptyMessage(OK_RECE);
								}else {
									UIUtils.showToast(context,"获取收款方信息失败");
								}								
							}else {
								UIUtils.showToast(context,"获取收款方信息失败");
							}
								
							
						}
										
					} catch (Exception e) {					
						e.printStackTrace(); 
						dialog.dismiss();		
						
					}
				}				
			}.start();	
		}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay() {
		// 订单
		String orderInfo = getOrderInfo(billObj.getBilltitle(), billObj.getBillcomment(), billObj.getAmount());

		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		// Only the signature is URL-encoded; the order string is sent as built. If encoding were
		// to throw, the unencoded signature would be used.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&"
				+ getSignType();
		// Prints the full signed request, including the signature, to standard output.
		System.out.println("---------------------" + payInfo);
		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and returns
		// its raw result through mHandler.
		Runnable payRunnable = new Runnable() {
			public void run() {

				// 构造PayTask 对象
				PayTask alipay = new PayTask(Chargebill.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	public String getOrderInfo(String subject, String body, String price) {
		

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + ORDERIDFLAG +billObj.getBillid() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + NOTIFYURL + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付完成后跳转的页面路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Fields are quoted key="value" pairs joined by "&", with values inserted unescaped.
		// out_trade_no joins ORDERIDFLAG and the bill id directly; with flag "A" and bill id "123"
		// it is "A123". The remaining fields are fixed by the code.
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	public String getOutTradeNo() {
		// The pattern gives 10 characters. nextInt() appends its decimal form, possibly with a
		// minus sign, and the result is cut to 15 characters. The random part must therefore
		// contribute at least five characters, or substring throws.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the RSA_PRIVATE key that getpaymentparameters stored; handler refuses to call
		// pay() while that key is empty.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the sign parameter in pay() to declare the signature algorithm.
		return "sign_type=\"RSA\"";
	}

}
