/*
 * Lists the user's messages in a paged pull-to-refresh list and lets the user open, delete or mark
 * them read. getData checks the network and asks MessageMediator for page pageNo. handleMessage
 * fills both ltMessage and the adapter from the reply, and clicks index into ltMessage. A tap
 * marks a message read and opens the screen for its type; a long press deletes after a
 * confirmation; the option text marks messages read; each successful status change reloads page 1.
 * onCreate runs initView before initData because getData uses the views.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Ad4FrontEntity;
import cn.com.dalbeno.smartcloud.commons.entity.GetMessage;
import cn.com.dalbeno.smartcloud.commons.entity.RespMessageList;
import cn.com.dalbeno.smartcloud.commons.mediator.MessageMediator;
import cn.com.dalbeno.smartcloud.commons.module.property.BindHouseActivity;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StartActivityUtil;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * function:个人中心消息列表
 *
 */
public class MessageActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Last page reply received from the mediator.
     */
    private RespMessageList messageList = null;
    private MessageAdapter adapter;
    private PullRefreshListView listView;
    /**
     * Mirror of the adapter's rows, used as the index for item clicks; it is created in initData
     * before the first getData.
     */
    private List<GetMessage> ltMessage = null;
    private RelativeLayout nodataView;
    private RelativeLayout reloadView;
    private TextView txtReload;
    private MessageMediator messMediator;
    /**
     * Page size, sent as a string with each request. pageNo is one-based, and totalPage comes from
     * the reply's arg1.
     */
    private String pageSize = "10";
    private int totalPage = 0;
    private int pageNo = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_message;
    }

    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        // MSG_MESSAGE delivers a page of messages with the total page count in arg1. MSG_MESSAGE_STATUS reports a
        // status change, and MSG_MESSAGE_E and MSG_MESSAGE_STATUS_E carry failure text.
        if (msg.what == MessageMediator.MSG_MESSAGE) {
            if (msg.obj instanceof RespMessageList) {
                messageList = (RespMessageList) msg.obj;
                totalPage = msg.arg1;
                // Example: pageNo 1 of totalPage 3 keeps load-more on, while pageNo 3 of 3 turns
                // it off.
                if (totalPage > pageNo) {
                    listView.setCanLoadMore(true);
                } else {
                    listView.setCanLoadMore(false);
                }
                // A first page clears both ltMessage and the adapter before copying, so a refresh
                // does not duplicate rows. The adapter is set again even when the page is empty.
                if (pageNo == 1) {
                    ltMessage.clear();
                    adapter.clearData();
                    if (!ListUtil.isEmpty(messageList.data)) {
                        ltMessage.addAll(messageList.data);
                        adapter.addAllData(ltMessage);
                    }
                    listView.setAdapter(adapter);
                    listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                } else {
                    if (!ListUtil.isEmpty(messageList.data)) {
                        ltMessage.addAll(messageList.data);
                        adapter.addAllDataAndNorify(messageList.data);
                        listView.onLoadMoreComplete();
                    }
                }
            }
        } else if (msg.what == MessageMediator.MSG_MESSAGE_STATUS) {
            // A successful read or delete reloads from page 1, so the list shows the new status.
            pageNo=1;
            getData();
        } else if (msg.what == MessageMediator.MSG_MESSAGE_E || msg.what == MessageMediator.MSG_MESSAGE_STATUS_E) {
            showToast(msg.obj.toString());
            // Only a failed load-more gives back its page; a failed status change just shows the
            // toast.
            if (msg.what == MessageMediator.MSG_MESSAGE_E && pageNo > 1) {
                pageNo--;
                listView.onLoadMoreComplete();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        initNavigationBackOption(R.string.message_center, R.string.message_readed_btn);
        adapter = new MessageAdapter(this);
        messMediator = new MessageMediator(this, mUIHandler);
        if (ltMessage == null) {
            ltMessage = new ArrayList<>();
        }
        getData();
    }

    /**
     * After confirmation, sends type "1" with an empty id instead of one message's id; an item tap
     * sends the same type for a single message.
     */
    public void onOptionText(View view) {
        IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
            @Override
            public void whatTodoWhenClick() {
                ModifyMessageStatus("", "1");
            }
        }, getString(R.string.dlg_msg_msg_readed));
    }

    private void initView() {
        nodataView = (RelativeLayout) super.findViewById(R.id.view_no_data);
        reloadView = (RelativeLayout) super.findViewById(R.id.view_reload);
        txtReload = (TextView) super.findViewById(R.id.tv_reload);
        txtReload.setOnClickListener(this);
        listView = (PullRefreshListView) findViewById(R.id.list_msg);
        listView.setPullRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
    }

    @Override
    public void onClick(View v) {
        // Reload clears ltMessage and restarts at page 1 with refresh and load-more enabled again.
        if (v.getId() == R.id.tv_reload) {
            ltMessage.clear();
            pageNo = 1;
            listView.setCanLoadMore(true);
            listView.setCanRefresh(true);
            getData();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The index is read only when the dialog is confirmed. position - 1 turns the list
        // position into the ltMessage index, so position 1 is the first message. Type "2" is sent
        // for removal.
        IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
            @Override
            public void whatTodoWhenClick() {
                GetMessage message = ltMessage.get(position - 1);
                ModifyMessageStatus(message.Id, "2");
            }
        }, "是否确定要删除次条信息?");
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks this message with type "1" before opening its target; the reply then reloads the
        // list from page 1.
        GetMessage message = ltMessage.get(position - 1);
        ModifyMessageStatus(message.Id, "1");
        switch (message.type) {
            case "1"://小区公告
                StartActivityUtil.MessageStartActivity(this, "1");
                break;
            case "2"://小区活动
                StartActivityUtil.MessageStartActivity(this, "2");
                break;
            case "3"://小区论坛
                StartActivityUtil.MessageStartActivity(this, "3");
                break;
            case "4"://投诉建议
                StartActivityUtil.MessageStartActivity(this, "4");
                break;
            // Types 5 to 7 need a bound house. Without a house id, the user is sent to
            // BindHouseActivity. A status of "3" only shows a toast; otherwise the matching screen
            // opens.
            case "5"://缴费提醒
                if (TextUtils.isEmpty(manager.getHouseId())) {
                    showToast("没有房产,请绑定!");
                    Intent intent = new Intent(this, BindHouseActivity.class);
                    startActivity(intent);
                } else if (manager.getStatus().equals("3")) {
                    showToast("房产审核中");
                } else {
                    StartActivityUtil.MessageStartActivity(this, "5");
                }
                break;
            case "6"://维修记录
                if (TextUtils.isEmpty(manager.getHouseId())) {
                    showToast("没有房产,请绑定!");
                    Intent intent = new Intent(this, BindHouseActivity.class);
                    startActivity(intent);
                } else if (manager.getStatus().equals("3")) {
                    showToast("房产审核中");
                } else {
                    StartActivityUtil.MessageStartActivity(this, "6");
                }
                break;
            case "7"://网上咨询
                if (TextUtils.isEmpty(manager.getHouseId())) {
                    showToast("没有房产,请绑定!");
                    Intent intent = new Intent(this, BindHouseActivity.class);
                    startActivity(intent);
                } else if (manager.getStatus().equals("3")) {
                    showToast("房产审核中");
                } else {
                    StartActivityUtil.MessageStartActivity(this, "7");
                }
                break;
            case "9"://第三方类型
                // Type 9 takes its link fields from the Ad4FrontEntity in message.data. Type 10
                // passes link type "0" with the message's own title, content, image and url.
                Ad4FrontEntity ad = message.data;
                StartActivityUtil.startBannerPage(this, ad.getLinkType(), ad.getLinkId(), ad.getTitle(), ad.getContent(), ad.getImage(), ad.getUrl());
                break;

            case "10"://服务类型
                StartActivityUtil.startBannerPage(this, "0", "", message.title, message.content, message.img, message.url);
                break;
            default:
                break;
        }
    }

    /**
     * Offline, the reload view is shown and a load-more is ended with its page given back. A
     * page-1 request is left for onRefresh to end.
     */
    public void getData() {
        if (NetSetting.isConn(this)) {
            reloadView.setVisibility(View.GONE);
            getMessageList();
        } else {
            reloadView.setVisibility(View.VISIBLE);
            if (pageNo > 1) {
                pageNo--;
                listView.onLoadMoreComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        getData();
        // getData does not end a page-1 refresh when offline, so this method ends it.
        if (!NetSetting.isConn(this)) {
            listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
        }
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        getData();
    }


    // 获取消息列表
    private void getMessageList() {
        showLoadingView();
        messMediator.getMessage(getString(R.string.app_id), manager.getComid(), manager.getUserId(), String.valueOf(pageNo), pageSize);
    }


    /**
     * Skipped without notice when offline. Otherwise the result arrives as MSG_MESSAGE_STATUS or
     * MSG_MESSAGE_STATUS_E.
     */
    private void ModifyMessageStatus(String Id, String Type) {
        if (NetSetting.isConn(this)) {
            messMediator.getModifyMessageStatus(Id, Type, manager.getUserId());
        }
    }

    /**
     * Analytics page tracking, paired with onPause under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(getString(R.string.message_center));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(getString(R.string.message_center));
        MobclickAgent.onPause(this);
    }

}
