/*
 * A two-pane category browser. onCreate binds the two lists to adapters over listOne and listTwo
 * and requests the first-level categories. When they arrive, handleMessage fills listOne and loads
 * the second level for the first entry. Tapping a first-level row highlights it and reloads
 * listTwo for that category, and tapping a second-level row opens ProductActivity with its id and
 * name. Both requests report through mUIHandler and share one loading view.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeRightEntity;
import cn.com.dalbeno.smartcloud.commons.mediator.VolleyMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类：左侧一级分类，右侧二级分类，点二级分类进入商品列表
 */
public class ShopTypeActivity extends BaseActivity {

	private ListView lvOne, lvTwo;
	/**
	 * The adapters hold these exact list objects, so the lists are cleared and refilled in place
	 * and never reassigned.
	 */
	private final List<ShopTypeEntity> listOne = new ArrayList<>();
	private final List<ShopTypeRightEntity> listTwo = new ArrayList<>();
	private ShopTypeAdapter adapterOne;
	private ShopTypeTwoAdapter adapterTwo;
	private VolleyMediator volleyMediator;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_shop_type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBack(R.string.shop_type_all);
		lvOne = (ListView) findViewById(R.id.list_type_one);
		lvTwo = (ListView) findViewById(R.id.list_type_two);
		adapterOne = new ShopTypeAdapter(this, listOne);
		adapterTwo = new ShopTypeTwoAdapter(this, listTwo);
		lvOne.setAdapter(adapterOne);
		lvTwo.setAdapter(adapterTwo);
		lvOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapterOne.setSelPosition(position);
				adapterOne.notifyDataSetChanged();
				// The highlight changes immediately, while the second-level list reloads for the
				// tapped category.
				loadTwo(listOne.get(position).getCatagoryId());
			}
		});
		lvTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShopTypeActivity.this, ProductActivity.class);
				// The extra keys are spelled exactly as here, and whatever reads them must use the
				// same spelling.
				intent.putExtra("catagroyId", listTwo.get(position).getCatagoryId());
				intent.putExtra("catagroyName", listTwo.get(position).getCatagoryName());
				startActivity(intent);
			}
		});
		volleyMediator = new VolleyMediator(this, mUIHandler);
		if (NetSetting.isConn(this)) {
			showLoadingView();
			volleyMediator.getShopType(manager.getComid());
		} else {
			showToast(R.string.check_net_setting);
		}
	}

	private void loadTwo(String catagoryId) {
		// The right pane is emptied before the request, so the previous category's subcategories
		// are not shown while loading.
		listTwo.clear();
		adapterTwo.notifyDataSetChanged();
		showLoadingView();
		volleyMediator.getTwoShopType(catagoryId, manager.getComid());
	}

	@Override
	public void handleMessage(Message msg) {
		// Any reply hides the loading view. After a first-level reply, loadTwo shows it again, so
		// it stays until the second-level reply arrives.
		hideLoadingView();
		if (msg.what == VolleyMediator.MSG_SHOP_TYPE) {
			listOne.clear();
			listOne.addAll(JSON.parseArray(msg.obj.toString(), ShopTypeEntity.class));
			adapterOne.notifyDataSetChanged();
			// The adapter's selPosition defaults to 0, so the highlighted first row matches this
			// automatic load.
			if (!listOne.isEmpty()) {
				loadTwo(listOne.get(0).getCatagoryId());
			}
		} else if (msg.what == VolleyMediator.MSG_TWO_SHOP_TYPE) {
			listTwo.clear();
			listTwo.addAll(JSON.parseArray(msg.obj.toString(), ShopTypeRightEntity.class));
			adapterTwo.notifyDataSetChanged();
		} else if (msg.what == VolleyMediator.MSG_SHOP_TYPE_E || msg.what == VolleyMediator.MSG_TWO_SHOP_TYPE_E) {
			// A null or empty error text produces no toast.
			if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
				showToast(msg.obj.toString());
			}
		}
	}
}
