/*
 * Loads the problems of one house inspection, grouped by inspection item, and lets the user send a
 * handled problem back for rework or mark it finished. Requests go through
 * HouseInspectionMediator, whose replies arrive as messages on the fragment's UI handler. A
 * successful status update is not applied locally; instead the whole problem list is fetched
 * again.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectProblems;
import cn.com.dalbeno.smartcloud.commons.mediator.HouseInspectionMediator;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.adapter.HouseInspectionResultAdapter;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.listener.HouseProblemHandleListener;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

/**
 * 验房结果：按检查项列出问题（参数 status：0 提交前预览，1 提交后，2 查看；inspection_id），
 * 已处理的问题可退回重做（"2"）或确认完成（"3"），改动后重新加载
 */
public class HouseInspectionResultFragment extends BaseFragment implements HouseProblemHandleListener {

    private HouseInspectionMediator mediator;
    private HouseInspectionResultAdapter adapter;
    private String inspectionId;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_house_inspection_result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The arguments must hold inspection_id and status before the fragment is added, because
        // both are read here with no null check.
        inspectionId = getArguments().getString("inspection_id");
        mediator = new HouseInspectionMediator(getActivity(), mUIHandler);
        // The status argument is passed to the adapter unchanged, and this fragment acts as the
        // adapter's HouseProblemHandleListener.
        adapter = new HouseInspectionResultAdapter(getActivity(), getArguments().getInt("status"), this);
        ((ListView) view.findViewById(R.id.list_inspection_result)).setAdapter(adapter);
        load();
        return view;
    }

    private void load() {
        // With no connection, no request is made and only a toast is shown, so the list keeps
        // whatever it showed before.
        if (NetSetting.isConn(getActivity())) {
            mediator.getItemsProblemList(inspectionId);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HouseInspectionMediator.MSG_REPORT_PROBLEMS_OK:
                if (msg.obj instanceof RespHouseInspectProblems) {
                    // Clearing first makes each reload replace the list rather than append a
                    // second copy of every item.
                    adapter.clearData();
                    adapter.addAllDataAndNorify(((RespHouseInspectProblems) msg.obj).data);
                }
                break;
            case HouseInspectionMediator.MSG_UPDATE_PROBLEM_OK:
                load();
                break;
            case HouseInspectionMediator.MSG_REPORT_PROBLEMS_E:
            case HouseInspectionMediator.MSG_UPDATE_PROBLEM_E:
                // Error replies carry their message in obj; String.valueOf prints "null" instead
                // of failing if obj is absent.
                showToast(String.valueOf(msg.obj));
                break;
            default:
                break;
        }
    }

    @Override
    public void rework(int groupPos, int childPos) {
        // Both positions index the adapter's current groups and each group's problemList, so they
        // must come from the data now bound. Status code "2" is sent for rework.
        mediator.updateHandleStatus(adapter.getItem(groupPos).problemList.get(childPos).problemId, "2");
    }

    @Override
    public void finishwork(int groupPos, int childPos) {
        // Uses the same lookup as rework but sends status code "3" to mark the problem finished.
        mediator.updateHandleStatus(adapter.getItem(groupPos).problemList.get(childPos).problemId, "3");
    }
}
