/*
 * Lists the inspection items of one inspection with their problem counts. Tapping an item opens
 * its question list, and the commit button opens the commit screen. The list is fetched again
 * through HouseInspectionMediator in every onResume, so counts changed on the question screen
 * appear on return. Each reply fills two parallel lists: items holds the entities and rows holds
 * the display strings behind the ArrayAdapter, both in the same order.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.HouseInspectionItem;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectionItems;
import cn.com.dalbeno.smartcloud.commons.mediator.HouseInspectionMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 验房检查项：每项名称与问题数，点击进入该项的问题列表；提交进入验房结果预览
 */
public class InspectItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String KEY_INSPECTION_ID = "inspection_id";
    private String inspectionId;
    private HouseInspectionMediator mediator;
    /**
     * Filled only from a successful reply, and onItemClick maps a tapped position straight into
     * this list.
     */
    private final List<HouseInspectionItem> items = new ArrayList<HouseInspectionItem>();
    /**
     * Kept at the same length and order as items. The ArrayAdapter shows these strings but only
     * sees changes after notifyDataSetChanged.
     */
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public static Intent newIntent(Activity activity, String inspectionId) {
        return new Intent(activity, InspectItemActivity.class).putExtra(KEY_INSPECTION_ID, inspectionId);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_inspect_item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.house_inspection_items);
        inspectionId = getIntent().getStringExtra(KEY_INSPECTION_ID);
        mediator = new HouseInspectionMediator(this, mUIHandler);
        ListView list = (ListView) findViewById(R.id.list_inspect_item);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.btn_inspect_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The commit screen is started with the same inspection id this screen was opened
                // with.
                startActivity(HouseInspectionCommitActivity.newIntent(InspectItemActivity.this, inspectionId));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate means both the first display and every return
        // from a child screen fetch the list.
        if (NetSetting.isConn(this)) {
            showLoadingView();
            // The house and user come from the shared manager, and the inspection id comes from
            // the launching intent's inspection_id extra.
            mediator.getHouseInspectionItems(manager.getHouseId(), manager.getUserId(), inspectionId);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading view is hidden for every message, success or error, before the message type
        // is checked.
        hideLoadingView();
        if (msg.what == HouseInspectionMediator.MSG_ITEM_OK && msg.obj instanceof RespHouseInspectionItems) {
            // Both lists are cleared together so they stay the same length and aligned by index.
            items.clear();
            rows.clear();
            items.addAll(((RespHouseInspectionItems) msg.obj).data);
            for (HouseInspectionItem item : items) {
                // Each row is the item name, a space, and the problem count in parentheses.
                rows.add(StringUtil.nullString(item.itemsName) + " (" + StringUtil.numberString(item.totalProblem) + ")");
            }
            adapter.notifyDataSetChanged();
        } else if (msg.what == HouseInspectionMediator.MSG_ITEM_E) {
            // Error replies carry their message in obj.
            showToast(String.valueOf(msg.obj));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(InspectQuestionActivity.newIntent(this, items.get(position), inspectionId));
    }
}
