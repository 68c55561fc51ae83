/*
 * Android screen whose layout offers nine image buttons, each of which opens a different activity.
 * onCreate inflates the layout and then calls initView, which first refreshes widget data and then
 * looks up the nine views and registers this activity as their shared click listener. onClick
 * receives every tap and picks the target screen from the tapped view's id. Adding a button
 * therefore needs a view in the layout, a lookup in initView and a case in onClick.
 */
package cn.com.dalbeno.smartcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.data.HoneyWidget;
import com.dalbeno.smarthomemobile.activity.BsActivity;
import com.dalbeno.smarthomemobile.activity.ChangJingActivity;
import com.dalbeno.smarthomemobile.activity.ChuangLianActivity;
import com.dalbeno.smarthomemobile.activity.DengGuangActivity;
import com.dalbeno.smarthomemobile.activity.DiNuanActivity;
import com.dalbeno.smarthomemobile.activity.KaiGuanActivity;
import com.dalbeno.smarthomemobile.activity.KongTiaoActivity;
import com.dalbeno.smarthomemobile.activity.SheZhiActivity;
import com.dalbeno.smarthomemobile.activity.YingYinActivity;

import java.util.ArrayList;

public class Smart2 extends Activity implements View.OnClickListener{

	Context context;
	Intent intent;
	View view;
	private ImageView imagehw;
	private ImageView imagekg;
	private ImageView imagewk;
	private ImageView imageyy;
	private ImageView imagecl;
	private ImageView imagekt;
	private ImageView imagedg;
	private ImageView imagecj;
	private ImageView imageset;
	TextView gonggongjiankongTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs, because findViewById searches only the
		// inflated content and would return null otherwise, which fails at the first
		// setOnClickListener call.
		setContentView(R.layout.ac_smart_grade2);
		initView();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	public void initView(){
		
		// This is called before the widgets are fetched, and it runs again each time the activity
		// is recreated, since initView runs from onCreate.
		HoneyTag.flushData();
		ArrayList<HoneyWidget> hw = HoneyWidget.fetchAllByShared(this);
		// Only a non-empty list replaces the widgets held by HoneyHost; with none stored, its
		// previous widgets stay as they were.
		if (hw.size() > 0) {
			HoneyHost.setWidgets(hw);
		}
		imagecj = (ImageView) findViewById(R.id.imagecj);
		imagecj.setOnClickListener(this);
		
		imagedg = (ImageView) findViewById(R.id.imagedg);
		imagedg.setOnClickListener(this);
		
		imagecl = (ImageView) findViewById(R.id.imagecl);
		imagecl.setOnClickListener(this);
		
		imagekt = (ImageView) findViewById(R.id.imagekt);
		imagekt.setOnClickListener(this);
		
		imagewk = (ImageView) findViewById(R.id.imagewk);
		imagewk.setOnClickListener(this);
		
		imageyy = (ImageView) findViewById(R.id.imageyy);
		imageyy.setOnClickListener(this);

		imagehw = (ImageView) findViewById(R.id.imagehw);
		imagehw.setOnClickListener(this);
		
		imagekg = (ImageView) findViewById(R.id.imagekg);
		imagekg.setOnClickListener(this);
		
		imageset = (ImageView) findViewById(R.id.imageset);
		imageset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		// Each case opens its screen with an explicit intent and leaves this one on the back
		// stack; an id without a case falls to default and does nothing.
		switch (v.getId()) {
		case R.id.imagecj:
			it = new Intent(Smart2.this, ChangJingActivity.class);
			startActivity(it);
			break;
		case R.id.imagedg:
			it = new Intent(Smart2.this, DengGuangActivity.class);
			startActivity(it);
			break;
		case R.id.imagecl:
			it = new Intent(Smart2.this, ChuangLianActivity.class);
			startActivity(it);
			break;
		case R.id.imagekt:
			it = new Intent(Smart2.this, KongTiaoActivity.class);
			startActivity(it);
			break;
		case R.id.imagewk:
			it = new Intent(Smart2.this, DiNuanActivity.class);
			startActivity(it);
			break;
		case R.id.imageyy:// 背景音乐
			it = new Intent(Smart2.this, BsActivity.class);
			startActivity(it);
			break;
		case R.id.imagehw:// 娱乐影音
			it = new Intent(Smart2.this, YingYinActivity.class);
			startActivity(it);
			break;
		case R.id.imagekg:// 开关
			it = new Intent(Smart2.this, KaiGuanActivity.class);
			startActivity(it);
			break;
		case R.id.imageset:// 配置管理
			it = new Intent(Smart2.this, SheZhiActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
}
