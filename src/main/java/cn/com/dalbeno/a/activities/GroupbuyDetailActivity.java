/*
 * Shows one group-buy campaign: onCreate reads the campaign from the "compaign" extra and, when
 * present, fetches its details on a background thread. The worker keeps the first returned product
 * in productEntity, joins its main and extra picture URLs into picUrls, and posts message 0. The
 * handler then runs setView to inflate the layout and fill the name, price, dates, content and
 * campaign picture. The buy button goes through whenClick, which checks the login flag and the
 * bound house before opening GroupbuyConfirmActivity, while the detail row hands productEntity and
 * picUrls to GroupbuyDetailDetailActivity.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.Campaign;
import cn.com.dalbeno.a.bean.GroupProduct;
import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.ProductEntity;
import cn.com.dalbeno.a.bean.ProductPic;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.smartcloud.commons.widget.view.IOSDialog;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GroupbuyDetailActivity extends BaseActivity implements
		OnClickListener {

	private Button backfront;

	private ProductEntity productEntity;
	private Campaign campaign;
	private ImageView iv_main_product;
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_campain_time;
	private TextView tv_campain_content;
	private Button btn_instant_buy;
	
	/**
	 * 商品图片的网络地址，以“,”隔开
	 */
	private String picUrls;
	
	private RelativeLayout rl_watch_detail;

	private HouseInfo houseInfo;

	/**
	 * Handles only what 0, which the worker in getGroupbuyCampaignById posts after productEntity
	 * and picUrls are filled, so setView runs on the thread that owns this handler rather than on
	 * the worker.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setView();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looks up the house stored under the "houseid" preference, with an empty string when none
		// is stored; a null result means no bound house and makes whenClick show the binding
		// prompt.
		houseInfo = dao.getHouseInfoFromHouId(sp.getString("houseid", ""));
		campaign = (Campaign) getIntent().getSerializableExtra("compaign");

		// Without the "compaign" extra no request is made and setView never runs, so no layout is
		// set.
		if (campaign != null) {
			getGroupbuyCampaignById();
		}
	}

	private void setView() {
		// The layout and every click listener are set up only here, after a successful fetch, so
		// onClick can rely on productEntity and picUrls already being assigned.
		setContentView(R.layout.activity_groupby_detail);

		backfront = (Button) this.findViewById(R.id.backfront);
		btn_instant_buy = (Button) this.findViewById(R.id.btn_instant_buy);
		rl_watch_detail = (RelativeLayout) this.findViewById(R.id.rl_watch_detail);
		backfront.setOnClickListener(this);
		btn_instant_buy.setOnClickListener(this);
		rl_watch_detail.setOnClickListener(this);

		iv_main_product = (ImageView) this.findViewById(R.id.iv_main_product);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		tv_campain_time = (TextView) this.findViewById(R.id.tv_campain_time);
		tv_campain_content = (TextView) this
				.findViewById(R.id.tv_campain_content);

		ImageLoader.getInstance().displayImage(campaign.getPictureurl(),
				iv_main_product);

		tv_name.setText(productEntity.getProductname());
		tv_price.setText("¥" + productEntity.getCostprice());

		// stime and etime are millisecond timestamps held as strings; each is shown as month and
		// day in the default time zone, giving text like 03月05日-03月20日.
		long longStime = Long.parseLong(campaign.getStime());
		long longEtime = Long.parseLong(campaign.getEtime());

		Date sdate = new Date(longStime);
		Date edate = new Date(longEtime);

		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		String stime = formatter.format(sdate);
		String etime = formatter.format(edate);

		tv_campain_time.setText(stime + "-" + etime);
		tv_campain_content.setText(campaign.getContent());
	}

	/**
	 * 获取某个团购活动详情
	 */
	private void getGroupbuyCampaignById() {
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					String json = InterFaceUtils.getGroupbuyCampaignById(
							GroupbuyDetailActivity.this, campaign.getId());

					dialog.dismiss();

					String info = NetInfo.parseInfo(context, json, "获取活动详情失败");

					if (!TextUtils.isEmpty(info)) {
						String products = NetInfo.parseProduct(context, info,
								"获取活动详情失败");

						// Only the first product of the returned array is used; an empty array
						// throws inside the try, so the dialog is dismissed and no message is
						// sent.
						GroupProduct groupProduct = JSON.parseArray(products,
								GroupProduct.class).get(0);

						productEntity = groupProduct.getProductEntity();
						productEntity.setCampaignId(campaign.getId());
						
						// Collects the main picture first, then each extra picture, with every URL
						// followed by a comma.
						StringBuffer buffer = new StringBuffer();
						buffer.append(productEntity.getMainpicurl()+",");
						
						List<ProductPic> productsPic = groupProduct
								.getProductsPic();
						if (productsPic != null && productsPic.size() > 0) {
							for (ProductPic p : productsPic) {
								buffer.append(p.getPictureurl()+",");
							}
						}
						// Drops the final comma, which always exists because the main URL is
						// appended first: main "a" with pictures "b" and "c" gives "a,b,c," and
						// then "a,b,c".
						picUrls = buffer.substring(0, buffer.length()-1);
						
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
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
		case R.id.btn_instant_buy:

			whenClick(GroupbuyConfirmActivity.class);
			break;
		case R.id.rl_watch_detail:
			Intent intent = new Intent(this, GroupbuyDetailDetailActivity.class);
			intent.putExtra("productEntity", productEntity);
			intent.putExtra("picUrls",picUrls);
			startActivity(intent);
			break;
		}
	}


	/**
	 * Opens clazz with the product when the "isPlogin" flag is set; otherwise it needs a bound
	 * house, shows the under-review notice for role "8", and opens clazz for any other role.
	 */
	private void whenClick(Class clazz) {
		boolean isPlogin = sp.getBoolean("isPlogin", false);
		if (isPlogin) {
			Intent intent = new Intent(GroupbuyDetailActivity.this, clazz);
			intent.putExtra("productEntity", productEntity);
			startActivity(intent);
		} else {
			if (houseInfo == null) {
				showIOSDialog();
			} else {
				if ("8".equals(houseInfo.getRole())) {
					DialogUtils.showSmile(GroupbuyDetailActivity.this,
							tipsToast, "您的房产正在审核中");
				} else {
					Intent intent = new Intent(GroupbuyDetailActivity.this,
							clazz);
					intent.putExtra("productEntity", productEntity);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 弹出提示框
	 */
	private void showIOSDialog() {
		// Confirming opens the activation screen; the cancel listener does nothing.
		new IOSDialog(this).builder().setTitle("提示").setMsg("您还没有绑定房产，点击确定进入到绑定界面")
				.setPositiveButton("确认", new OnClickListener() {

					@Override
					public void onClick(View v) {
						junpToActivate();
					}

				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();
	}

	/**
	 * 跳转到激活页面
	 */
	private void junpToActivate() {
		Intent intent = new Intent(this, Activate1Activity.class);
		startActivity(intent);
	}
}
