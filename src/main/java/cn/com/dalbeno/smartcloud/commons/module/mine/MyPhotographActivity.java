/*
 * Shows the user's photo works in a paged pull-to-refresh list and lets them delete one or
 * several. Requests go through NewsMediator, and its replies come back to handleMessage through
 * mUIHandler. onLoadMore raises mPageNo, while onRefresh and a successful delete reset it to 1. It
 * is rolled back when a later page brings nothing. dataList holds the loaded items and
 * isCheckedMap maps each dataList index to its checkbox state; the master checkbox, the adapter
 * and getCheckList all read that map. Edit mode, toggled by onOptionText, shows the bar with the
 * select-all box and the delete button.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.NewsDetailActivity;
import cn.com.dalbeno.smartcloud.commons.entity.PublishNewsEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;
import cn.com.dalbeno.smartcloud.commons.entity.RespNewsRecommendList;
import cn.com.dalbeno.smartcloud.commons.mediator.NewsMediator;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的摄影作品
 */
public class MyPhotographActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,
        CompoundButton.OnCheckedChangeListener,PhotographAdapter.OnCkeckedChangedListener,PullRefreshListView.PullRefreshListener,View.OnClickListener {

    PullRefreshListView listView;
    LinearLayout editLayout;
    LinearLayout allCheckLayout;
    CheckBox allCheckBox;
    /**
     * Hidden in init; this screen only deletes.
     */
    Button addCarBtn;//加入购物车
    Button delBtn;

    /**
     * Starts false, so setEdit in init hides the edit bar until the option text is tapped.
     */
    private boolean isEdit = false;
    private PhotographAdapter adapter;

    private List<RecommendNewsItem> dataList = new ArrayList<RecommendNewsItem>();
    /**
     * Key is the item's index in dataList. Because allCheck fills keys 0..n-1 in order after each
     * clear, iteration in getCheckList walks the items in list order.
     */
    private LinkedHashMap<Integer,Boolean> isCheckedMap = new LinkedHashMap<Integer,Boolean>();
    private NewsMediator mNewsMediator;

    //分页
    private int mPageNo = 1;
    /**
     * Holds arg1 of the last list reply, which is compared with mPageNo to decide whether more
     * pages can be loaded.
     */
    private int mTotal = 0;

    //无数据界面元素
    private RelativeLayout mNoDataLayout;
    private ImageView mNoDataImg;
    private TextView mNoDataTxt;
    private Button mZhuangBtn;

    public static Intent newIntent(Activity context) {
        Intent intent = new Intent(context,MyPhotographActivity.class);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_photograph;
    }


    @Override
    public void handleMessage(Message msg) {
        // Every reply ends a request, so the loading view started by getData or exMyPhotoShow is
        // hidden before the reply is inspected.
        hideLoadingView();
        switch (msg.what){
            case NewsMediator.MSG_GET_MY_PHOTO_SHOW:
                if(msg.obj instanceof RespNewsRecommendList){
                    mNoDataLayout.setVisibility(View.GONE);

                    RespNewsRecommendList result = (RespNewsRecommendList) msg.obj;
                    // Example: arg1 = 3 while on page 3 gives 3 >= 3, so load-more is switched
                    // off; on page 2 it stays on.
                    mTotal = msg.arg1;

                    if(mPageNo >= mTotal){
                        listView.setCanLoadMore(false);
                    }else{
                        listView.setCanLoadMore(true);
                    }

                    // Page 1 replaces the list and adapter contents; later pages append.
                    if(mPageNo == 1){
                        dataList.clear();
                        adapter.clearData();
                        dataList.addAll(result.data);
                        isCheckedMap.clear();
                        // The map was just cleared. If the master box was unchecked, allCheck sees
                        // an empty map, so isAllNoChecked is true and every index gets false.
                        // setChecked(true) then fires onCheckedChanged, and allCheck sets every
                        // index true. If the box was already checked, allCheck sets them true
                        // directly. Either way each item starts checked.
                        allCheck();
                        allCheckBox.setChecked(true);
                        adapter.setIsChecked(isCheckedMap);
                        adapter.addAllDataAndNorify(dataList);

                        if(!ListUtil.isEmpty(dataList)) {
                            listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                        }else{
                            noData(getString(R.string.no_data));
                        }
                    }else{
                        // dataList gets the new page appended and the map is rebuilt over the
                        // whole list. The adapter receives only result.data because it already
                        // holds the earlier pages.
                        dataList.addAll(result.data);
                        isCheckedMap.clear();
                        allCheck();
                        allCheckBox.setChecked(true);
                        adapter.setIsChecked(isCheckedMap);
                        adapter.addAllDataAndNorify(result.data);
                        listView.onLoadMoreComplete();
                    }
                    allCheckBox.setChecked(true);
                }else if(msg.obj instanceof String){
                    // A String reply carries a message instead of data; noData decides from it and
                    // the page number how to close the refresh or load-more.
                    noData(String.valueOf(msg.obj));
                }
                break;
            case NewsMediator.MSG_EX_MY_PHOTO_SHOW:
                // A delete succeeded, so the list is reloaded from page 1 and a PublishNewsEvent
                // is posted on the default EventBus for its subscribers.
                mPageNo = 1;
                getData();
                EventBus.getDefault().post(new PublishNewsEvent());
                break;
            case NewsMediator.MSG_EX_MY_PHOTO_SHOW_E:
                showToast(msg.obj.toString());
                break;
            default:
                break;
        }
    }

    /**
     * 无数据时
     * @param s
     */
    private void noData(String s) {
        // Three cases. Page 1 with one of the two no-data messages empties the list and shows the
        // empty view. Any failure on a later page undoes the page step. Anything else on page 1
        // only ends the refresh animation.
        if((s.equals(getString(R.string.no_data)) || s.equals(getString(R.string.collect_no_data))) && mPageNo == 1){
            listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            dataList.clear();
            adapter.clearData();
            adapter.notifyDataSetChanged();

            mNoDataLayout.setVisibility(View.VISIBLE);

        }else if(mPageNo > 1){
            // Example: onLoadMore moved to page 3 and got nothing, so mPageNo returns to 2 and the
            // next onLoadMore asks for page 3 again.
            mPageNo--;
            listView.onLoadMoreComplete();
        }else{
            listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before init, because init ends with getData, which uses the mediator.
        mNewsMediator = new NewsMediator(this,mUIHandler);
        init();
    }

    /**
     * 无数据时视图
     */
    private void noDataInit() {
        mNoDataLayout = (RelativeLayout) findViewById(R.id.layout_nodata);
        mNoDataImg = (ImageView) findViewById(R.id.image_nodata);
        // Replaces the shared empty-state layout's image and texts with the photo-specific ones.
        mNoDataImg.setImageResource(R.drawable.ic_no_zhuang_photo);
        mNoDataTxt = (TextView) findViewById(R.id.txt_nodata);
        mNoDataTxt.setText(getString(R.string.nodata_photograph_msg));
        mZhuangBtn = (Button) findViewById(R.id.btn_nodata);
        mZhuangBtn.setText(getString(R.string.nodata_photograph_btn));
        mZhuangBtn.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    private void init(){
        // The adapter reports per-item checkbox taps back through onCheckChanged.
        adapter = new PhotographAdapter(this);
        adapter.setListener(this);
        initNavigationBackOption(R.string.my_photograph,R.string.edit);
        noDataInit();
        listView = (PullRefreshListView) findViewById(R.id.list_photograph);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setPullRefreshListener(this);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setAdapter(adapter);

        editLayout = (LinearLayout) findViewById(R.id.lay_car_edit);
        editLayout.setVisibility(View.GONE);

        allCheckLayout = (LinearLayout) findViewById(R.id.lay_collect_check_all);
        allCheckLayout.setVisibility(View.VISIBLE);
        allCheckBox = (CheckBox) findViewById(R.id.cb_collect_all);
        // Only this box is routed to onCheckedChanged, which drives select-all.
        allCheckBox.setOnCheckedChangeListener(this);

        addCarBtn = (Button) findViewById(R.id.btn_sc_bat_collect);
        addCarBtn.setVisibility(View.GONE);

        delBtn = (Button) findViewById(R.id.btn_sc_bat_del);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                delClick();

            }
        });
        // Applies the initial isEdit = false state to the option label and the edit bar before the
        // first load.
        setEdit();

        getData();
    }

    private void delClick() {
        // getCheckList returns null when dataList is empty, and ListUtil.isEmpty is what screens
        // that case here.
        final List<RecommendNewsItem> list = getCheckList();
        if(ListUtil.isEmpty(list)){
            showToast(R.string.choose_option_item);
        } else {
            // The delete request is sent only after the user confirms in the dialog.
            IOSDialogUtils.showIOSDialog(this,new IOSDialogUtils.OnClickIOSDialog() {
                @Override
                public void whatTodoWhenClick() {
                    if(list.size() == 1){
                        exMyPhotoShow(list.get(0).id,"del");
                    }else{
                        // Example: items with ids 5 and 9 build "5,9,". Trimming the last
                        // character gives "5,9", which is sent with control "batdel"; a single
                        // item goes as "del" with its id alone.
                        String productIds = "";
                        for(RecommendNewsItem c : list){
                            productIds += (c.id +",");
                        }
                        productIds = productIds.substring(0,productIds.length() - 1);
                        exMyPhotoShow(productIds,"batdel");
                    }
                }
            },getString(R.string.delete_checked));
        }
    }

    /**
     * 删除摄影作品：单条，多条
     * @param productId
     */
    private void exMyPhotoShow(String productId,String control) {
        // With no connection nothing is sent and no loading view is shown, so the list stays as it
        // is.
        if(NetSetting.isConn(this)){
            showLoadingView();
            mNewsMediator.exMyPhotoShow(productId,control);
        }else {
            showToast(R.string.check_net_setting);
        }
    }

    /**
     * 获取列表数据
     */
    private void getData() {
        if(NetSetting.isConn(this)){
            showLoadingView();
            // The mediator takes the page number as a string; the reply is matched to this page
            // through mPageNo when it arrives.
            mNewsMediator.getMyPhotoShow(String.valueOf(mPageNo));
        }else {
            showToast(R.string.check_net_setting);
        }
    }

    public void onOptionText(View view) {
        // Flips edit mode, updates the option label and bar, and tells the adapter so rows can
        // show or hide their checkboxes.
        isEdit = !isEdit;
        setEdit();
        adapter.setIsEdit(isEdit);
        adapter.notifyDataSetChanged();
    }

    private void setEdit(){
        if (isEdit) {
            optionTextView.setText(getString(R.string.over));
            editLayout.setVisibility(View.VISIBLE);
        } else {
            optionTextView.setText(getString(R.string.edit));
            editLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCheckChanged(int position, CheckBox view, boolean isChecked) {
        // Checking an item asks isAllChecked whether the master box should now be on. Unchecking
        // one turns the master box off, which calls allCheck. That normally falls into its last
        // branch, so the other items keep their states. If no item is left checked, every item is
        // set false.
        view.toggle();
        isCheckedMap.put(position, isChecked);
        if (isChecked) {
            allCheckBox.setChecked(isAllChecked());
        } else {
            allCheckBox.setChecked(isChecked);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the master checkbox leads to allCheck; other views using this listener are ignored.
        if(buttonView.getId() == allCheckBox.getId()){
            allCheck();
        }
    }

    /**
     * 全选\反选\选一个\取消一个
     */
    private void allCheck() {
        // With nothing loaded the master box is forced off and any pending refresh is closed.
        if(ListUtil.isEmpty(dataList)){
            allCheckBox.setChecked(false);
            listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
        }else{
            // A checked master box sets every index true. An unchecked one clears every index only
            // when none or all are checked. A mixed state only keeps the master box off, which
            // preserves single-item unchecking.
            if(allCheckBox.isChecked()){
                for (int i = 0;i<dataList.size();i++) {
                    isCheckedMap.put(i,allCheckBox.isChecked());
                }
                adapter.notifyDataSetChanged();
            }else if(isAllNoChecked()){
                for (int i = 0;i<dataList.size();i++) {
                    isCheckedMap.put(i,allCheckBox.isChecked());
                }
                adapter.notifyDataSetChanged();
            }else if(isAllChecked()){
                for (int i = 0;i<dataList.size();i++) {
                    isCheckedMap.put(i,allCheckBox.isChecked());
                }
                adapter.notifyDataSetChanged();
            }else{
                allCheckBox.setChecked(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 全部为选择状态
     * @return
     */
    private boolean isAllChecked(){
        // An empty map counts as all checked. The loop stops at the first false entry.
        boolean flag  = true;
        for (Map.Entry<Integer, Boolean> entry : isCheckedMap.entrySet()) {
            flag = entry.getValue();
            if(!flag){
                break;
            }
        }
        return flag;
    }

    /**
     * 全部未勾选
     * @return
     */
    private boolean isAllNoChecked(){
        // An empty map also counts as none checked; the loop stops at the first true entry.
        boolean flag = true;
        for (Map.Entry<Integer, Boolean> entry : isCheckedMap.entrySet()) {
            if(entry.getValue()){
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 获取选择框项列表
     * @return
     */
    private List<RecommendNewsItem> getCheckList(){
        // Returns null, not an empty list, when nothing is loaded. Each true key is used directly
        // as an index into dataList.
        if(ListUtil.isEmpty(dataList)){
            return null;
        }
        List<RecommendNewsItem> checkList = new ArrayList<RecommendNewsItem>();
        RecommendNewsItem temp;
        boolean flag = false;
        int key = 0;
        for (Map.Entry<Integer, Boolean> entry : isCheckedMap.entrySet()) {
            key = entry.getKey();
            flag = entry.getValue();
            if(flag){
                temp = dataList.get(key);
                checkList.add(temp);
            }
        }
        return checkList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,NewsDetailActivity.class);
        // Positions from the list are one higher than the dataList index, hence position - 1. The
        // detail screen gets the item id and type "1".
        intent.putExtra("news_id",dataList.get(position - 1).id);
        intent.putExtra("news_type", "1");
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // A long press deletes that single item after confirmation; returning true keeps the press
        // from also counting as a click.
        IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
            @Override
            public void whatTodoWhenClick() {
                RecommendNewsItem item = dataList.get(position - 1);
                exMyPhotoShow(item.id,"del");
            }
        },getString(R.string.delete_my_photograph));
        return true;
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1, which handleMessage treats as a full replacement.
        mPageNo = 1;
        getData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Raised before the request; noData lowers it again if the page comes back empty.
        mPageNo++;
        getData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == mZhuangBtn.getId()){
        }
    }
}
