/*
 * Shows one appointment product in a two-page pager with a fixed footer, and loads its data once
 * from the server. The product id and page type come from intent extras. When there is no id
 * extra, they come from a JSON "data" query parameter on the launching link. The type must be
 * settled before the tab titles and pages are built, because both branch on it. init builds the
 * pager and asks ProductMediator for the detail; the reply reaches handleMessage through
 * mUIHandler and is pushed into the footer and whichever page fragments exist. The radio buttons
 * and the pager keep each other in step.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespProduct;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.module.forum.adapter.CommunityForumPagerAdapter;
import cn.com.dalbeno.smartcloud.commons.module.forum.listener.ForumPagerListener;
import cn.com.dalbeno.smartcloud.commons.share.Share;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentProductDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key that holds the page type as an int; when present it overrides any type
	 * taken from the link data.
	 */
	public static final String KEY_TYPE = "page_type";
	private ImageView imageShare;
	private ProductMediator mProductMediator;
	private RadioGroup mRadioGroup;
	private RadioButton mRbProduct;
	private RadioButton mRbDetail;
	private ViewPager mViewPager;
	/**
	 * Page last mirrored into the radio group; it starts at -1 so the first pager update always
	 * checks a button.
	 */
	private int mCurrentPos = -1;
	private List<Fragment> fragmentList;
	private FragmentManager mFragmentManager;
	private CommunityForumPagerAdapter pagerAdapter;
	private String productId;
	private RespProduct product;

	private ProductDetailBottomFrag footerFrag;
	private AppointmentProductFrag productFrag;
	private ProductIntroduceFragment detailFrag;
	private ProductQuestionsListFrag questionsListFrag;
	private String tag;
	/**
	 * Index i of this array is both the radio button id and the pager page that button selects.
	 */
	private int mRadioBtnIds[] = new int[] { R.id.rb_product, R.id.rb_detail };
	private int mType = 1;// 1：两人团；3：微预约

	@Override
	protected int getContentViewId() {
		return R.layout.activity_appointment_product_detail;
	}

	/**
	 * Every message hides the loading view, but only a product detail reply carrying a RespProduct
	 * is applied, and that product is kept for sharing. detailFrag is null for type 3, so only
	 * type 1 receives the HTML intro here.
	 */
	@Override
	public void handleMessage(Message msg) {
		hideLoadingView();
		switch (msg.what) {
		case ProductMediator.MSG_YY_PRODUCT_DETAIL:
			if (msg.obj instanceof RespProduct) {
				product = (RespProduct) msg.obj;
				setFooterFlagValue();
				if (productFrag != null) {
					productFrag.setProductInfo(product, mType);
				}

				if (detailFrag != null) {
					detailFrag.setProductDetailIntro(product.intro);
				}
			}
			break;
		}

	}

	public static Intent newIntent(Activity activity, String productId) {
		Intent intent = new Intent(activity,
				AppointmentProductDetailActivity.class);
		intent.putExtra("productId", productId);
		return intent;
	}

	/**
	 * The type string must be a decimal integer, because Integer.parseInt throws otherwise; for
	 * example "3" stores 3 under KEY_TYPE.
	 */
	public static Intent newIntent(Activity activity, String productId,
			String type) {
		Intent intent = new Intent(activity,
				AppointmentProductDetailActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra(KEY_TYPE, Integer.parseInt(type));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first so productId is already set when addFooter copies it into the footer
		// arguments.
		init();
		addFooter();
	}

	private void init() {
		Intent intent = getIntent();
		if (intent.hasExtra("productId")) {
			productId = intent.getStringExtra("productId");
		} else {
			// 从链接的data参数中解析商品信息
			try {
				// Any failure here, such as a link with no data parameter or JSON without "id", is
				// caught and only printed, which leaves productId null and mType at 1. A tag other
				// than "willGroup" or "askWillGroup" also keeps 1.
				JSONObject json = new JSONObject(getIntent().getData()
						.getQueryParameter("data").toString());
				productId = json.getString("id");
				tag = json.optString("tag");
				if (tag.equals("willGroup")) {// 两人团
					mType = 1;
				} else if (tag.equals("askWillGroup")) {// 微预约
					mType = 3;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Runs after the link parsing, so an explicit type extra wins over the tag.
		if (intent.hasExtra(KEY_TYPE)) {
			mType = intent.getIntExtra(KEY_TYPE, 1);
		}
		mProductMediator = new ProductMediator(this, mUIHandler);

		imageShare = (ImageView) super.findViewById(R.id.nav_share);
		imageShare.setOnClickListener(this);

		mRadioGroup = (RadioGroup) findViewById(R.id.appoint_group);
		mRbProduct = (RadioButton) findViewById(mRadioBtnIds[0]);
		mRbDetail = (RadioButton) findViewById(mRadioBtnIds[1]);

		// 根据类型 展示不同的tab
		initTitle();
		mRbProduct.setOnClickListener(this);
		mRbDetail.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mFragmentManager = getSupportFragmentManager();
		// viewPagerSet must come before the adapter is created, because the adapter is handed
		// fragmentList.
		viewPagerSet();
		pagerAdapter = new CommunityForumPagerAdapter(mFragmentManager,
				fragmentList, new ForumPagerListener() {

					@Override
					public void finishUpdate() {
						// Runs when the pager finishes an update and checks the radio button for
						// the current page only when the page changed. A tab click that already
						// moved the pager therefore just records the new position once.
						int pos = mViewPager.getCurrentItem();
						if (mCurrentPos != pos) {
							mCurrentPos = pos;
							mRadioGroup.check(mRadioBtnIds[pos]);

						}

					}
				});
		mViewPager.setAdapter(pagerAdapter);

		getProductDetail();

	}

	/**
	 * Types other than 1 and 3 keep the tab texts from the layout.
	 */
	private void initTitle() {
		switch (mType) {
		case 1:// 两人团
			mRbProduct.setText(getString(R.string.product_detail_tab_1));
			mRbDetail.setText(getString(R.string.product_detail_tab_2));
			break;
		case 3:// 微预约
			mRbProduct.setText(getString(R.string.tab_product_info));
			mRbDetail.setText(getString(R.string.tab_product_question));
			break;
		}
	}

	/**
	 * 添加底部栏
	 */
	private void addFooter() {

		// The footer is a separate fragment placed in fragm_footer, not a pager page.
		// commitAllowingStateLoss lets the commit go through even after state has been saved.
		footerFrag = new ProductDetailBottomFrag();
		Bundle bundle = new Bundle();
		bundle.putString("productId", productId);
		footerFrag.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragm_footer, footerFrag);
		transaction.commitAllowingStateLoss();

	}

	private void setFooterFlagValue() {
		if (footerFrag != null) {
			footerFrag.setFooterValue(product, null, mType);
		}

	}

	/**
	 * The loading view is shown before the connectivity check. The request sends the community id,
	 * product id and user id, and its result comes back later to handleMessage.
	 */
	private void getProductDetail() {
		showLoadingView();
		if (NetSetting.isConn(AppointmentProductDetailActivity.this)) {
			mProductMediator.getAppointmentProductDetail(manager.getComid(),
					productId, manager.getUserId());
		} else {
			showToast(R.string.check_net_setting);
		}
	}

	/**
	 * The product page is always first, and the second page depends on the type. Type 1 gets the
	 * introduction page; type 3 gets a question list that receives the product id through its
	 * "product_id" argument. Any other type yields a single page.
	 */
	private void viewPagerSet() {
		fragmentList = new ArrayList<Fragment>();
		productFrag = new AppointmentProductFrag();
		fragmentList.add(productFrag);

		switch (mType) {
		case 1:// 两人团
			detailFrag = new ProductIntroduceFragment();
			fragmentList.add(detailFrag);
			break;
		case 3:// 微预约
			questionsListFrag = new ProductQuestionsListFrag();
			Bundle bundle = new Bundle();
			bundle.putString("product_id", productId);
			questionsListFrag.setArguments(bundle);
			fragmentList.add(questionsListFrag);
			break;
		}

	}

	public void onBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.nav_share) {
			// Sharing does nothing until the detail reply has been stored.
			if (product != null) {
				// 分享链接追加appType参数，根据是否已有"?"选择连接符
				String shareUrl = product.shareurl;
				// Picks the separator so appType is appended as a query parameter: "item" becomes
				// "item?appType=" plus the app code, while "item?id=5" becomes
				// "item?id=5&appType=" plus the code.
				if (shareUrl.indexOf("?") == -1) {
					shareUrl += "?appType=" + getString(R.string.app_code);
				} else {
					shareUrl += "&appType=" + getString(R.string.app_code);
				}

				Share.showShare(AppointmentProductDetailActivity.this,
						shareUrl, "商品详情", product.sharecontent,
						product.sharepicurl);
			}
		} else if (id == mRadioBtnIds[0]) {
			mViewPager.setCurrentItem(0, true);
		} else if (id == mRadioBtnIds[1]) {
			mViewPager.setCurrentItem(1, true);
		}
	}
}
