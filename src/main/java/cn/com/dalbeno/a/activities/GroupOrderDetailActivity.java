/*
 * Shows the details of one group-buy order and lets the user pay for it or confirm receipt,
 * depending on its status code. The order data comes either as a serialized OrderInfo in the
 * intent or is fetched by id on a worker thread; both paths fill userOrder, orderDetail and
 * product and then call setView to build the screen. Worker threads report back through two
 * main-thread handlers: handler re-renders the screen or starts payment, and mHandler reacts to
 * payment SDK results. Payment runs in a fixed order: confirm dialog, then getpaymentparameters
 * fills the static merchant fields, then OK_RECE, then pay signs the order string and hands it to
 * PayTask.
 */
package cn.com.dalbeno.a.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.OrderInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.bean.ProductEntity;
import cn.com.dalbeno.a.bean.ReceInfo;
import cn.com.dalbeno.a.bean.UserOrder;
import cn.com.dalbeno.a.bean.UserorderDetail;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.alipay.sdk.pay.demo.SignUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 碎片购页面
 */
public class GroupOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_order_state;
	private EditText et_name;
	private EditText et_phone;
	private TextView tv_addr;
	private ImageView iv_groupby_confirm;
	private TextView tv_product_name;
	private TextView tv_product_specification;
	private TextView tv_product_price;
	private TextView tv_send_method;
	private TextView tv_pay_method;
	private TextView tv_product_amount;
	private TextView tv_order_num;
	private TextView tv_create_time;
	private Button btn_pay;
	ProductEntity product;
	UserorderDetail orderDetail;
	UserOrder userOrder;
	//显示返回
	private Button backfront;
	//支付方式
	private LinearLayout ll_pay_method;
	//支付宝
	private RelativeLayout rl_zhifubao;
	//微信
	private RelativeLayout rl_weixin;
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any non-empty "isformorderconfirm" extra selects the fetch-by-id path; otherwise an
		// OrderInfo is expected under "orderinfo".
		String isformorderconfirm = getIntent().getStringExtra("isformorderconfirm");
		if (!TextUtils.isEmpty(isformorderconfirm)) {
			String userorderid = getIntent().getStringExtra("userorderid");
			if (TextUtils.isEmpty(userorderid)) {
				// No layout is set on this branch, because setContentView only happens inside
				// setView.
				DialogUtils.showError(context, tipsToast, "获取订单详情失败");
			}else {
				getUserorderbyId(userorderid);
			}
		}else {
			OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderinfo");
			if (orderInfo!=null) {
				userOrder = orderInfo.getUserorder();
				// Only the first detail entry is shown; an empty detail list throws here.
				orderDetail = orderInfo.getUserorderDetails().get(0);
				product = orderDetail.getProduct();
				setView();
			}else {
				DialogUtils.showError(context, tipsToast, "获取订单详情失败");
			}
		}
		
	}

	private void setView() {
		// On this early return setContentView is never reached, so the toast appears over an empty
		// activity.
		if (userOrder==null||orderDetail==null||product==null) {
			Toast.makeText(context, "订单信息不完整", Toast.LENGTH_SHORT).show();
			return;
		}
		// setView runs again after every local status change (payment success, OK_CONFIRM), so it
		// re-inflates the layout and rebinds every view and listener each time.
		setContentView(R.layout.activity_grouporder_detail);
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		
		et_name = (EditText) findViewById(R.id.et_name);
		// String concatenation turns a null consignee into the literal text "null" instead of
		// throwing.
		et_name.setText(""+userOrder.getConsignee());
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setText(""+userOrder.getConsigneephone());
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_addr.setText(""+userOrder.getConsigneeaddress());
		iv_groupby_confirm = (ImageView) findViewById(R.id.iv_groupby_confirm);
		ImageLoader.getInstance().displayImage(product.getMainpicurl(), iv_groupby_confirm, options);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_name.setText(""+product.getProductname());
		tv_product_specification = (TextView) findViewById(R.id.tv_product_specification);
		tv_product_specification.setText("规格："+product.getSpecification());
		tv_product_price = (TextView) findViewById(R.id.tv_product_price);
		// Shows the unit price and the quantity, not their product; for example, price 12.5 and
		// num 2 give "￥12.5 x2".
		tv_product_price.setText("￥"+orderDetail.getCreateprice()+" x"+orderDetail.getNum());
		tv_send_method = (TextView) findViewById(R.id.tv_send_method);
		// Delivery codes other than "1" and "2" leave whatever text the layout defines.
		String deliverytype = userOrder.getDeliveryType();
		if ("1".equals(deliverytype)) {
			tv_send_method.setText("自提");
		}else if ("2".equals(deliverytype)) {
			tv_send_method.setText("送货上门");
		}
		tv_pay_method = (TextView) findViewById(R.id.tv_pay_method);
		String payStyle = userOrder.getPayStyle();
		if ("1".equals(payStyle)) {
			tv_pay_method.setText("货到付款");
		}else if ("2".equals(payStyle)) {
			tv_pay_method.setText("线上支付");
		}
		tv_product_amount = (TextView) findViewById(R.id.tv_product_amount);
		tv_product_amount.setText("￥"+userOrder.getTotalamount());
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_order_num.setText(""+userOrder.getId());
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);

		// createtime must be a string of epoch milliseconds; null or non-numeric text throws
		// NumberFormatException, and the formatter uses the device's default time zone.
		long createTime = Long.parseLong(userOrder.getCreatetime());
		Date date = new Date(createTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String stime = formatter.format(date);
		tv_create_time.setText(""+stime);

		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		ll_pay_method = (LinearLayout) findViewById(R.id.ll_pay_method);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		// Only the WeChat row gets a click listener here; rl_zhifubao is looked up but has none.
		rl_weixin.setOnClickListener(this);
		
		// Kept in a field because onClick reads it to decide what btn_pay does.
		status = userOrder.getStatus();
		// Only "0" and "4" keep btn_pay visible, and these are the two codes onClick acts on.
		if ("0".equals(status)) {
			tv_order_state.setText("待支付");
			btn_pay.setVisibility(View.VISIBLE);
			btn_pay.setText("付款");
			ll_pay_method.setVisibility(View.VISIBLE);
		}else if ("1".equals(status)) {
			tv_order_state.setText("待发货");
			btn_pay.setVisibility(View.GONE);
		}else if ("2".equals(status)) {
			tv_order_state.setText("待发货");
			btn_pay.setVisibility(View.GONE);
		}else if ("3".equals(status)) {
			tv_order_state.setText("已发货");
			btn_pay.setVisibility(View.GONE);
		}else if ("4".equals(status)) {
			tv_order_state.setText("已送达");
			btn_pay.setVisibility(View.VISIBLE);
			btn_pay.setText("确认收货");
		}else if ("5".equals(status)) {
			tv_order_state.setText("已收货");
			btn_pay.setVisibility(View.GONE);
		}else {
			tv_order_state.setText("已关闭");
			btn_pay.setVisibility(View.GONE);
		}
		
	}
	
	protected static final int OK_CONFIRM = 100;
	protected static final int OK_RECE = 101;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread even when worker threads send the messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setView();
				break;

			case OK_CONFIRM:
				// Changes the status only in memory, to "5", so the setView call below hides the
				// button without fetching the order again.
				userOrder.setStatus("5");
				DialogUtils.showSmile(context, tipsToast, "确认收货成功");
				setView();
				break;
			case OK_RECE:
				// When any of the three merchant fields is still empty, OK_RECE does nothing.
				if (!TextUtils.isEmpty(PARTNER)&&!TextUtils.isEmpty(SELLER)&&!TextUtils.isEmpty(RSA_PRIVATE)) {
					pay();
				}
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * 通过id获取订单详情
	 */
	private void getUserorderbyId(final String userorderid) {
		// The dialog is shown before the thread starts, and every path below, including the catch,
		// dismisses it.
		dialog.show();
		new Thread() {
			public void run() {
				try {
					String json = InterFaceUtils.createUserorder(GroupOrderDetailActivity.this, userorderid);
					dialog.dismiss();
					JSONObject jsonObj =new JSONObject(json);
					String result = jsonObj.getString("result");
					String info = jsonObj.getString("info");
					// A result beginning with "-" is an error, and its text from index 3 onward is
					// the hint shown. An empty result throws StringIndexOutOfBoundsException and
					// lands in the catch.
					if ("-".equals(result.substring(0,1))) {// 请求错误
						String hintInfo = result.substring(3);
						if(!TextUtils.isEmpty(hintInfo)){
							UIUtils.showToast(context,result.substring(3));
						}
					} else {// 0 请求成功
						if(!TextUtils.isEmpty(info)){
							OrderInfo orderInfo = JSON.parseObject(info, OrderInfo.class);
							if (orderInfo!=null) {
								userOrder = orderInfo.getUserorder();
								orderDetail = orderInfo.getUserorderDetails().get(0);
								product = orderDetail.getProduct();
								// The fields are assigned on this worker thread, and the view is
								// built on the main thread through message 0.
								handler.sendEmptyMessage(0);
							} else {
								UIUtils.showToast(context,"获取订单详情失败");
							}
						}else {
							UIUtils.showToast(context,"获取订单详情失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					UIUtils.showToast(context,"获取订单详情失败");
				}
			}
		}.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.btn_pay:
			// status reflects the last setView, so after a local change the same button switches
			// from paying to confirming.
			if ("0".equals(status)) {
				IOSDialogUtils.showIOSDialog(context, new IOSDialogUtils.OnClickIOSDialog() {
					@Override
					public void whatTodoWhenClick() {
						getpaymentparameters();
					}
				}, "您确认要付款吗？");
			}else if ("4".equals(status)) {
				IOSDialogUtils.showIOSDialog(context, new IOSDialogUtils.OnClickIOSDialog() {
					@Override
					public void whatTodoWhenClick() {
						confirmReceipt();
					}
				}, "您确认要收货吗？");
			}
			break;
		case R.id.rl_weixin:
			DialogUtils.showSmile(context, tipsToast, "该版本暂不支持微信支付");
			break;
		default:
			break;
		}
	}

	
	/**
	 * 获取收款人信息
	 */
	private void getpaymentparameters() {
		dialog.show();
		new Thread() {
			public void run() {
				try {
					// The community id comes from one of two DAO lookups, chosen by the "isPlogin"
					// flag in shared preferences; a null lookup result throws and reaches the
					// catch.
					String comid = "";
					boolean isPlogin = sp.getBoolean("isPlogin", false);
					if (isPlogin) {
						PLoginInfo ploginInfo = dao.findPLoginInfoByUserid(sp.getString("userid", ""));
						comid = ploginInfo.getCommunityId();
					}else {
						LoginInfo loginInfo = dao.findLoginInfoByComid(sp.getString("comid", ""));
						comid = loginInfo.getCommunityId();
					}
					if (TextUtils.isEmpty(comid)) {
						UIUtils.showCustomToast(context, tipsToast, "communityId不能为空");
						dialog.dismiss();
					}else {
						// The response uses the same "result"/"info" convention as
						// getUserorderbyId.
						String json = InterFaceUtils.getpaymentparameters(GroupOrderDetailActivity.this, "GROUPBUY", comid,"0");
						dialog.dismiss();
						JSONObject jsonObj =new JSONObject(json);
						String result = jsonObj.getString("result");
						String info = jsonObj.getString("info");
						if ("-".equals(result.substring(0,1))) {// 请求错误
							String hintInfo = result.substring(3);
							if(!TextUtils.isEmpty(hintInfo)){
								UIUtils.showToast(context,result.substring(3));
							}
						} else {// 0 请求成功
							if(!TextUtils.isEmpty(info)){
								ReceInfo receInfo = JSON.parseObject(info, ReceInfo.class);
								if (receInfo!=null) {
									PARTNER = receInfo.getPartner();
									SELLER = receInfo.getSeller();
									// Strips the literal two-character sequence backslash-n from
									// the key text before it is stored for signing.
									RSA_PRIVATE = receInfo.getPrivatekey().replace("\\n", "");
									NOTIFYURL = receInfo.getNotifyurl();
									ORDERIDFLAG = receInfo.getOrderidflag();
									// The static fields are written on this worker thread before
									// the message is sent, so pay() sees them when OK_RECE is
									// handled.
									handler.sendEmptyMessage(OK_RECE);
								} else {
									UIUtils.showToast(context,"获取收款方信息失败");
								}
							}else {
								UIUtils.showToast(context,"获取收款方信息失败");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					UIUtils.showToast(context,"获取收款方信息失败");
				}
			}
		}.start();
	}

	
	/**
	 * 确认收货
	 */
	private void confirmReceipt() {
		dialog.show();
		new Thread() {
			public void run() {
				try {
					// Uses the id of the order currently held in userOrder; the "info" field of
					// the reply is not read.
					String json = InterFaceUtils.confirmUserOrder(GroupOrderDetailActivity.this, userOrder.getId());
					dialog.dismiss();
					JSONObject jsonObj =new JSONObject(json);
					String result = jsonObj.getString("result");
					// Success only when the first character of result is "0"; any other first
					// character shows the failure toast.
					if ("0".equals(result.substring(0,1))) {// 0 请求成功
						handler.sendEmptyMessage(OK_CONFIRM);
					} else {
						UIUtils.showToast(context,"确认收货失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					UIUtils.showToast(context,"确认收货失败");
				}
			}
		}.start();
	}
	
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Separate from handler: msg.obj holds the SDK's result string for SDK_PAY_FLAG and a Boolean
	 * for SDK_CHECK_FLAG.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) { 
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					// Marks the order paid locally with "1", so setView shows the
					// awaiting-shipment text and hides btn_pay.
					userOrder.setStatus("1");
					setView();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误 
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	// 商户PID
	public static String PARTNER = "";
	// 商户收款账号
	public static String SELLER = "";
	// 商户私钥，pkcs8格式 
	public static String RSA_PRIVATE = "";
	//设置服务器异步通知地址
	public static String NOTIFYURL = "";
	//设置订单报文开头标识
	public static String ORDERIDFLAG = "";
	/**
	 * place an order excutor pay in Alipay app or userAliPay
	 */
	public void pay() {
		// An empty name or introduction is replaced with fixed placeholder text before it goes
		// into the signed string.
		String title = product.getProductname();
		if (TextUtils.isEmpty(title)) {
			title="标题";
		}
		String content = product.getIntroduction();
		if (TextUtils.isEmpty(content)) {
			content="内容";
		}
		// The total amount string is passed unchanged as total_fee.
		String amount = userOrder.getTotalamount();
		String orderInfo = getOrderInfo(title, content, amount);
		// The signature covers exactly the orderInfo string, which is then sent unchanged in front
		// of it. Rebuilding or reordering orderInfo after this point would make the sign value no
		// longer match.
		String sign = sign(orderInfo);
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		System.out.println("---------------------" + payInfo);
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 * @param v
	 */
	public void check(View v) {
		// The check result is posted as a Boolean under SDK_CHECK_FLAG, and mHandler shows it in a
		// toast.
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(context);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Runs on the calling thread, unlike pay and check.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + ORDERIDFLAG + userOrder.getId() + "\"";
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
		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 */
	public String getOutTradeNo() {
		// Ten characters of MMddHHmmss, followed by the decimal text of a random int and cut to 15
		// characters; for example, "0315143005" + "-123456789" gives "0315143005-1234".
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
		// Reached from pay only after OK_RECE has checked that RSA_PRIVATE is non-empty.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the sign value in payInfo to declare RSA as the signature type.
		return "sign_type=\"RSA\"";
	}

	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	
}
