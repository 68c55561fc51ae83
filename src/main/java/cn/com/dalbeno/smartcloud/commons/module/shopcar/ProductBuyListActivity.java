/*
 * Shows a read-only list of the products being bought. newIntent passes the products as a
 * serializable extra together with a total count. init shows that count in the toolbar option text
 * and hands the list to ProductBuyListAdapter. Both handleMessage and onOptionText are empty.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.CarProduct;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * 商品清单页
 */
public class ProductBuyListActivity extends BaseActivity {

	/**
	 * The list is cast to Serializable, so the List implementation passed in must be serializable,
	 * or the cast throws ClassCastException.
	 */
	public static Intent newIntent(Activity context, List<CarProduct> list,
			int count) {
		Intent i = new Intent(context, ProductBuyListActivity.class);
		i.putExtra("list", (Serializable) list);
		i.putExtra("count", count);
		return i;
	}

	private List<CarProduct> dataList;
	private int allCount;
	ListView listView;
	private ProductBuyListAdapter adapter;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_product_buy_list;
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		Intent intent = getIntent();
		dataList = (List<CarProduct>) intent.getSerializableExtra("list");
		// The total comes from the caller, not from the list size; with no extra it is 0, and the
		// toolbar reads "共0件".
		allCount = intent.getIntExtra("count", 0);
		listView = (ListView) findViewById(R.id.list_product_buy);
		// For example, a count of 3 shows "共3件" next to the title "商品清单".
		initNavigationBackOption("商品清单", "共" + allCount + "件");
		adapter = new ProductBuyListAdapter(this);
		adapter.addAllData(dataList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品清单");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品清单");
		MobclickAgent.onPause(this);
	}

	public void onOptionText(View view) {

	}
}
