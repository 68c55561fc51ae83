/*
 * Shows a paged, filterable product list for one category or a search term, fed by encrypted GET
 * requests. The current query lives in shared fields (category id, search text, order value,
 * home-recommend flag, page number). Every click handler, refresh and load-more rewrites these
 * fields before calling getProduct, so later pages repeat the last query. Responses are decoded on
 * the Volley callback and posted to mUIHandler, where handleMessage replaces the list on page 1
 * and appends otherwise. A popup offers two category levels loaded through VolleyMediator: first
 * the top level, then the second level for the chosen entry, then a product reload.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.ProductListEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeRightEntity;
import cn.com.dalbeno.smartcloud.commons.mediator.VolleyMediator;
import cn.com.dalbeno.smartcloud.commons.module.shopcar.ShopCarActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.FilterProductTypeView;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener, AdapterView.OnItemClickListener {
	private static final String DES_KEY = "YOUR_DES_KEY";
	private RelativeLayout rvSearch, rvTouch, relaZonghe;
	private LinearLayout layoutPrice;
	private TextView txtZongHe, txtPrice, txtSale, txtCarNum;
	private EditText editSearch;
	/**
	 * The same list instance is handed to ProductAdapter in init, so it is only changed in place
	 * (clear/addAll) and then followed by notifyDataSetChanged.
	 */
	private List<ProductListEntity> listProduct = new ArrayList<ProductListEntity>();
	private List<ShopTypeEntity> listShopTypeOne;
	private ArrayList<ShopTypeRightEntity> listShopTypeTwo;
	private PullRefreshListView ltProduct;
	private ProductAdapter productAdapter;
	private VolleyMediator volleyMediator;
	private String catagroyId;
	private ListView lvTypeOne, lvtypeTwo;
	private LayoutInflater inflater;
	private ShopTypeRightFragment myFragment;
	/**
	 * Current query state, reused by onRefresh and onLoadMore. order is "0" at start and after the
	 * sale tab, "2" or "3" from the price tab, and "" after a search. totalPages holds the last
	 * response's value as text and is parsed in onLoadMore.
	 */
	private String searchName = "", order = "0", homerecommened = "0", catagroyName, totalPages = "";
	/**
	 * pageNo 1 means the next result replaces the list, and higher values append to it. pageSize
	 * is sent with every product request.
	 */
	private int pageSize = 30, pageNo = 1;
	private RelativeLayout relaShopCar;
	PopupWindow popupWindow;
	FilterProductTypeView filterWindow;
	private ImageView imageTop, imageBottom;
	/**
	 * Picks the order the next price-tab tap sends: true gives "2" and false gives "3". The sale
	 * and category tabs reset it to true.
	 */
	boolean isTop = true;
	private ImageView imageSearch, imageDel;
	private ListOneShopTypeAdatpter adapter;
	/**
	 * Static, so it is shared across instances. filter() resets it to 0, and a first-level click
	 * sets it to the clicked row before the first-level adapter is notified.
	 */
	public static int tPosition = 0;

	@Override
	public void handleMessage(Message msg) {
		// Every message ends a request, so the loading view is hidden first, whatever the outcome.
		hideLoadingView();
		if (msg.what == OK) {
			// Page 1 replaces the contents and re-enables refresh and load-more, which onLoadMore
			// turns off after the last page. Later pages append and only close the load-more
			// footer.
			if (pageNo == 1) {
				listProduct.clear();
				listProduct.addAll((List<ProductListEntity>) msg.obj);
				productAdapter.notifyDataSetChanged();
				ltProduct.onRefreshComplete(new Date(DateUtil.getSystemTime()));
				ltProduct.setCanLoadMore(true);
				ltProduct.setCanRefresh(true);
			} else {
				listProduct.addAll((List<ProductListEntity>) msg.obj);
				productAdapter.notifyDataSetChanged();
				ltProduct.onLoadMoreComplete();
			}
		} else if (msg.what == VolleyMediator.MSG_TWO_SHOP_TYPE) {
			// second-level categories loaded
			List<ShopTypeRightEntity> data = JSON.parseArray(msg.obj.toString(), ShopTypeRightEntity.class);
			// getShopTypeTwo cleared this list before the request, so after addAll it holds only
			// the children of the chosen first-level entry.
			listShopTypeTwo.addAll(data);
			// A new adapter and listener are installed on every load. The listener reads
			// listShopTypeTwo at click time.
			ShopTypeTwoAdapter adapterTwo = new ShopTypeTwoAdapter(this, listShopTypeTwo);
			lvtypeTwo.setAdapter(adapterTwo);
			lvtypeTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Choosing a second-level category clears the search box first, so searchName
					// below becomes empty. The query then runs by category only, in order "0",
					// from page 1.
					editSearch.setText("");
					catagroyName = listShopTypeTwo.get(position).getCatagoryName();
					initNavigationBack(catagroyName);
					catagroyId = listShopTypeTwo.get(position).getCatagoryId();
					homerecommened = "0";
					searchName = editSearch.getText().toString();
					order = "0";
					pageNo = 1;
					getProduct(catagroyId, homerecommened, searchName, order);
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					// The category tab shows the chosen name, and the click is recorded under
					// "productshoptyperightnew".
					txtZongHe.setText(catagroyName);
					tongJiClickNumber(ProductActivity.this, catagroyName, "productshoptyperightnew");
				}
			});
		} else if (msg.what == VolleyMediator.MSG_SHOP_TYPE) {
			// first-level categories loaded
			List<ShopTypeEntity> data = JSON.parseArray(msg.obj.toString(), ShopTypeEntity.class);
			// listShopTypeOne was cleared by getShopTypeOne, so it holds only this response. The
			// popup appears only once the data arrives, anchored below the category bar.
			listShopTypeOne.addAll(data);
			popupWindow.showAsDropDown(findViewById(R.id.rela_zonghe));
			adapter = new ListOneShopTypeAdatpter(this, listShopTypeOne);
			lvTypeOne.setAdapter(adapter);
			// The second level loads at once for the first entry, which matches tPosition being
			// reset to 0 in filter().
			getShopTypeTwo(listShopTypeOne.get(0).getCatagoryId().toString());
			lvTypeOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// tPosition is set before notifyDataSetChanged so the redraw sees the new row.
					// The loading view covers the second-level request and is hidden when its
					// message reaches handleMessage.
					tPosition = position;
					adapter.notifyDataSetChanged();
					showLoadingView();
					getShopTypeTwo(listShopTypeOne.get(position).getCatagoryId().toString());
					tongJiClickNumber(ProductActivity.this, listShopTypeOne.get(position).getCatagoryName().toString(), "productshoptypenew");
				}

			});
		} else if (msg.what == VolleyMediator.MSG_SHOP_TYPE_E || msg.what == VolleyMediator.MSG_TWO_SHOP_TYPE_E) {
			// category request errors
			if (!TextUtils.isEmpty(msg.obj.toString())) {
				// Empty error text gives no toast. The loading view was already hidden above.
				showToast(msg.obj.toString());
			}
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_product;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before the checks below, because it reads catagroyId from the intent and
		// binds relaZonghe.
		super.onCreate(savedInstanceState);
		init();
		// The mediator gets mUIHandler, and its MSG_* result codes are handled in handleMessage.
		volleyMediator = new VolleyMediator(this, mUIHandler);
		// An empty category id hides the category bar and skips the first load, so the list stays
		// empty until a search. Otherwise page 1 of the category loads.
		if (catagroyId.equals("")) {
			relaZonghe.setVisibility(View.GONE);
		} else {
			relaZonghe.setVisibility(View.VISIBLE);
			getProduct(catagroyId, "0", "", order);
		}
	}

	private void init() {
		que();
		Intent intent = getIntent();
		// The category name from the intent also serves as the title and as the page name in
		// onResume/onPause.
		catagroyId = intent.getStringExtra("catagroyId");
		catagroyName = intent.getStringExtra("catagroyName");
		initNavigationBack(catagroyName);
		relaShopCar = (RelativeLayout) findViewById(R.id.rela_shopcar);
		txtCarNum = (TextView) findViewById(R.id.txt_car);

		editSearch = (EditText) super.findViewById(R.id.edt_search);
		rvSearch = (RelativeLayout) super.findViewById(R.id.rv_search);
		txtZongHe = (TextView) super.findViewById(R.id.txt_zonghe);
		txtPrice = (TextView) super.findViewById(R.id.txt_price);
		txtSale = (TextView) super.findViewById(R.id.txt_sale);
		imageSearch = (ImageView) super.findViewById(R.id.img_search);
		imageDel = (ImageView) super.findViewById(R.id.img_clear);

		imageTop = (ImageView) super.findViewById(R.id.im_top);
		imageBottom = (ImageView) super.findViewById(R.id.im_bottom);
		relaZonghe = (RelativeLayout) super.findViewById(R.id.rela_zonghe);
		ltProduct = (PullRefreshListView) super.findViewById(R.id.list_product);
		layoutPrice = (LinearLayout) super.findViewById(R.id.layout_price);

		ltProduct.setPullRefreshListener(this);
		ltProduct.setOnItemClickListener(this);

		ltProduct.setCanLoadMore(true);
		ltProduct.setCanRefresh(true);

		productAdapter = new ProductAdapter(this, listProduct);
		ltProduct.setAdapter(productAdapter);
		// Sale starts highlighted because order starts at "0", the same value the sale tab sends.
		txtSale.setTextColor(getResources().getColor(R.color.red_text));

		// Category tab: highlights itself, resets the price arrows and isTop, and rebuilds the
		// popup through filter(). It then requests first-level categories, and handleMessage shows
		// the popup when they arrive.
		txtZongHe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtZongHe.setTextColor(getResources().getColor(R.color.red_text));
				Drawable drawable = getResources().getDrawable(R.drawable.corner_down_sel);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				txtZongHe.setCompoundDrawables(null, null, drawable, null);

				txtSale.setTextColor(getResources().getColor(R.color.gray_text));
				txtPrice.setTextColor(getResources().getColor(R.color.gray_text));
				imageTop.setImageResource(R.drawable.t_arrow);
				imageBottom.setImageResource(R.drawable.b_arrow);
				isTop = true;
				filter();
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					showLoadingView();
					getShopTypeOne();
				}
			}

		});

		// Sale tab: resets the price arrows and sends order "0" from page 1. It keeps the current
		// search text and category.
		txtSale.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtSale.setTextColor(getResources().getColor(R.color.red_text));
				txtPrice.setTextColor(getResources().getColor(R.color.gray_text));
				imageTop.setImageResource(R.drawable.t_arrow);
				imageBottom.setImageResource(R.drawable.b_arrow);
				isTop = true;
				homerecommened = "0";
				searchName = editSearch.getText().toString();
				order = "0";
				pageNo = 1;
				getProduct(catagroyId, homerecommened, searchName, order);
			}
		});

		// Each tap flips isTop. From the initial true, the first tap selects the up arrow and
		// sends "2", the second selects the down arrow and sends "3", and the third sends "2"
		// again. Search text and category are kept, and the page restarts at 1.
		layoutPrice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtSale.setTextColor(getResources().getColor(R.color.gray_text));
				txtPrice.setTextColor(getResources().getColor(R.color.red_text));
				if (isTop) {
					imageTop.setImageResource(R.drawable.t_arrow_sel);
					imageBottom.setImageResource(R.drawable.b_arrow);
					isTop = false;
					order = "2";
				} else {
					imageTop.setImageResource(R.drawable.t_arrow);
					imageBottom.setImageResource(R.drawable.b_arrow_sel);
					isTop = true;
					order = "3";
				}
				homerecommened = "0";
				searchName = editSearch.getText().toString();
				pageNo = 1;
				getProduct(catagroyId, homerecommened, searchName, order);
			}

		});
		// Empty text only shows a toast. Otherwise the category bar is shown, order becomes "",
		// and catagroyId is cleared, so the search and every later refresh or tab tap run without
		// a category.
		rvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editSearch.getText().toString().equals("")) {
					showToast(R.string.toast_search_null_txt);
				} else {
					if (relaZonghe.getVisibility() == View.GONE) {
						relaZonghe.setVisibility(View.VISIBLE);
					}
					txtZongHe.setTextColor(getResources().getColor(R.color.red_text));
					Drawable drawable = getResources().getDrawable(R.drawable.b_arrow_sel);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					txtZongHe.setCompoundDrawables(null, null, drawable, null);

					txtSale.setTextColor(getResources().getColor(R.color.gray_text));
					txtPrice.setTextColor(getResources().getColor(R.color.gray_text));
					homerecommened = "0";
					searchName = editSearch.getText().toString();
					order = "";
					catagroyId = "";
					pageNo = 1;
					getProduct(catagroyId, homerecommened, searchName, order);
				}
			}
		});
		rvTouch = (RelativeLayout) super.findViewById(R.id.touch);
		// Gives focus to the search box. Returning false leaves the touch unconsumed.
		rvTouch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editSearch.setFocusable(true);
				editSearch.setFocusableInTouchMode(true);
				editSearch.requestFocus();
				return false;
			}
		});
		editSearch.addTextChangedListener(new TextWatcher() {
			// Shows the clear icon instead of the search icon while the box has text, and swaps
			// them back when it empties.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean isTextEmpty = editSearch.getText().toString().equals("");
				imageSearch.setVisibility(isTextEmpty ? View.VISIBLE : View.GONE);
				imageDel.setVisibility(isTextEmpty ? View.GONE : View.VISIBLE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
				// The send action or Enter runs a search. keyEvent can be null for editor actions,
				// hence the check. Unlike the search button, this keeps catagroyId, so the search
				// stays within the current category. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (relaZonghe.getVisibility() == View.GONE) {
						relaZonghe.setVisibility(View.VISIBLE);
					}
					txtZongHe.setTextColor(getResources().getColor(R.color.red_text));
					Drawable drawable = getResources().getDrawable(R.drawable.b_arrow_sel);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					txtZongHe.setCompoundDrawables(null, null, drawable, null);

					txtSale.setTextColor(getResources().getColor(R.color.gray_text));
					txtPrice.setTextColor(getResources().getColor(R.color.gray_text));
					homerecommened = "0";
					searchName = editSearch.getText().toString();
					order = "";
					pageNo = 1;
					getProduct(catagroyId, homerecommened, searchName, order);
					return true;
				}
				return false;
			}
		});
		imageDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing only updates the icons through the watcher; the list is not reloaded.
				editSearch.setText("");
			}
		});
		relaShopCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the cart and records the click under "productshopcar".
				startActivity(ShopCarActivity.newIntent(ProductActivity.this, "page"));
				tongJiClickNumber(ProductActivity.this, getString(R.string.product_carnumber), "productshopcar");
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh repeats the current query from page 1, so handleMessage replaces the
		// list.
		pageNo = 1;
		getProduct(catagroyId, homerecommened, searchName, order);
	}

	@Override
	public void onLoadMore() {
		// pageNo is incremented before the check. With totalPages "3" and page 3 shown, pageNo
		// becomes 4, and 4 > 3, so the footer closes and load-more stays off until a page-1 result
		// turns it on again.
		pageNo++;
		if (pageNo <= Integer.parseInt(totalPages)) {
			getProduct(catagroyId, homerecommened, searchName, order);
		} else {
			ltProduct.onLoadMoreComplete();
			ltProduct.setCanLoadMore(false);
		}
	}

	/**
	 * The parameters shadow the query fields, while pageNo and pageSize are still read from the
	 * fields. The JSON params, which include company id and app version code, are DES-encoded with
	 * DES_KEY and passed through paraRep into the URL. The response is decoded with the same key.
	 */
	private void getProduct(String catagroyId, String homerecommened, String searchname, String order) {
		showLoadingView();
		StringRequest stringRequestProduct = new StringRequest(Request.Method.GET, ApiConst.GET_PRODUCT_LIST
				+ paraRep(DESUtil.encode(DES_KEY, JsonParam.getProductByCatagoryId(manager.getComid(), catagroyId, homerecommened, String.valueOf(pageNo), String
						.valueOf(pageSize), searchname, order, String.valueOf(MainApplication.getVersionCode(this))))), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String des = DESUtil.decode(DES_KEY, response);
				try {
					objectData = new JSONObject(des);
					code = objectData.get("code").toString();
					msg = objectData.get("msg").toString();
					// totalPages is read before the code check, so any response that parses
					// updates it, even when code is not "00".
					totalPages = objectData.get("totalPages").toString();
					// On "00" the parsed list goes to handleMessage as OK, which hides the loading
					// view there. Any other code shows the server msg and hides the loading view
					// here, leaving the list as it was.
					if (code.equals("00")) {
						arrayObjectData = objectData.getJSONArray("data");
						List<ProductListEntity> data = JSON.parseArray(arrayObjectData.toString(), ProductListEntity.class);
						Message message = mUIHandler.obtainMessage();
						message.what = OK;
						message.obj = data;
						mUIHandler.sendMessage(message);
					} else {
						ProductActivity.this.showToast(msg);
						hideLoadingView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON is handled like a network error.
					onProductLoadFailed();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyErrorUtiles.toastError(ProductActivity.this, error);
				onProductLoadFailed();
			}
		});
		// 10 s timeout, zero retries, backoff 1.0, so a slow request fails once and is not resent.
		stringRequestProduct.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		RequestQueueUtil.getRequestQueue(this).add(stringRequestProduct);
	}

	/**
	 * Closes whichever indicator the request used: the refresh header when pageNo is 1, the
	 * load-more footer otherwise.
	 */
	private void onProductLoadFailed() {
		hideLoadingView();
		if (pageNo == 1) {
			ltProduct.onRefreshComplete(new Date(DateUtil.getSystemTime()));
		} else {
			ltProduct.onLoadMoreComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		tongJi(position);
		// The click position is one above the listProduct index, so position 1 maps to
		// listProduct.get(0). tongJi applies the same offset.
		ProductListEntity productEntity = listProduct.get(position - 1);
		String groupBuyId = productEntity.groupBuyId;
		// Types "1" and "3" open the appointment detail, with page_type as the parsed int. Other
		// types open ProductDetailNewActivity with mode 4 when groupBuyId is non-empty, and 0
		// otherwise.
		if ("1".equals(productEntity.productType) || "3".equals(productEntity.productType)) {
			Intent intent = new Intent(this, AppointmentProductDetailActivity.class);
			intent.putExtra("productId", productEntity.getProductId());
			intent.putExtra("page_type", Integer.parseInt(productEntity.productType));
			startActivity(intent);
		} else {
			startActivity(ProductDetailNewActivity.newIntent(this, productEntity.productId, TextUtils.isEmpty(groupBuyId) ? 0 : 4,
					groupBuyId));
		}
	}

	private void getCarNumber() {
		// Uses the same encode/decode scheme as getProduct, keyed by user id and company id.
		StringRequest stringRequestCarNumber = new StringRequest(Request.Method.GET, ApiConst.CAR_NUMBER
				+ paraRep(DESUtil.encode(DES_KEY, JsonParam.getCarNumber(manager.getUserId(), manager.getComid()))), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String des = DESUtil.decode(DES_KEY, response);
				try {
					objectData = new JSONObject(des);
					msg = objectData.get("msg").toString();
					code = objectData.get("code").toString();
					if (code.equals("00")) {
						String count = objectData.getJSONObject("data").getString("count");
						// A count of "0" hides the badge, and any other count is shown as text. On
						// failure the app only shows a toast, so the previous badge stays.
						if (count.equals("0")) {
							txtCarNum.setVisibility(View.GONE);
						} else {
							txtCarNum.setVisibility(View.VISIBLE);
							txtCarNum.setText(count);
						}
					} else {
						ProductActivity.this.showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyErrorUtiles.toastError(ProductActivity.this, error);
			}
		});
		stringRequestCarNumber.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		RequestQueueUtil.getRequestQueue(this).add(stringRequestCarNumber);
	}

	private void filter() {
		// Builds a fresh popup and list views on each call and resets tPosition to 0. The list
		// views stay empty until the category messages arrive.
		tPosition = 0;
		popupWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.window_producttype_view, null);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		lvTypeOne = (ListView) view.findViewById(R.id.listview);
		lvtypeTwo = (ListView) view.findViewById(R.id.listviewtype);
		popupWindow.setHeight(Constants.WINDOW_HEIGHT);
		popupWindow.setWidth(Constants.WINDOW_WIDHT);
	}

	/** 获取分类一 */
	private void getShopTypeOne() {
		// The list is created lazily and then cleared, so opening the popup again never duplicates
		// entries.
		if (listShopTypeOne == null) {
			listShopTypeOne = new ArrayList<ShopTypeEntity>();
		}
		listShopTypeOne.clear();
		volleyMediator.getShopType(manager.getComid());
	}

	/** 获取分类二 */
	private void getShopTypeTwo(String catagroyId) {
		// catagroyId here is the chosen first-level entry, not the product query's category field.
		if (listShopTypeTwo == null) {
			listShopTypeTwo = new ArrayList<ShopTypeRightEntity>();
		}
		listShopTypeTwo.clear();
		volleyMediator.getTwoShopType(catagroyId, manager.getComid());
	}

	public void onEvent(LogoutEvent event) {
		// Hides the cart on logout. onResume shows it again once a user id is present.
		relaShopCar.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use catagroyName, paired with onPause.
		MobclickAgent.onPageStart(catagroyName);
		MobclickAgent.onResume(this);
		// An empty user id counts as logged out: the cart is hidden and no count request is sent.
		// Otherwise the count refreshes on every resume.
		if (!manager.getUserId().equals("")) {
			relaShopCar.setVisibility(View.VISIBLE);
			getCarNumber();
		} else {
			relaShopCar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(catagroyName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void tongJi(int position) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends the clicked product's name with the click event. position - 1 matches the index
		// used in onItemClick.
		map.put("name", listProduct.get(position - 1).getProductName());
		MobclickAgent.onEvent(this, getString(R.string.umeng_product_click), map);
	}
}
