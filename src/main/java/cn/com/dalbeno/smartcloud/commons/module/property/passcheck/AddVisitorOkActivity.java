/*
 * Confirmation screen after a visitor is added: it reads the RespVisitorAdd passed in the intent
 * and lets the user share its link through ShareKeyWindow. RESULT_OK is set during creation, so
 * returning from here by any route also closes AddVisitorActivity.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitorAdd;
import cn.com.dalbeno.smartcloud.commons.share.Share;
import cn.com.dalbeno.smartcloud.commons.widget.OnFilterWindowClickListener;
import cn.sharesdk.wechat.friends.Wechat;

public class AddVisitorOkActivity extends BaseActivity {

    private Button shareBtn;
    private ShareKeyWindow window;
    private RespVisitorAdd shareObj;

    /**
     * onCreate reads the response back with getSerializableExtra under the same "shareObj" key.
     */
    public static Intent newIntent(Activity activity, RespVisitorAdd data) {
        Intent intent = new Intent(activity, AddVisitorOkActivity.class);
        intent.putExtra("shareObj", data);
        return intent;
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_visitor_ok;
    }

    /**
     * Left empty because this screen starts no mediator requests.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so even an immediate back press reports success to
        // AddVisitorActivity.
        setResult(RESULT_OK);
        shareObj = (RespVisitorAdd) getIntent().getSerializableExtra("shareObj");
        initNavigationBack(R.string.add_visitor);
        window = new ShareKeyWindow(this);
        window.setListener(new OnFilterWindowClickListener() {
            @Override
            public void onWindowItemClick(View view, int postion) {
                window.dismiss();
                // Shares the response URL, content and image to WeChat friends through ShareSDK.
                // An empty title falls back to the visitor_share_title string.
                Share.showShare(AddVisitorOkActivity.this, shareObj.url, TextUtils.isEmpty(shareObj.title) ? getResources().getString(R.string.visitor_share_title) : shareObj.title, shareObj.content,shareObj.imageurl, Wechat.NAME);
            }
        });
        shareBtn = (Button)findViewById(R.id.btn_share_key);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.show(findViewById(R.id.lay_add_visitor_ok));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
