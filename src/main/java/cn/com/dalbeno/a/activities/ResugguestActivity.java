/*
 * Collects feedback text and submits it to the server. onCreate binds the shared ScParser to this
 * screen and wires the back and upload buttons. An upload click rejects blank text, shows the
 * progress dialog, builds an InsertFB request with the stored user id, and queues it on the
 * application-wide request queue. The callback dismisses the dialog in every case and closes the
 * screen only when NetInfo.isSuccess accepts the reply. A reply that fails to parse, or a network
 * error, shows a failure toast instead.
 */
package cn.com.dalbeno.a.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class ResugguestActivity extends BaseActivity implements View.OnClickListener{

    private EditText fbcontent;
    private Button backfront,upload;
    ScParser sParser;
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_resuggest);
        sParser = ScParser.getSparser();
        sParser.setContent(this);
        
        fbcontent = (EditText) findViewById(R.id.fbcontent);
        backfront = (Button) findViewById(R.id.backfront);
        upload = (Button) findViewById(R.id.upload);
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
            String fb = fbcontent.getText().toString();
            // TextUtils.isEmpty treats only null or zero-length text as empty, so text made only
            // of spaces still passes and is sent.
            if(TextUtils.isEmpty(fb)){
                UIUtils.showCustomToast(context,tipsToast, "内容不能为空");
                return;
            }
            dialog.show();
            // userid falls back to an empty string when none is stored, and the second argument is
            // always passed empty.
            BaseRequest brequest = ScProtocol.InsertFB(sp.getString("userid", ""), "", fb, new BaseCallback<String>() {

                @Override
                public void onResponse(Object response) {
                    dialog.dismiss();
                    String params = (String) response;
                    System.out.println("InsertFB---->params::"+params);
                    try {
                        // isSuccess is given the context and toast view along with the reply. When
                        // it returns false the screen stays open for another try, and a reply that
                        // is not valid JSON reaches the catch below.
                        boolean flag = NetInfo.isSuccess(params,context,tipsToast);
                        if(flag)
                            finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIUtils.showCustomToast(context,tipsToast, "提交失败");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    UIUtils.showCustomToast(context,tipsToast, "提交失败");
                }
            }); 
            ApplicationController.getInstance().addToRequestQueue(brequest);
            break;

        default:
            break;
        }
        
    }

}
