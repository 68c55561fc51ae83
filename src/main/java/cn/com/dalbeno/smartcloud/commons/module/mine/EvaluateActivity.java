/*
 * Collects an evaluation for a serialized Order: a rating and a text for each ordered product,
 * plus three whole-order star ratings and a hide flag. EvaluateAdapter builds the product rows and
 * reports edits and rating changes through OnItemChangeListener into paramList by row position. On
 * submit, onClick checks every product and the three ratings, builds an EvaluateProductParam and
 * hands it to MallMediator. handleMessage then opens EvaluateOkActivity on EVALUATE_OK or shows
 * the error text on EVALUATE_E.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RatingBar;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Order;
import cn.com.dalbeno.smartcloud.commons.entity.OrderProduct;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.EvaluateProduct;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.EvaluateProductParam;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.listview.CusListView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener,EvaluateAdapter.OnItemChangeListener{

	/**
	 * Set in the constructor to this instance and later used as the mediator's context.
	 */
	private Activity context;
	private CheckBox checkBox;
	private Button btnCommit;
	private CusListView listView;
	
	private RatingBar ratingBarSpeed;
	private RatingBar ratingBarAttitude;
	private RatingBar ratingBarMatch;
	
	private Order order;
	
	private MallMediator mallMediator;
	
	private EvaluateAdapter adapter;
	private List<String> dataList;
	/**
	 * Holds one entry per order product, in order.data order, so adapter positions index it
	 * directly.
	 */
	private List<EvaluateProduct> paramList;
	
	private int speed;
	private int attitude;
	private int match;
	
	/**
	 * 1 when the hide checkbox is checked, otherwise 0; it is sent as a string.
	 */
	private int isHide;
	
	public EvaluateActivity() {
		context = EvaluateActivity.this;
	}
	
	public static Intent newIntent(Activity activity, Order order) {
		Intent intent = new Intent(activity, EvaluateActivity.class);
		intent.putExtra("order", order);
		return intent;
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_evaluate;
	}

	@Override
	public void handleMessage(Message msg) {
		hideLoadingView();
		if (msg.what == MallMediator.EVALUATE_OK) {
			showToast(R.string.evaluate_success);
			Intent intent = new Intent(EvaluateActivity.this, EvaluateOkActivity.class);
			startActivity(intent);
			// Finishing after starting the success screen keeps Back from returning to the
			// submitted form.
			finish();
		} else if (msg.what == MallMediator.EVALUATE_E) {
			showToast(msg.obj.toString());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init() {
		initNavigationBack(R.string.evaluate);
		// The order arrives through the "order" extra that newIntent sets; if it is absent, no
		// list or adapter is built.
		order = (Order) getIntent().getSerializableExtra("order");
		mallMediator = new MallMediator(context, mUIHandler);
		listView = (CusListView) findViewById(R.id.list_evaluate_product);
		ratingBarSpeed = (RatingBar) findViewById(R.id.rating_speed);
		ratingBarAttitude = (RatingBar) findViewById(R.id.rating_attitude);
		ratingBarMatch = (RatingBar) findViewById(R.id.rating_match);
		checkBox = (CheckBox) findViewById(R.id.check_hide_evaluate);
		btnCommit = (Button) findViewById(R.id.btn_commit_evaluate);
		btnCommit.setOnClickListener(this);
		if (order != null) {
			dataList = new ArrayList<String>();
			paramList = new ArrayList<EvaluateProduct>();
			// dataList and paramList are filled in the same loop, so row i's image and parameter
			// belong to the same product.
			for (OrderProduct product : order.data) {
				dataList.add(StringUtil.nullString(product.homepicurl));
				// Content and score start as null and are filled in by the listener callbacks.
				EvaluateProduct evaluateProduct = new EvaluateProduct(product.productId, null, null, product.specificationid);
				paramList.add(evaluateProduct);
			}
			adapter = new EvaluateAdapter(this);
			adapter.setListener(this);
			adapter.addAllData(dataList);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onItemEditChange(String edit,int position) {
		// position is the adapter row, which matches the paramList index built in init.
		this.paramList.get(position).content = edit;
	}

	@Override
	public void onItemRatingClick(float rating,int position) {
		// The rating is truncated to a whole number and stored as text, so 3.5 becomes "3".
		this.paramList.get(position).score = (int) rating+"";
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_commit_evaluate) {
			// The three ratings are truncated to ints, so half a star becomes 0 and fails the
			// checks below.
			speed = (int) ratingBarSpeed.getRating();
			attitude = (int) ratingBarAttitude.getRating();
			match = (int) ratingBarMatch.getRating();
			isHide = checkBox.isChecked()?1:0;
			// Every product needs both text and a score; the first incomplete one stops the
			// submit.
			for(EvaluateProduct product:paramList) {
				if (TextUtils.isEmpty(product.content) || TextUtils.isEmpty(product.score)) {
					showToast("请补全商品评价!");
					return;
				}
			}
			if(speed<=0){
				showToast("请评价送货速度!");
				return;
			}
			if(attitude<=0){
				showToast("请评价服务态度!");
				return;
			}
			if(match<=0){
				showToast("请评价宝贝相符!");
				return;
			}
			// All numbers are sent as strings; handleMessage expects EVALUATE_OK or EVALUATE_E
			// back.
			EvaluateProductParam param = new EvaluateProductParam(manager.getUserId(), isHide+"", order.orderId, speed+"", attitude+"", match+"", paramList);
			showLoadingView();
			mallMediator.evaluateProduct(param);
		}
	}
	
	
}
