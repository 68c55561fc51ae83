/*
 * Shows one product's detail screen: three swipeable tabs (product, introduction, evaluations), a
 * footer fragment for cart actions and a right-side drawer holding a size and count chooser.
 * onCreate reads the product id and read mode from intent extras or from a JSON "data" query
 * parameter, then asks one of two mediators for the product according to pageType. The reply
 * arrives in handleMessage, which stores it in product and calls setProductView to fill the
 * footer, the tabs and the chooser. Size and count picks travel from the chooser through listeners
 * into the footer and detail fragments, and onPause reports flagged analytics events.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.ProductSpecification;
import cn.com.dalbeno.smartcloud.commons.entity.RespProduct;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.module.shopcar.ShopCarActivity;
import cn.com.dalbeno.smartcloud.commons.share.Share;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailNewActivity extends BaseActivity implements
		OnClickListener {
	public static final String KEY_PRODUCT_ID = "productId";
	/**
	 * Read back as the int pageType: 4 loads a group-buy product, 2 an integral-exchange product,
	 * and any other value the normal product detail.
	 */
	public static final String KEY_TYPE = "type";
	public static final String KEY_GROUP_BUY_ID = "group_buy_id";
	private static final String TAG_CHOOSE_SIZE_FRAG = "choose_size";
	/**
	 * When present, its value becomes mSelectPsid, which setProductView uses to preselect a
	 * matching specification.
	 */
	public static final String EXTRA_KEY_PSID = "psid";

	private TextView txtSellout;

	/**
	 * init only checks that this extra exists; its string value is never read, so any value sets
	 * isPreferencial.
	 */
	public static final String PREFERENCIAL_TONGJIE = "isTongJi";
	private ImageView imageBack, imageShare;

	private String productId;
	private ProductDetailFragment detailFragment;
	private ProductIntroduceFragment introduceFragment;
	private ProductEvaluateFragment evaluateFragment;
	private ProductMediator mProductMediator;
	private MallMediator mallMediator;
	private RespProduct product;// 商品实体
	private ProductDetailSizeChooseFragment chooseSizeFrag;
	private LinearLayout mSellOutLayout, layoutText;
	private ProductDetailBottomFrag footerFrag;
	private int pageType = 0;
	private String groupBuyId = "";
	TextView txtProductDetail, txtPruductIntroduce, txtPruductEvaluate;
	ViewPager mViewPager;
	View imageviewOvertab;
	/**
	 * Starts at -1 so the pager's first finishUpdate always counts as a tab change, moving the
	 * indicator and setting the drawer lock mode.
	 */
	int currenttab = -1;
	List<Fragment> fragmentList;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private DrawerLayout drawerLayout;// 抽屉控件
	private boolean isTongJiShop;
	/**
	 * Holds the chosen quantity as text; setProductView resets it to "1" only when a psid was
	 * passed in.
	 */
	private String mSelectCount = "1";
	private String mSelectProductSize;
	private String mSelectPsid;
	
	public RespProduct getRespProduct() {
		return product;
	}

	private boolean isPreferencial;// 是否是优惠的商品跳转过来的
	/**
	 * Sized to half the window width; init applies it to the tab text row.
	 */
	RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(
			Constants.WINDOW_WIDHT / 2, RelativeLayout.LayoutParams.MATCH_PARENT);

	/**
	 * 创建跳转到商品详情的Intent.<br>
	 * 团购的阅读模式是4，积分商城是模式2，
	 * 
	 * @param context
	 * @param productId
	 * @param pageType
	 *            :阅读模式
	 * @param groupBuyId
	 */
	public static Intent newIntent(Activity context, String productId,
			int pageType, String groupBuyId, String isPreferencial) {
		// The preferential extra is stored even when its value is null, because only its presence
		// is tested later.
		Intent intent = new Intent(context, ProductDetailNewActivity.class);
		intent.putExtra(KEY_PRODUCT_ID, productId);
		intent.putExtra(KEY_TYPE, pageType);
		intent.putExtra(KEY_GROUP_BUY_ID, groupBuyId);
		intent.putExtra(PREFERENCIAL_TONGJIE, isPreferencial);
		return intent;
	}

	/**
	 * 创建跳转到商品详情的Intent.<br>
	 * 团购的阅读模式是4，积分商城是模式2，
	 * 
	 * @param context
	 * @param productId
	 * @param pageType
	 *            :阅读模式
	 * @param groupBuyId
	 */
	public static Intent newIntent(Activity context, String productId,
			int pageType, String groupBuyId) {
		// Leaves out the preferential extra, so a screen opened this way never sends the
		// "mainproduct" event.
		Intent intent = new Intent(context, ProductDetailNewActivity.class);
		intent.putExtra(KEY_PRODUCT_ID, productId);
		intent.putExtra(KEY_TYPE, pageType);
		intent.putExtra(KEY_GROUP_BUY_ID, groupBuyId);
		return intent;
	}

	// 消息监听
	@Override
	public void handleMessage(Message msg) {
		// The loading view is hidden for every message, including codes that fall through to
		// default.
		hideLoadingView();
		switch (msg.what) {
		// All three success codes end the same way: store the product and rebuild the screen with
		// setProductView.
		case MallMediator.GROUP_BUY_PRODUCT_OK:
			/**
			 * 详情页面返回的数据
			 */
			if (msg.obj instanceof RespProduct) {
				product = (RespProduct) msg.obj;
				setProductView();
			} else {
				showToast(msg.obj.toString());
			}
			break;
		// Here an object that is not a RespProduct is silently ignored, unlike the other two
		// success codes.
		case ProductMediator.MSG_GET_PRODUCT_DETAIL:
			/**
			 * 团购商品正常返回
			 */
			if (msg.obj instanceof RespProduct) {
				product = (RespProduct) msg.obj;
				setProductView();
			}
			break;
		case MallMediator.INTEGRAL_EXCHANGE_DETAIL:
			/**
			 * 返回的积分商品的详情
			 */
			if (msg.obj instanceof RespProduct) {
				product = (RespProduct) msg.obj;
				setProductView();
			} else {
				showToast(msg.obj.toString());
			}
			break;
		// For these error codes the message object's text is shown as a toast.
		case MallMediator.GROUP_BUY_PRODUCT_E:
		case MallMediator.GROUP_BUY_NOTICE_E:
			showToast(msg.obj.toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 设置商品界面
	 */
	private void setProductView() {
		// With no product nothing changes, so the footer and tabs keep their previous state.
		if (product != null) {
			setFooterFlagValue();
			// Sold-out is checked before off-shelf; only the final else branch wires sharing,
			// builds the chooser and fills the tabs.
			if (product.isSellOut()) {
				txtSellout.setText(getString(R.string.txt_product_sellout));
				mSellOutLayout.setVisibility(View.VISIBLE);
				footerFrag.enableShopCarBtn(false);

			} else if (product.isSellOff()) {
				txtSellout.setText(getString(R.string.txt_product_out));
				showToast(getString(R.string.txt_product_out));
				mSellOutLayout.setVisibility(View.VISIBLE);
				if (detailFragment != null) {
					detailFragment.sellOff(true);
				}
				footerFrag.enableShopCarBtn(false);
			} else {
				mSellOutLayout.setVisibility(View.GONE);
				footerFrag.enableShopCarBtn(true);
				// The app code is appended as an appType parameter: a share URL without a query
				// gets "?appType=", one that already has a query gets "&appType=".
				if (product.shareurl.indexOf("?") == -1) {
					product.shareurl += "?appType=" + getString(R.string.app_code);
				} else {
					product.shareurl += "&appType=" + getString(R.string.app_code);
				}
				imageShare.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// product is read when the icon is tapped, so the share uses whatever
						// product is stored at that moment.
						Share.showShare(ProductDetailNewActivity.this, product.shareurl,
								"商品详情", product.sharecontent, product.sharepicurl);
					}
				});
				// With no psid passed in, the first specification (if any) is shown. With a psid
				// that matches nothing, mSelectProductSize keeps its earlier value.
				if (TextUtils.isEmpty(mSelectPsid)) {
					if (!product.productSpecification.isEmpty())
						mSelectProductSize = product.productSpecification
								.get(0).productSpecification;
				} else {
					if (!TextUtils.isEmpty(mSelectPsid)) {
						for (ProductSpecification size : product.productSpecification) {
							if (size.psid.equals(mSelectPsid)) {
								mSelectProductSize = size.productSpecification;
								// mSelectSpecification is set only on a psid match;
								// addChooseSizeFrag uses it to preselect that item in the chooser.
								mSelectSpecification = size.productSpecification;
								break;
							}
						}
					}
					// 初始化
					mSelectCount = "1";
				}
				
				// May pass null when no psid was given and the specification list is empty.
				footerFrag.setProductSize(mSelectProductSize);
				
				// Each call builds a new chooser and replaces the previous one in the same
				// container.
				addChooseSizeFrag();
				if (detailFragment != null) {
					detailFragment.setProductInfo(product);
				}
				if (introduceFragment != null) {
					introduceFragment.setProductDetailIntro(product.intro);
				}
			}
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_productdetialnew;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init sends the product request before addFooter creates footerFrag, which setProductView
		// later dereferences.
		que();
		init();
		addFooter();
	}

	private String mSelectSpecification;

	/**
	 * 初始化界面
	 */
	private void init() {
		imageShare = (ImageView) super.findViewById(R.id.nav_share);
		mSellOutLayout = (LinearLayout) findViewById(R.id.layout_sellout);
		txtSellout = (TextView) findViewById(R.id.txt_sellout);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		Intent intent = getIntent();
		// Extras from newIntent take priority; otherwise the screen was opened from a URI whose
		// "data" query parameter carries JSON.
		if (intent.hasExtra(KEY_PRODUCT_ID)) {
			productId = intent.getStringExtra(KEY_PRODUCT_ID);
			pageType = intent.getIntExtra(KEY_TYPE, 0);
			groupBuyId = intent.getStringExtra(KEY_GROUP_BUY_ID);
		} else {
			try {
				JSONObject json = new JSONObject(getIntent().getData()
						.getQueryParameter("data").toString());
				// Example: {"tag":"group","id":"7","gid":"3"} gives productId "7", groupBuyId "3",
				// pageType 4; tag "productpoints" gives 2; any other tag gives 0.
				String tag = json.getString("tag");
				productId = json.getString("id");
				if (tag.equals("group")) {
					groupBuyId = json.getString("gid");
					pageType = 4;
				} else if (tag.equals("productpoints")) {
					pageType = 2;
				} else {
					pageType = 0;
				}
			} catch (JSONException e) {
				// Both exceptions are only printed; with no "data" parameter productId stays null
				// and pageType stays 0, and a missing "gid" leaves pageType at 0 after productId
				// is set.
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		if (intent.hasExtra(PREFERENCIAL_TONGJIE)) {
			isPreferencial = true;
		}
		if (intent.hasExtra(EXTRA_KEY_PSID)) {
			mSelectPsid = intent.getStringExtra(EXTRA_KEY_PSID);
		}
		// Created before getProduct because the default branch there calls getProductMessage,
		// which uses this mediator.
		mProductMediator = new ProductMediator(this, mUIHandler);

		// The request is sent before the tabs, pager and footer exist; its result is applied later
		// in handleMessage.
		getProduct();
		layoutText = (LinearLayout) super.findViewById(R.id.layouttext);
		layoutText.setLayoutParams(paramsLayout);

		imageBack = (ImageView) super.findViewById(R.id.nav_back);
		txtProductDetail = (TextView) findViewById(R.id.text_product);
		txtPruductIntroduce = (TextView) findViewById(R.id.text_detail);
		txtPruductEvaluate = (TextView) findViewById(R.id.text_evaluate);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		txtProductDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeView(0);
			}
		});
		txtPruductIntroduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeView(1);
			}
		});
		txtPruductEvaluate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeView(2);
			}
		});
		back();
		pageList();
		settingView();
		mViewPager.setAdapter(new MyFrageStatePagerAdapter(
				getSupportFragmentManager()));
	}

	/**
	 * 设置底部的fragment
	 */
	private void addFooter() {
		// The footer receives the product id through its arguments, and the product itself later
		// through setFooterFlagValue.
		footerFrag = new ProductDetailBottomFrag();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_PRODUCT_ID, productId);
		footerFrag.setArguments(bundle);
		footerFrag
				.setAddToShopCarListener(new AddToShopCarListener() {

					@Override
					public void addToShopCar() {
						// Adding to the cart from the footer opens the chooser drawer instead of
						// adding directly.
						if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
							drawerLayout.openDrawer(Gravity.RIGHT);
						}
					}

					@Override
					public void tongJiShopCar() {
						// Only sets a flag; onPause reports the "shopcar" event and clears it.
						isTongJiShop = true;
					}
				});
		FragmentTransaction tran = getSupportFragmentManager()
				.beginTransaction();
		tran.replace(R.id.fragm_footer, footerFrag);
		// Committed allowing state loss, so the footer is attached even if state has already been
		// saved.
		tran.commitAllowingStateLoss();
	}

	/**
	 * 给fragment 赋值
	 */
	private void setFooterFlagValue() {
		if (footerFrag != null) {
			footerFrag.setFooterValue(product, groupBuyId, pageType);
		}
	}

	/**
	 * 根据跳入模式获得商品
	 */
	private void getProduct() {
		if (NetSetting.isConn(this)) {
			// Group-buy mode shows the loading view, while integral mode sends its request without
			// it; both replies come back through mUIHandler.
			if (pageType == 4) {
				showLoadingView();
				mallMediator = new MallMediator(this, mUIHandler);
				mallMediator.getGroupBuyProduct(manager.getComid(), productId,
						manager.getUserId(), groupBuyId);
			} else if (pageType == 2) {
				mallMediator = new MallMediator(this, mUIHandler);
				mallMediator.getIntegralExchangeProduct(manager.getComid(),
						productId);
			} else {
				// getProductMessage checks connectivity again before calling the product mediator.
				getProductMessage();
			}
		} else {
			showToast(R.string.check_net_setting);
		}
	}

	/**
	 * 获得商品信息
	 */
	private void getProductMessage() {
		if (NetSetting.isConn(this)) {
			showLoadingView();
			mProductMediator.getProductDetail(manager.getComid(), productId,
					manager.getUserId());
		} else {
			showToast(R.string.check_net_setting);
		}
	}

	/**
	 * 添加选择尺寸的fragment
	 */
	private void addChooseSizeFrag() {
		// Specification names are passed to the chooser in the order they appear in the product.
		ArrayList<String> data = new ArrayList<String>();
		for (ProductSpecification size : product.productSpecification) {
			data.add(size.productSpecification);
		}
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		chooseSizeFrag = ProductDetailSizeChooseFragment.newInstance(
				product.picurl, product.name, product.price, data, pageType,
				product.isGroupBuying());
		if (!TextUtils.isEmpty(mSelectSpecification)) {
			// Preselects an item only when a passed-in psid matched a specification.
			chooseSizeFrag.setSlectItem(mSelectSpecification);
		}
		chooseSizeFrag
				.setSizeListener(new ChooseProductSizeListener() {
					@Override
					public void addToShopCar(String productSize,
							String productCount) {
						// 添加商品到购物车
						footerFrag.setProductCount(productCount);
						footerFrag.setProductSize(productSize);
						footerFrag.addToShopCar_chooseSizeFrag();

					}

					@Override
					public void changeSize(String productSize) {
						// A new size is stored and mirrored into both the detail tab and the
						// footer so all three stay in step.
						mSelectProductSize = productSize;
						if (detailFragment != null) {
							detailFragment.updateProductSize(productSize);
						}
						footerFrag.setProductSize(productSize);
					}

					@Override
					public void changeCount(String productCount) {
						// The chosen count follows the same path as size: stored here, then shown
						// in the detail tab and the footer.
						mSelectCount = productCount;
						if (detailFragment != null) {
							detailFragment.updateProductCount(productCount);
						}
						footerFrag.setProductCount(productCount);
					}
				});
		// The tag lets this fragment be found by the fragment manager after being replaced.
		transaction.replace(R.id.fragment_layout, chooseSizeFrag,
				TAG_CHOOSE_SIZE_FRAG);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏fragment
	 * 
	 * @param fragment
	 *            需要隐藏的页面
	 */
	private void hideFragment(BaseFragment fragment) {
		// Null or not-yet-added fragments are skipped.
		if (fragment != null && fragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().hide(fragment).commit();
		}
	}

	/**
	 * 显示fragment
	 * 
	 * @param fragment
	 */
	private void showFragment(BaseFragment fragment) {
		// Null or not-yet-added fragments are skipped.
		if (fragment != null && fragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().show(fragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Handles the back icon and the cart entry; any other view id is ignored.
		if (id == R.id.nav_back) {
			finish();
		} else if (id == R.id.layout_addshopcart) {
			startActivity(ShopCarActivity.newIntent(this, "page"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here pairs with the page end in onPause under the same page name.
		MobclickAgent.onPageStart("商品详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品详情");
		MobclickAgent.onPause(this);
		// The cart event is sent at most once per flag set, since the flag is cleared right after.
		if (isTongJiShop && product.name != null) {
			tongJiShopcar(product.name);
			isTongJiShop = false;
		}
		// The preferential event is sent at most once per screen: the flag is cleared even when no
		// product has loaded.
		if (isPreferencial) {
			if (product != null) {
				tongJi(product.name);
			}
			isPreferencial = false;
		}
	}

	/**
	 * 统计购物车商品
	 * 
	 * @param productname
	 */
	private void tongJiShopcar(String productname) {
		HashMap<String, String> clickNames = new HashMap<String, String>();
		clickNames.put("shopcarname", productname);
		MobclickAgent.onEvent(this, "shopcar", clickNames);
	}

	/**
	 * 友盟统计优惠使用情况
	 */
	private void tongJi(String proname) {
		HashMap<String, String> clickNames = new HashMap<String, String>();
		clickNames.put("productname", proname);
		MobclickAgent.onEvent(this, "mainproduct", clickNames);
	}

	/**
	 * 移动到制定的位置
	 * 
	 * @param moveToTab
	 */
	private void imageMove(int moveToTab) {
		// Positions are in sixths of the window width; with a width of 720, moving from tab 1 to
		// tab 2 slides the indicator from 120 to 240.
		int startPosition = currenttab * (Constants.WINDOW_WIDHT / 6);
		int movetoPosition = moveToTab * (Constants.WINDOW_WIDHT / 6);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				startPosition, movetoPosition, 0, 0);
		// Fill-after keeps the indicator at its end position, because the animation does not move
		// the view's layout.
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
		imageviewOvertab.startAnimation(translateAnimation);
	}

	/**
	 * 切换到其他的view
	 */
	private void changeView(int desTab) {
		// The chooser stays visible only on the product tab; when chooseSizeFrag is null
		// showFragment is reached but does nothing.
		mViewPager.setCurrentItem(desTab, true);
		if (desTab == 0 || chooseSizeFrag == null) {
			showFragment(chooseSizeFrag);
		} else {
			hideFragment(chooseSizeFrag);
		}
	}

	private void pageList() {
		// List order sets the tab indices 0, 1 and 2 that changeView and the tab clicks use.
		fragmentList = new ArrayList<Fragment>();
		detailFragment = new ProductDetailFragment();
		Bundle dataBundle = new Bundle();
		dataBundle.putString("productId", productId);
		detailFragment.setArguments(dataBundle);
		detailFragment.setProductSizeListener(productSizeListener);
		introduceFragment = new ProductIntroduceFragment();
		evaluateFragment = new ProductEvaluateFragment();
		// The same bundle, holding only the product id, serves as arguments for both the detail
		// and evaluation fragments.
		evaluateFragment.setArguments(dataBundle);
		fragmentList.add(detailFragment);
		fragmentList.add(introduceFragment);
		fragmentList.add(evaluateFragment);
	}

	/**
	 * Serves the pre-built fragments from fragmentList instead of creating them per position.
	 */
	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {
		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// finishUpdate runs after every page transaction, so it serves as the tab-change hook
			// that moves the indicator and locks or unlocks the drawer.
			int newCurrentTab = mViewPager.getCurrentItem();
			if (newCurrentTab != currenttab) {
				imageMove(mViewPager.getCurrentItem());
				currenttab = mViewPager.getCurrentItem();
				// 只有商品页允许拉出规格抽屉
				if (newCurrentTab == 0) {
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				} else {
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				}
			}
		}
	}

	private void settingView() {
		imageviewOvertab = findViewById(R.id.imgv_overtab);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				Constants.WINDOW_WIDHT / 6, 10);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageviewOvertab.setLayoutParams(imageParams);

	}

	/**
	 * 设置关闭的按钮
	 */
	private void back() {
		imageBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Given to the detail fragment: openSizeUI toggles the right drawer, openEvaluateUI jumps to
	 * tab 2.
	 */
	private ProductSizeListener productSizeListener = new ProductSizeListener() {
		@Override
		public void openSizeUI() {
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
		}

		@Override
		public void openEvaluateUI() {
			changeView(2);
		}
	};

	public interface ProductSizeListener {
		void openSizeUI();

		void openEvaluateUI();
	}

}
