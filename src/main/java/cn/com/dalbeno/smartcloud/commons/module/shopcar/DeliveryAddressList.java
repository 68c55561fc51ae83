/*
 * Screen listing the user's delivery addresses so one can be picked, edited or added. init reads
 * the preselected address id, wires up the list and the add button, and requests the list through
 * AddrMediator. handleMessage then fills mData, marks the chosen row and hands the rows to the
 * adapter. Picking a row, returning from an edit with an address, or going back with zero or one
 * address puts the result in the launching intent under "EDIT_ADDR" and finishes. Adding an
 * address, or an edit that returns "page_type", reloads the list.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.DeliveryAddr;
import cn.com.dalbeno.smartcloud.commons.entity.RespAddrDetailList;
import cn.com.dalbeno.smartcloud.commons.mediator.AddrMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DeliveryAddressList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mAddrList;
    private Button mAddAddrBtn;
    private DeliveryAddrAdapter mAddrAdapter;
    /**
     * Extra key carrying the id of the address to mark as chosen.
     */
    public static final String KEY_SELECT_ADDR = "SELECT_ADDR";
    private String selectAddrId;
    private ArrayList<DeliveryAddr> mData = new ArrayList<>();
    private AddrMediator addrMediator;
    private DeliveryAddr chooseAddr;
    /**
     * Request codes told apart in onActivityResult: an edit either returns or reloads, while a new
     * address always reloads.
     */
    public static final int REQUEST_EDIT = 2306;
    public static final int REQUEST_NEW = 2307;

    /**
     * Builds the launch intent; with a null id no row matches, unless the list holds a single
     * address.
     */
    public static Intent newIntent(Activity context, String addrId) {
        Intent intent = new Intent(context, DeliveryAddressList.class);
        intent.putExtra(KEY_SELECT_ADDR, addrId);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_delivery_addr_list;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AddrMediator.MSG_ADDR_LIST:
                if (msg.obj instanceof RespAddrDetailList) {
                    RespAddrDetailList result = (RespAddrDetailList) msg.obj;

                    // mData and the adapter are cleared together, so rows from an earlier load are
                    // not kept.
                    mData.clear();
                    mAddrAdapter.clearData();
                    mData.addAll(result.data);

                    //默认选中
                    if (mData.size() == 1) {
                        chooseAddr = mData.get(0);
                        selectAddrId = chooseAddr.addressId;
                    }

                    //当前选中
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).addressId.equals(selectAddrId)) {
                            chooseAddr = mData.get(i);//将当前选中赋值给返回用
                            mData.get(i).isChoose = true;
                            break;
                        }
                    }
                    // The edit callback and onItemClick index mData by list position, so mData
                    // must stay in step with the rows handed over here.
                    mAddrAdapter.addAllDataAndNorify(mData);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initNavigationBack(getString(R.string.delivery_addr_title));
        Intent intent = getIntent();
        // Without the extra, selectAddrId stays null.
        if (intent.hasExtra(KEY_SELECT_ADDR)) {
            selectAddrId = intent.getStringExtra(KEY_SELECT_ADDR);
        }
        backImageView.setOnClickListener(this);
        addrMediator = new AddrMediator(this, mUIHandler);
        mAddrList = (ListView) findViewById(R.id.addr_list);
        mAddAddrBtn = (Button) findViewById(R.id.add_addr_btn);
        mAddAddrBtn.setOnClickListener(this);
        // An edit tap opens the editor with that row's address and expects a REQUEST_EDIT reply.
        mAddrAdapter = new DeliveryAddrAdapter(this, new AddrEditListener() {
            @Override
            public void onEditClick(int pos) {
                DeliveryAddr addr = mData.get(pos);
                Intent intent = EditReceiverInfoActivity.newIntent(DeliveryAddressList.this, addr);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
        mAddrList.setAdapter(mAddrAdapter);
        mAddrList.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        if (NetSetting.isConn(this)) {
            addrMediator.getAddrList(manager.getUserId(), manager.getUserInfo().name, manager.getUserInfo().mtelephone, manager.getStatus());
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mAddAddrBtn.getId()) {
            Intent intent = EditReceiverInfoActivity.newIntent(this);
            startActivityForResult(intent, REQUEST_NEW);
        } else if (id == backImageView.getId()) {
            doBackAction();
        }
    }

    /**
     * A result is set only with exactly one address, which returns chooseAddr, or with none, which
     * returns the launching intent unchanged; with two or more, the screen closes without setting
     * a result here.
     */
    private void doBackAction() {
        //如果当前有选择的地址则返回
        if (mData.size() == 1) {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("EDIT_ADDR", chooseAddr);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else if (mData.size() == 0) {
            //没有地址时直接返回原 intent
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            doBackAction();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeliveryAddr addr = mData.get(position);
        chooseAddr = addr;
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EDIT_ADDR", addr);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT:
                    //编辑
                    if (data.hasExtra("EDIT_ADDR")) {
                        chooseAddr = (DeliveryAddr) data.getSerializableExtra("EDIT_ADDR");
                        selectAddrId = chooseAddr.addressId;
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("EDIT_ADDR", chooseAddr);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (data.hasExtra("page_type")) {
                        getData();
                    }
                    break;

                case REQUEST_NEW:
                    //新增
                    getData();
                    break;
            }
        }
    }

    /**
     * Analytics page timing starts here and ends in onPause under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("收货地址列表");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收货地址列表");
        MobclickAgent.onPause(this);
    }

}
