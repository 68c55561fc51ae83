/*
 * Asks the user to prove a link to a household by completing one of three partly shown clues, then
 * registers the chosen role and moves on. init reads the BindingInfo, CommObj and house detail
 * from the launching intent. It masks the first phone number and the name so that only some
 * characters show, and it prepares a role popup. When the next button is pressed, onClick checks
 * that at least one clue is filled in and a role is chosen, then compares each filled clue with
 * the stored value. If any one clue matches, it sends a UserRegister3 request, and the callback
 * reports through the handler, which opens Bind3Activity on success or shows a server error toast.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.BindingInfo;
import cn.com.dalbeno.smartcloud.core.CommObj;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.view.MtitlePopupWindow;
import cn.com.dalbeno.a.view.TipsToast;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BindActivity extends BaseActivity implements View.OnClickListener{

	private Button backfront;
	
	private TextView tel_end;
	private TextView tel_start;
	private EditText tel_4;
	private EditText tel_5;
	private EditText tel_6;
	private EditText tel_7;

	private LinearLayout name_2;
	private TextView tv_firstname2;
	private EditText et_lastname2;
	
	private LinearLayout name_3;
	private EditText et_firstname;
	private EditText et_lastname;
	private TextView tv_middlename;
	
	/**
	 * First phone number from the binding info; its characters 3 to 6 are the part the user must
	 * type.
	 */
	private String number;
	/**
	 * Household name after cutting to at most four characters; its length picks which name row is
	 * shown and checked, and it is set to empty rather than left null when there is no name.
	 */
	private String name;
	/**
	 * Text of the chosen role; it stays null until a popup item is picked, and the next step
	 * refuses to run until then.
	 */
	private String role;
	
	private LinearLayout ll_name_4;
	private TextView tv_name4_1;
	private TextView tv_name4_2;
	private EditText et_name4_3;
	private EditText et_name4_4;
	
	private EditText wuyeactiviate;
	private Button btn_select_role;
	private RelativeLayout rl_phone;
	
	/**
	 * Phone numbers from the binding info split on commas, or null when the field is blank; only
	 * the first entry is used.
	 */
	private String[] arr;
	
	private Button next_step;
	private String houseDetail;
	BindingInfo bindingInfo;
	private CommObj commObj;
	private List<String> list;
	MtitlePopupWindow mPop;
	/**
	 * Role labels shown in the popup; the index of the picked item also sets identity.
	 */
	private String[] items = { "房主", "业主", "租户" };
	private TipsToast tipsToast;
	/**
	 * Role code sent to UserRegister3, set to the popup index plus 8, so the three items give 8, 9
	 * and 10; the starting 9 is never sent because a role must be picked first.
	 */
	int identity = 9;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		
	
		init();
	}

	private void init() {
		backfront=(Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		
		//验证手机
		houseDetail=getIntent().getStringExtra("housedetail");
		bindingInfo= (BindingInfo) getIntent().getSerializableExtra("bindinginfo");
		// Trimmed only to decide whether any number exists; the split below works on the untrimmed
		// value.
		String houTel = bindingInfo.getHoutel().trim();
		if (TextUtils.isEmpty(houTel)) {
			arr=null;
		}else {
			//多个手机号，以逗号为分隔符(为了获得数组长度，后边要加一个判断)
			arr = bindingInfo.getHoutel().split(",");
		}
		
		//上个页返回的commobj
		commObj= (CommObj) getIntent().getSerializableExtra("commobj");
		
		tel_end=(TextView) findViewById(R.id.tel_end);
		tel_start=(TextView) findViewById(R.id.tel_start);
		tel_4=(EditText) findViewById(R.id.tel_4);
		tel_5=(EditText) findViewById(R.id.tel_5);
		tel_6=(EditText) findViewById(R.id.tel_6);
		tel_7=(EditText) findViewById(R.id.tel_7);
		name_2=(LinearLayout) findViewById(R.id.name_2);
		tv_firstname2=(TextView) findViewById(R.id.tv_firstname2);
		et_lastname2=(EditText) findViewById(R.id.et_lastname2);
		name_3=(LinearLayout) findViewById(R.id.name_3);
		et_firstname=(EditText) findViewById(R.id.et_firstname);
		et_lastname=(EditText) findViewById(R.id.et_lastname);
		tv_middlename=(TextView) findViewById(R.id.tv_middlename);
		ll_name_4=(LinearLayout) findViewById(R.id.ll_name_4);
		tv_name4_1=(TextView) findViewById(R.id.tv_name4_1);
		tv_name4_2=(TextView) findViewById(R.id.tv_name4_2);
		et_name4_3=(EditText) findViewById(R.id.et_name4_3);
		et_name4_4=(EditText) findViewById(R.id.et_name4_4);
		wuyeactiviate=(EditText) findViewById(R.id.wuyeactiviate);
		rl_phone=(RelativeLayout) findViewById(R.id.rl_phone);
		btn_select_role=(Button) findViewById(R.id.btn_select_role);
		
		next_step=(Button) findViewById(R.id.next_step);
		next_step.setOnClickListener(this);
		
		btn_select_role.setOnClickListener(this);
		
		// For a number such as 13812345678 the screen shows 138 and 5678 and leaves 1234 for the
		// four boxes; substring(7) needs at least seven characters, and without any number the
		// whole phone row is hidden.
		if (arr != null && arr.length > 0) {
				number = arr[0];
				tel_start.setText(number.substring(0, 3));
				tel_end.setText(number.substring(7));
		} else {
			rl_phone.setVisibility(View.GONE);
		}
				
		//姓名处理
		name = bindingInfo.getHouname();
		if (!TextUtils.isEmpty(name)) {
			// Only the part before the first slash is kept, so "A/B" becomes "A", and a name that
			// starts with a slash ends up empty.
			if (name.contains("/")) {
				String[] arrs = name.split("/");
				name = arrs.length > 0 ? arrs[0] : "";
			}

			// A name longer than four characters keeps its first four; a one-character name
			// matches none of the rows below and shows nothing.
			if (name.length() > 4)
				name = name.substring(0, 4);
			// Two characters: the first is shown and the user types the second.
			if (name.length() == 2) {
				name_2.setVisibility(View.VISIBLE);
				tv_firstname2.setText(name.substring(0, 1));
			} else if (name.length() == 3) {
				name_3.setVisibility(View.VISIBLE);
				tv_middlename.setText(name.substring(1, 2));
			} else if (name.length() == 4) {
				ll_name_4.setVisibility(View.VISIBLE);
				tv_name4_1.setText(name.substring(0, 1));
				tv_name4_2.setText(name.substring(1, 2));
			}

		} else {
			// Setting an empty string keeps the later name.length() calls in onClick off null, and
			// all three name rows are hidden.
			name = "";
			name_2.setVisibility(View.GONE);
			name_3.setVisibility(View.GONE);
			ll_name_4.setVisibility(View.GONE);
		}
		
		
		//房主，业主，租户
		list = Arrays.asList(items);
		mPop = new MtitlePopupWindow(BindActivity.this, 2, list);		
		mPop.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
					@Override
					public void onPopupWindowItemClick(int position) {
						// Button text, role and identity are updated together; picking the third
						// item, for example, gives identity 10.
						btn_select_role.setText(items[position]);
						role=items[position];
						identity=position+8;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
        case R.id.btn_select_role:
        	mPop.showAsDropDown(btn_select_role);
			break;
		case R.id.next_step:
		
			//验证手机号
		    boolean isNumber = false;
			// All four boxes must be non-empty for the phone clue to count; partial input is
			// treated as not entered.
			if(!TextUtils.isEmpty(tel_4.getText())&&!TextUtils.isEmpty(tel_5.getText())&&!TextUtils.isEmpty(tel_6.getText())&&!TextUtils.isEmpty(tel_7.getText())){			
				isNumber=true;	
			}
		
			//验证姓，姓名
			boolean isName=false;
			 // The name clue is judged by the stored name's length; for a length of 0 or 1, isName
			 // stays false.
			 if (name.length()==2) {
				 if(TextUtils.isEmpty(et_lastname2.getText())){	
					 isName=false;
				 }else {
					 isName=true;
				}	 	
				}else if (name.length()==3) {
					if (TextUtils.isEmpty(et_firstname.getText())||TextUtils.isEmpty(et_lastname.getText())) {
						isName=false;
					}else {
						isName=true;
					}

				}else if (name.length()==4) {
					if (TextUtils.isEmpty(et_name4_3.getText())||TextUtils.isEmpty(et_name4_4.getText())) {
						isName=false;
					}else {
						isName=true;
					}
					
				}
			
			boolean isComid=false;
	        // This box counts as entered whenever it has any text; the text is later compared with
	        // commObj.getComid().
	        if (TextUtils.isEmpty(wuyeactiviate.getText())) {
				isComid=false;
			}else {
				isComid=true;
			}
		
	        // At least one of the three clues must be entered before anything is compared.
	        if (!isNumber&&!isName&&!isComid) {
	        	DialogUtils.showSmile(context, tipsToast, "请至少完善一种业主信息");
	        	break;
			}
	        if (TextUtils.isEmpty(role)) {
	        	DialogUtils.showSmile(context, tipsToast, "请选择角色");
	        	break;
			}
	 	        
			//验证正确性，正确为true，有误false
	        boolean flag=false;
			// Each entered clue is checked in turn and any match sets flag, so one correct clue is
			// enough and a later wrong clue never clears it.
			if (isNumber) {
				String	number4=tel_4.getText().toString();
				String number5=tel_5.getText().toString();
				String number6=tel_6.getText().toString();
				String number7=tel_7.getText().toString();
				StringBuffer  buffer=new StringBuffer();
				buffer.append(number4).append(number5).append(number6).append(number7);
				// The four boxes joined, for example 1, 2, 3 and 4 giving "1234", must equal
				// characters 3 to 6 of the stored number.
				if (buffer.toString().equals(number.substring(3,7))) {
					flag=true;
				}
			}
					
			//判断姓名
			if (isName) {
				// The typed parts are trimmed and compared with the hidden characters of the
				// stored name.
				if (name.length()==2) {
					String partName=et_lastname2.getText().toString().trim();
					if (partName.equals(name.substring(1,2))) {
						
						flag=true;
					}
				} else if (name.length()==3) {
					String firstName=et_firstname.getText().toString().trim();
					String lastName=et_lastname.getText().toString().trim();
					if (firstName.equals(name.substring(0, 1))&&lastName.equals(name.substring(2,3))) {
						
						flag=true;
					}
				}else if (name.length()==4) {
					String thirdName=et_name4_3.getText().toString().trim();
					String forthName=et_name4_4.getText().toString().trim();
					
					if (thirdName.equals(name.substring(2,3))&&forthName.equals(name.substring(3,4))) {
							
							flag=true;
						}
					}
			}
			
			//判断房间信息
			if (isComid) {
				// Compared without trimming, so surrounding spaces make this clue fail.
				if (wuyeactiviate.getText().toString().equals(commObj.getComid())) {
					flag=true;
				}
				
			}
	
		if (flag) {
				
			dialog.show();
			// Sends the saved userid, 0 and the role code; the callback runs later, so the click
			// handler returns as soon as the request is queued.
			BaseRequest brequest = ScProtocol.UserRegister3(sp.getString("userid", ""), 0,identity,new BaseCallback<String>() {

						@Override
						public void onResponse(Object response) {
							dialog.dismiss();
						String	json = (String) response;
							try {
								System.out.println("--------------------------------->UserRegister3"+ json);
								if (!TextUtils.isEmpty(json)) {
									JSONObject j=new JSONObject(json);
									String res=j.getString("result");
									//判断是否成功
									int len=res.length();
									// Success means the last two characters of result are "成功"; a
									// result shorter than two characters throws here, and the
									// catch shows the server error.
									if("成功".equals(res.substring(len-2, len))){
										handler.sendEmptyMessage(0);
										
									}else {
										// On failure the text after the last '-' is shown, so
										// "a-b-c" shows "c"; with no '-' the index is -1 and the
										// whole result is shown.
										int index=res.lastIndexOf("-");
										UIUtils.showToast(BindActivity.this.context, res.substring(index+1));
									}
	
								} else {
									UIUtils.showToast(BindActivity.this.context,getResources().getString(R.string.server_return_error));
								}
							} catch (Exception e) {
								e.printStackTrace();
								UIUtils.showToast(BindActivity.this.context,getResources().getString(R.string.server_return_error));
							}
						}
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network failures go through the handler as message 1, which shows
							// the same server error toast used for bad replies.
							dialog.dismiss();
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}

					});
			ApplicationController.getInstance().addToRequestQueue(brequest);
		}else {
			DialogUtils.showError(context, tipsToast, "信息错误!"); 
			
		}
			
			 
			break;

		}
	  }
	/**
	 * The handler is created along with the activity on the main thread, so its messages run
	 * there; message 0 moves on to Bind3Activity and message 1 shows the server error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				//用户注册后
				
				Intent intent=new Intent(context,Bind3Activity.class);
				// Passes on the CommObj and house detail received from the previous screen, plus a
				// frombind marker.
				intent.putExtra("commobj", commObj);
				intent.putExtra("frombind", "frombind");
				intent.putExtra("housedetail", houseDetail);
				startActivity(intent);
				
				break;
			case 1:
				UIUtils.showToast(context, getResources().getString(R.string.server_return_error));
				break;
			}
		};
	};

}
