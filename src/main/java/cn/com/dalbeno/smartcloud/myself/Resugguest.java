/*
 * Feedback screen. The upload button reads the text field and rejects empty input with a toast.
 * Otherwise it shows the progress dialog and queues a request built by ScProtocol.InsertFB from
 * the stored user id and the text. Both callbacks dismiss the dialog. A response accepted by
 * NetInfo.isSuccess closes the screen, while a network error or an unparseable reply shows a
 * failure toast. The dialog, context, toast and preferences used here are inherited from
 * BaseActivity.
 */
package cn.com.dalbeno.smartcloud.myself;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dalbeno.a.activities.BaseActivity;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScParser;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;

import org.json.JSONException;

public class Resugguest extends BaseActivity implements View.OnClickListener{
       private Button upload;
       private Button backfront;
       private EditText fbcontent;
       Handler handler;
       ScParser sParser; 
       
       @Override
       protected void onCreate(Bundle savedInstanceState) {
               super.onCreate(savedInstanceState);
               setContentView(R.layout.ac_resuggest);
               sParser = ScParser.getSparser();
               sParser.setContent(this);
               fbcontent=(EditText) findViewById(R.id.fbcontent);//意见反馈内容
               backfront=(Button) findViewById(R.id.backfront);//返回
               upload=(Button) findViewById(R.id.upload);//提交信息
               backfront.setOnClickListener(this);
               upload.setOnClickListener(this);
       }
        
       @Override
       public void onClick(View v) {
               switch (v.getId()) {
                  case R.id.backfront:
                      finish();
                      break;
                  case R.id.upload:
                      String fb=fbcontent.getText().toString();
                  	  // isEmpty is true only for null or zero-length text, so input made only of
                  	  // spaces is still sent.
                  	  if(TextUtils.isEmpty(fb)){
                  		UIUtils.showCustomToast(context,tipsToast , "内容不能为空");
                  		return;
                  	  }
                	  dialog.show();
        			  // A missing user id is sent as an empty string, and building the request
        			  // here does not yet send it.
        			  BaseRequest brequest=ScProtocol.InsertFB(sp.getString("userid", ""), "",fb, new BaseCallback<String>() {
							@Override
							public void onResponse(Object response) {
								dialog.dismiss();
								String result=(String)response;
								System.out.println("InsertFB---->params::"+result);	
								try {
									// A reply that is not valid JSON lands in the catch below,
									// while a false result leaves the screen open.
									boolean flag=NetInfo.isSuccess(result, context,tipsToast);
									if(flag){
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									UIUtils.showCustomToast(context,tipsToast , "提交失败");
								}
							}
							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.dismiss();
								UIUtils.showCustomToast(context,tipsToast , "提交失败");
							}
						});
        			  // Queueing sends the request, and the callbacks above run when it completes.
        			  ApplicationController.getInstance().addToRequestQueue(brequest);
                      break;
                  default:
                   break;
               }
       }
       
}
