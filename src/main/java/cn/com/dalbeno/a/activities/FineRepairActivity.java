/*
 * Offers four entry buttons that each open SuggestDetailsActivity with a flag from 1 to 4 and then
 * close this screen, plus a hotline button that offers to dial a service number. onCreate looks
 * that number up through the inherited dao. When the isPlogin preference is true it uses the
 * PLoginInfo record keyed by userid; otherwise it uses the LoginInfo record keyed by comid. The
 * number is shown as the hotline button's text. All buttons, back included, are handled in the
 * single onClick switch.
 */
package cn.com.dalbeno.a.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.smartcloud.R;

public class FineRepairActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backfront,hottel;
	/**
	 * Hotline number read in onCreate; it stays null when no login record is found.
	 */
	private String protel;
	 private LinearLayout btngrbx,btnggbx,btntsjy,btnyzjd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finerepair);
		hottel=(Button) findViewById(R.id.hottel);
		if(sp.getBoolean("isPlogin", false)){
			PLoginInfo loginInfo=dao.findPLoginInfoByUserid(sp.getString("userid", ""));
			if(loginInfo!=null){
				protel=loginInfo.getProtel();
				hottel.setText(protel);
			}
		}else{
			LoginInfo loginInfo=dao.findLoginInfoByComid(sp.getString("comid", ""));
			if(loginInfo!=null){
				protel=loginInfo.getProtel();
				hottel.setText(protel);
			}
		}
		
		backfront = (Button) findViewById(R.id.backfront);
		btngrbx=(LinearLayout)findViewById(R.id.btngrbx);
		btnggbx=(LinearLayout)findViewById(R.id.btnggbx);
		btntsjy=(LinearLayout)findViewById(R.id.btntsjy);
		btnyzjd=(LinearLayout)findViewById(R.id.btnyzjd);
		
		 btngrbx.setOnClickListener(this);
		 btnggbx.setOnClickListener(this);
		 btntsjy.setOnClickListener(this);
		 btnyzjd.setOnClickListener(this);
		 hottel.setOnClickListener(this);
		backfront.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.backfront:
			 finish();
			 break;
		case R.id.hottel:
			// Without a loaded number the hotline button does nothing and no dialog is shown.
			if (protel == null) {
				break;
			}
			Dialog alertDialog = DialogUtils.getDialog(context, "您即将拨打客服电话："+protel+"?",
					new DialogUtils.OnClickDialogInterface() {
						
						@Override
						public void activiteHouse() {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + protel));
							startActivity(intent);
						}
					});
			alertDialog.show();
			break;
		case R.id.btngrbx:
			intent.setClass(FineRepairActivity.this, SuggestDetailsActivity.class);
			intent.putExtra("flag", 1);// 个人报修
			startActivity(intent);						
			// Finishing after the start means backing out of the detail screen skips this chooser.
			FineRepairActivity.this.finish();
			break;
		case R.id.btnggbx:
			intent.setClass(FineRepairActivity.this, SuggestDetailsActivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);						
			FineRepairActivity.this.finish();
			break;
		case R.id.btntsjy:
			intent.setClass(FineRepairActivity.this, SuggestDetailsActivity.class);
			intent.putExtra("flag", 3);
			startActivity(intent);						
			FineRepairActivity.this.finish();
			break;
		case R.id.btnyzjd:
			intent.setClass(FineRepairActivity.this, SuggestDetailsActivity.class);
			intent.putExtra("flag", 4);
			startActivity(intent);						
			FineRepairActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
