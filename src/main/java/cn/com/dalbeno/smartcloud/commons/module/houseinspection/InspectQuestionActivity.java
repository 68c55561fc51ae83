/*
 * Shows the questions recorded for one inspection item and opens the create/update screen to add a
 * new question or edit a tapped one. The item arrives as a Serializable extra and the inspection
 * id as a string extra; both are reused for loading and for launching the editor. Questions are
 * fetched once on create and again only when the editor returns RESULT_OK. Each reply fills
 * questions and the parallel rows list that backs the ArrayAdapter.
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
import cn.com.dalbeno.smartcloud.commons.entity.HouseInspectionQuestion;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectionQuestions;
import cn.com.dalbeno.smartcloud.commons.mediator.HouseInspectionMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个检查项的问题列表：新增问题、点击问题查看/编辑，改动后重新加载
 */
public class InspectQuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String KEY_ITEM = "inspect_item";
    private static final String KEY_INSPECTION_ID = "inspection_id";
    /**
     * Adding and editing share this request code, so onActivityResult handles both the same way.
     */
    private static final int REQUEST_QUESTION = 1;
    private HouseInspectionItem item;
    private String inspectionId;
    private HouseInspectionMediator mediator;
    private final List<HouseInspectionQuestion> questions = new ArrayList<HouseInspectionQuestion>();
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public static Intent newIntent(Activity activity, HouseInspectionItem item, String inspectionId) {
        return new Intent(activity, InspectQuestionActivity.class).putExtra(KEY_ITEM, item).putExtra(KEY_INSPECTION_ID, inspectionId);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_inspect_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item extra must be present, because its itemsName and itemsId are used without a
        // null check.
        item = (HouseInspectionItem) getIntent().getSerializableExtra(KEY_ITEM);
        inspectionId = getIntent().getStringExtra(KEY_INSPECTION_ID);
        initNavigationBack(StringUtil.nullString(item.itemsName));
        mediator = new HouseInspectionMediator(this, mUIHandler);
        ListView list = (ListView) findViewById(R.id.list_inspect_question);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.btn_add_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding passes the item and the inspection id, while editing in onItemClick
                // passes the item and the chosen question instead.
                startActivityForResult(CreateUpdateQuestionActivity.newIntent(InspectQuestionActivity.this, item, inspectionId), REQUEST_QUESTION);
            }
        });
        // The list is loaded once here, not in onResume, so later refreshes come only from
        // onActivityResult.
        load();
    }

    private void load() {
        if (NetSetting.isConn(this)) {
            showLoadingView();
            // The question list is keyed by both the item id and the inspection id.
            mediator.getHouseInspectionQuestions(item.itemsId, inspectionId);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading view is hidden for every incoming message before its type is checked.
        hideLoadingView();
        if (msg.what == HouseInspectionMediator.MSG_QUESTION_OK && msg.obj instanceof RespHouseInspectionQuestions) {
            // Clearing both lists together keeps them the same length, so a row position always
            // indexes the matching question.
            questions.clear();
            rows.clear();
            questions.addAll(((RespHouseInspectionQuestions) msg.obj).data);
            for (HouseInspectionQuestion q : questions) {
                // Each row shows only the problem description.
                rows.add(StringUtil.nullString(q.problemDescription));
            }
            adapter.notifyDataSetChanged();
        } else if (msg.what == HouseInspectionMediator.MSG_QUESTION_E) {
            showToast(String.valueOf(msg.obj));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes questions directly, which relies on rows and questions staying
        // aligned.
        startActivityForResult(CreateUpdateQuestionActivity.newIntent(this, item, questions.get(position)), REQUEST_QUESTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or any result other than RESULT_OK, leaves the list as it is; only
        // RESULT_OK triggers a new fetch.
        if (requestCode == REQUEST_QUESTION && resultCode == RESULT_OK) {
            load();
        }
    }
}
