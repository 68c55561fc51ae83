/*
 * Shows the user's saved goods and saved news under radio-button tabs, all sharing one
 * pull-to-refresh list whose adapter is swapped per tab. Goods are fetched here with a Volley GET
 * whose query and reply are DES-encoded, while news pages come through NewsMediator; both kinds of
 * result reach handleMessage via mUIHandler, which fills the list. Choosing a tab sets mType,
 * resets mPageNo to 1 and starts a load; pull-to-refresh resets the page and load-more advances
 * it. On the goods tab, edit mode lets the user tick rows (tracked by row index in isCheckedMap)
 * and delete them in one request. A long press opens CollectDialogActivity, and the user's choice
 * comes back as a DeleteCollectEvent that is applied to the item saved at press time.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.NewsDetailActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.SJZFreshthingActivity;
import cn.com.dalbeno.smartcloud.commons.entity.DeleteCollectEvent;
import cn.com.dalbeno.smartcloud.commons.entity.MyCollectEntity;
import cn.com.dalbeno.smartcloud.commons.entity.NoOrderEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;
import cn.com.dalbeno.smartcloud.commons.entity.RespNewsRecommendList;
import cn.com.dalbeno.smartcloud.commons.entity.RespNewsZhuangList;
import cn.com.dalbeno.smartcloud.commons.entity.ZhuangItem;
import cn.com.dalbeno.smartcloud.commons.mediator.NewsMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.AppointmentProductDetailActivity;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.ProductDetailNewActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏列表
 */
public class CollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CollectionAdapter.OnCkeckedChangedListener, CompoundButton.OnCheckedChangeListener, PullRefreshListView.PullRefreshListener,View.OnClickListener{

    /**
     * One list view serves every tab; onCheckedChanged and the result handlers switch it between
     * adapter (goods) and newsAdapter (both news tabs).
     */
    PullRefreshListView listView;

    LinearLayout editLayout;

    Button delBtn;

    Button addCarBtn;

    LinearLayout allCheckLayout;

    CheckBox allCheckBox;

    private CollectionAdapter adapter;
    /**
     * Shared by the recommend and zhuang tabs; zhuang items are converted to RecommendNewsItem so
     * this one adapter can show them.
     */
    private PhotographAdapter newsAdapter;

    private ProductMediator productMediator;

    //true为编辑状态
    private boolean isEdit = false;

    /**
     * Stays null until the first successful goods reply creates it, and is cleared and refilled on
     * every later reply, so readers guard it with ListUtil.isEmpty.
     */
    private List<MyCollectEntity> listMyCollect;

    /**
     * Holds the same rows as newsAdapter; click and long-press handlers index into it with
     * position - 1.
     */
    private List<RecommendNewsItem> mNewsList = new ArrayList<>();

    //保存list中每个item是否被选中
    private LinkedHashMap<Integer, Boolean> isCheckedMap = new LinkedHashMap<Integer, Boolean>();

    RadioButton buyRb;

    RadioButton recommendRb;

    RadioButton zhuangRb;

    /**
     * Captured with productId and unsell on a goods long press and sent with the add-to-cart
     * request; empty until then.
     */
    private String psId = "";

    /**
     * Message code posted after a delete reply so that handleMessage reloads the goods list; it is
     * kept apart from OK, which means a list has just arrived.
     */
    private final int OKDELETE = 0X66;

    private NewsMediator mNewsMediator;
    /**
     * News item saved on a long press for onEvent to delete later; null until a news row has been
     * long-pressed.
     */
    private RecommendNewsItem mSelectItem;

    /**
     * 1-based page being requested. mTotal is the page count from the last reply; when mPageNo >=
     * mTotal load-more is switched off, e.g. page 3 of 3.
     */
    private int mPageNo = 1;
    private int mTotal = 0;
    /**
     * Values for mType. It picks which request onRefresh, onLoadMore and reloadNews send, and
     * which collectDel flag onEvent uses.
     */
    private static final int TYPE_BUY = 0;
    private static final int TYPE_RECOMMAND = 1;
    private static final int TYPE_ZHUANG = 2;
    private int mType = TYPE_BUY;
    private RadioGroup mTabGroup;

    private RelativeLayout mNoDataLayout;
    private ImageView mNoDataImg;
    private TextView mNoDataTxt;
    private Button mNoDataBtn;
    /**
     * Binds the shared empty-state view and its text; clicks on its button go to onClick. It must
     * run before any load finishes, because the result handlers show or hide mNoDataLayout.
     */
    private void noDataInit() {
        mNoDataLayout = (RelativeLayout) findViewById(R.id.layout_nodata);
        mNoDataImg = (ImageView) findViewById(R.id.image_nodata);
        mNoDataImg.setImageResource(R.drawable.ic_no_collection);
        mNoDataTxt = (TextView) findViewById(R.id.txt_nodata);
        mNoDataTxt.setText(getString(R.string.nodata_collection_msg));
        mNoDataBtn = (Button) findViewById(R.id.btn_nodata);
        mNoDataBtn.setText(getString(R.string.nodata_collection_btn));
        mNoDataBtn.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_collect;
    }

    /**
     * Plain explicit intent with no extras.
     */
    public static Intent newIntent(Activity context) {
        Intent intent = new Intent(context, CollectionActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The mediators report back through mUIHandler, so their results arrive in handleMessage
        // along with this class's own OK and OKDELETE messages.
        productMediator = new ProductMediator(this, mUIHandler);
        mTabGroup = (RadioGroup) findViewById(R.id.rg_daily_news);
        adapter = new CollectionAdapter(this);
        adapter.setListener(this);
        newsAdapter = new PhotographAdapter(this);
        // Lets onEvent receive DeleteCollectEvent posts; onDestroy unregisters it.
        registEventBus();
        initNavigationBackOption(R.string.my_collection, R.string.edit);

        noDataInit();

        // listView and adapter must exist before buyRb is checked further down, because that check
        // runs onCheckedChanged at once, and that method sets the adapter and starts a load.
        listView = (PullRefreshListView) findViewById(R.id.list_collect);
        listView.setPullRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        editLayout = (LinearLayout) findViewById(R.id.lay_car_edit);
        // Hidden until onOptionText turns edit mode on.
        editLayout.setVisibility(View.GONE);

        allCheckLayout = (LinearLayout) findViewById(R.id.lay_collect_check_all);
        allCheckLayout.setVisibility(View.VISIBLE);

        allCheckBox = (CheckBox) findViewById(R.id.cb_collect_all);
        // Routes select-all changes into onCheckedChanged, which calls allCheck.
        allCheckBox.setOnCheckedChangeListener(this);

        addCarBtn = (Button) findViewById(R.id.btn_sc_bat_collect);
        addCarBtn.setText("加车");
        // Hidden, so goods reach the cart only through the long-press dialog and addShopCart.
        addCarBtn.setVisibility(View.GONE);

        delBtn = (Button) findViewById(R.id.btn_sc_bat_del);
        // Deletes the ticked goods after a confirm dialog. One item is sent as a single id with
        // "del". Several are joined with commas and sent with "batdel": ids 11 and 12 build
        // "11,12," and the substring trims it to "11,12".
        delBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final List<MyCollectEntity> list = getCheckList();
                // With no goods loaded, getCheckList returns null. With nothing ticked it returns
                // an empty list. Either case only shows a toast.
                if (ListUtil.isEmpty(list)) {
                    showToast(R.string.choose_option_item);
                } else {
                    IOSDialogUtils.showIOSDialog(CollectionActivity.this, new IOSDialogUtils.OnClickIOSDialog() {

                        @Override
                        public void whatTodoWhenClick() {
                            if (list.size() == 1) {
                                deletMyCollect(list.get(0).getId(), "del");
                            } else {
                                String productIds = "";
                                for (MyCollectEntity c : list) {
                                    productIds += c.getId() + ",";
                                }
                                productIds = productIds.substring(0, productIds.length() - 1);
                                deletMyCollect(productIds, "batdel");
                            }
                        }
                    }, CollectionActivity.this.getString(R.string.delete_checked));
                }
            }
        });

        buyRb = (RadioButton) findViewById(R.id.rb_buy);
        buyRb.setOnCheckedChangeListener(this);
        // When this changes the button's state, the listener sets the goods adapter and sends the
        // first goods request.
        buyRb.setChecked(true);
        recommendRb = (RadioButton) findViewById(R.id.rb_recommend);
        recommendRb.setOnCheckedChangeListener(this);
        recommendRb.setVisibility(View.VISIBLE);
        zhuangRb = (RadioButton) findViewById(R.id.rb_zhuang);
        // Hidden, so only the goods and recommend tabs can be chosen by the user.
        zhuangRb.setVisibility(View.GONE);
        zhuangRb.setOnCheckedChangeListener(this);

        // Checking buyRb above has already loaded the goods; a second load's late reply would
        // put the goods back after a switch to another tab.
        mNewsMediator = new NewsMediator(this, mUIHandler);
    }

    /**
     * Called from handleMessage on OK after getLifeBuyData has refilled listMyCollect. It sets
     * load-more from mPageNo against mTotal, with no toast when mTotal is 0. Page 1 replaces the
     * adapter's rows and a later page appends to them. It then resets the ticks. With goods
     * loaded, every row ends up ticked and select-all checked. With none, allCheck unchecks the
     * box, and the setChecked(true) below runs allCheck again, which unchecks it once more.
     */
    private void loadLifeBuyData() {
        mNoDataLayout.setVisibility(View.GONE);
        // 表数据显示完毕，没有更多数据
        if (mPageNo >= mTotal) {
            if (mTotal > 0) {
                showToast(R.string.load_all);
            }
            listView.setCanLoadMore(false);
        } else {
            listView.setCanLoadMore(true);
        }

        // Page 1 with nothing loaded shows the empty state through noData, which also puts the
        // empty newsAdapter on the list.
        if (mPageNo == 1) {
            adapter.clearData();
            if (!ListUtil.isEmpty(listMyCollect)) {
                adapter.addAllData(listMyCollect);
                listView.setAdapter(adapter);
                listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            } else {
                noData(getString(R.string.no_data));
            }
        } else {
            adapter.addAllDataAndNorify(listMyCollect);
            listView.onLoadMoreComplete();
        }
        //重置选中状态
        isCheckedMap.clear();
        allCheck();
        adapter.setIsChecked(isCheckedMap);
        //checkbox状态设为选中
        allCheckBox.setChecked(true);
    }

    /**
     * Leaves edit mode and hides the edit bar before the news load, since the news tabs have no
     * batch actions. The page arrives as MSG_COLLECT_RECOMMEND. When offline, only a toast is
     * shown.
     */
    private void getRecommend() {
        isEdit = false;
        if (NetSetting.isConn(this)) {
            mNewsMediator.collectRecommend(String.valueOf(mPageNo));
        } else {
            showToast(R.string.check_net_setting);
        }
        setEdit();
    }

    /**
     * Same as getRecommend for the zhuang tab; its reply comes back as MSG_COLLECT_ZHUANG.
     */
    private void getzhuang() {
        isEdit = false;
        if (NetSetting.isConn(this)) {
            mNewsMediator.collectZhuang(String.valueOf(mPageNo));
        } else {
            showToast(R.string.check_net_setting);
        }
        setEdit();
    }

    /**
     * Keeps the title option text and the edit bar in line with isEdit; optionTextView is provided
     * by the base class.
     */
    private void setEdit() {
        if (isEdit) {
            optionTextView.setText(getString(R.string.over));
            editLayout.setVisibility(View.VISIBLE);
        } else {
            optionTextView.setText(getString(R.string.edit));
            editLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles edit mode from the title-bar option and passes the flag to the goods adapter before
     * redrawing. onCheckedChanged hides this option on the news tabs.
     */
    public void onOptionText(View view) {
        isEdit = !isEdit;
        setEdit();
        adapter.setIsEdit(isEdit);
        adapter.notifyDataSetChanged();
    }

    /**
     * The list position is one ahead of the data index, so row 1 maps to index 0. Goods with
     * productType "1" or "3" open the appointment detail with page_type as that number. Other
     * goods open the normal detail, where an empty type becomes 0 and "2" becomes 2. News rows
     * pass news_type "0" on the recommend tab and "1" otherwise.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (buyRb.isChecked()) {
            if (!ListUtil.isEmpty(listMyCollect)) {
                MyCollectEntity entity = listMyCollect.get(position - 1);
                if ("1".equals(entity.productType) || "3".equals(entity.productType)) {
                    //预购商品
                    Intent intent = new Intent(this, AppointmentProductDetailActivity.class);
                    intent.putExtra("productId", entity.getId());
                    intent.putExtra("page_type", Integer.parseInt(entity.productType));
                    startActivity(intent);
                } else {
                    startActivity(ProductDetailNewActivity.newIntent(this, entity.getId(), Integer.parseInt(TextUtils.isEmpty(entity.productType) ? "0" : entity.productType), entity.groupBuyId));
                }
            }
        } else {
            if (!ListUtil.isEmpty(mNewsList)) {
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtra("news_id", mNewsList.get(position - 1).id);
                intent.putExtra("news_type", mType == TYPE_RECOMMAND ? "0" : "1");
                startActivity(intent);
            }
        }
    }

    /**
     * Saves the pressed goods item's id, psId and unsell, or the pressed news item, for onEvent to
     * use once the dialog answers. Returning true consumes the long press. An empty list returns
     * false, so nothing opens.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (buyRb.isChecked()) {
            if (ListUtil.isEmpty(listMyCollect))
                return false;
            startActivity(CollectDialogActivity.newIntent(this, CollectDialogActivity.TYPE_LIFE_BUY));
            productId = listMyCollect.get(position - 1).getId();
            psId = listMyCollect.get(position - 1).getPsid();
            unsell = listMyCollect.get(position - 1).getUnsell();
        } else if (recommendRb.isChecked() || zhuangRb.isChecked()) {
            if (ListUtil.isEmpty(mNewsList))
                return false;
            mSelectItem = mNewsList.get(position - 1);
            startActivity(CollectDialogActivity.newIntent(this, CollectDialogActivity.TYPE_NEWS));
        } else {
            IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
                @Override
                public void whatTodoWhenClick() {

                }
            }, getString(R.string.delete_checked));
        }
        return true;
    }

    /**
     * Adapter callback for one row's checkbox, keyed by row index. Ticking the last unticked row
     * checks select-all. Unticking any row unchecks it, and then allCheck sees a mixed map and
     * leaves the other ticks alone. Example: three ticked rows, untick row 1, and the map becomes
     * {0:true, 1:false, 2:true}.
     */
    @Override
    public void onCheckChanged(int position, CheckBox cb, boolean isChecked) {
        cb.toggle();
        isCheckedMap.put(position, isChecked);
        if (isChecked)
            allCheckBox.setChecked(isAllChecked());
        else
            allCheckBox.setChecked(isChecked);
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles both select-all and the tabs. The goods branch tests buyRb.isChecked() because the
     * listener fires on uncheck too. News tabs act only on isChecked and hide the edit option,
     * since edit applies to goods alone.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_collect_all) {
            allCheck();
        } else if(id == R.id.rb_buy){
            if(buyRb.isChecked()){
                optionTextView.setVisibility(View.VISIBLE);
                mType = TYPE_BUY;
                mPageNo = 1;
                listView.setAdapter(adapter);
                getLifeBuyData();
            }
        } else {
            if (isChecked) {
                optionTextView.setVisibility(View.INVISIBLE);
                if(id == R.id.rb_recommend){
                    if(recommendRb.isChecked()){
                        mType = TYPE_RECOMMAND;
                        mPageNo = 1;
                        listView.setAdapter(newsAdapter);
                        getRecommend();
                    }
                }else if(id == R.id.rb_zhuang){
                    if(zhuangRb.isChecked()){
                        mType = TYPE_ZHUANG;
                        mPageNo = 1;
                        listView.setAdapter(newsAdapter);
                        getzhuang();
                    }
                }
            }
        }
    }

    /**
     * Checked box: ticks every row. Unchecked box with an all-true or all-false map: the user
     * cleared select-all, so every row is unticked. Unchecked box with a mixed map: the change
     * came from a single row in onCheckChanged, so the row ticks are kept. An empty goods list
     * forces the box off.
     */
    private void allCheck() {
        if (ListUtil.isEmpty(listMyCollect)) {
            allCheckBox.setChecked(false);
        } else if (allCheckBox.isChecked()) {
            for (int i = 0; i < listMyCollect.size(); i++) {
                isCheckedMap.put(i, allCheckBox.isChecked());
            }
            adapter.notifyDataSetChanged();
        } else {
            if (isAllNoChecked() || isAllChecked()) {
                for (int i = 0; i < listMyCollect.size(); i++) {
                    isCheckedMap.put(i, allCheckBox.isChecked());
                }
                adapter.notifyDataSetChanged();
            } else {
                allCheckBox.setChecked(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stops at the first false entry. An empty map counts as all checked.
     */
    private boolean isAllChecked() {//是否全部选中
        boolean flag = true;
        for (Map.Entry<Integer, Boolean> entry : isCheckedMap.entrySet()) {
            flag = entry.getValue();
            if (!flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * Stops at the first true entry. An empty map also counts as none checked, so allCheck treats
     * it like a full selection.
     */
    private boolean isAllNoChecked() {//是否全部未选中
        boolean flag = true;
        for (Map.Entry<Integer, Boolean> entry : isCheckedMap.entrySet()) {
            if (entry.getValue()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Map keys are indexes into listMyCollect. allCheck first inserts them as 0..n-1, and a
     * LinkedHashMap keeps that order on later puts, so the result follows list order.
     */
    private List<MyCollectEntity> getCheckList() {
        List<MyCollectEntity> checkList = null;
        if (!ListUtil.isEmpty(listMyCollect)) {
            checkList = new ArrayList<MyCollectEntity>();
            for (Map.Entry<Integer, Boolean> entry : isCheckedMap.entrySet()) {
                int key = entry.getKey();
                boolean value = entry.getValue();
                if (value) {
                    MyCollectEntity temp = listMyCollect.get(key);
                    checkList.add(temp);
                }
            }
        }
        return checkList;
    }

    /**
     * Every result first hides the loading view, then is dispatched by message code.
     */
    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        switch (msg.what) {
            case OK:
                loadLifeBuyData();
                break;
            case OKDELETE:
                getLifeBuyData();
                break;
            // A news delete succeeded; reloadNews requests the current tab again at the current
            // mPageNo.
            case NewsMediator.MSG_COLLECT_DEL:
                reloadNews();
                break;
            case NewsMediator.MSG_COLLECT_RECOMMEND:
                if (msg.obj instanceof RespNewsRecommendList) {
                    RespNewsRecommendList result = (RespNewsRecommendList) msg.obj;
                    mNoDataLayout.setVisibility(View.GONE);
                    // The mediator passes the total page count in arg1.
                    mTotal = msg.arg1;
                    if (mPageNo >= mTotal) {
                        showToast(R.string.load_all);
                        listView.setCanLoadMore(false);
                    } else {
                        listView.setCanLoadMore(true);
                    }
                    // Page 1 rebuilds mNewsList and the adapter. Later pages add only the new
                    // result.data to the adapter, because it already holds the earlier pages.
                    if (mPageNo == 1) {
                        mNewsList.clear();
                        newsAdapter.clearData();
                        mNewsList.addAll(result.data);
                        newsAdapter.addAllDataAndNorify(mNewsList);
                        listView.setAdapter(newsAdapter);
                        if (!ListUtil.isEmpty(mNewsList)) {
                            listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                        } else {
                            noData(getString(R.string.no_data));
                        }
                    } else {
                        mNewsList.addAll(result.data);
                        newsAdapter.addAllDataAndNorify(result.data);
                        listView.onLoadMoreComplete();
                    }
                } else if (msg.obj instanceof String) {
                    noData(String.valueOf(msg.obj));
                    listView.onLoadMoreComplete();
                }
                break;
            // A failed recommend load shows the error and empties the news list.
            case NewsMediator.MSG_COLLECT_RECOMMEND_E:
                showToast(String.valueOf(msg.obj));
                mNewsList.clear();
                newsAdapter.clearData();
                newsAdapter.notifyDataSetChanged();
                break;

            case NewsMediator.MSG_COLLECT_ZHUANG:
                if (msg.obj instanceof RespNewsZhuangList) {
                    RespNewsZhuangList result = (RespNewsZhuangList) msg.obj;
                    mNoDataLayout.setVisibility(View.GONE);
                    mTotal = msg.arg1;
                    listView.setAdapter(newsAdapter);
                    if (mPageNo >= mTotal) {
                        showToast(R.string.load_all);
                        listView.setCanLoadMore(false);
                        listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                    } else {
                        listView.setCanLoadMore(true);
                    }
                    // Zhuang items are converted before use so that mNewsList and newsAdapter hold
                    // a single item type.
                    List<RecommendNewsItem> data = convertData(result.data);
                    if (mPageNo == 1) {
                        mNewsList.clear();
                        newsAdapter.clearData();
                        mNewsList.addAll(data);
                        newsAdapter.addAllDataAndNorify(mNewsList);
                        listView.setAdapter(newsAdapter);
                        if (!ListUtil.isEmpty(mNewsList)) {
                            listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                        } else {
                            noData(getString(R.string.no_data));
                        }
                    } else {
                        mNewsList.addAll(data);
                        newsAdapter.addAllDataAndNorify(data);
                        listView.onLoadMoreComplete();
                    }
                } else if (msg.obj instanceof String) {
                    noData(String.valueOf(msg.obj));
                }
                break;

            case NewsMediator.MSG_COLLECT_ZHUANG_E:
                showToast(String.valueOf(msg.obj));
                mNewsList.clear();
                newsAdapter.clearData();
                newsAdapter.notifyDataSetChanged();
                break;
            case ProductMediator.MSG_ADD_TOSHOPCAR_E:
                showToast(String.valueOf(msg.obj));
                mNewsList.clear();
                newsAdapter.clearData();
                newsAdapter.notifyDataSetChanged();
                break;
            // Success reply of addShopCart; the text is shown as a toast.
            case ProductMediator.MSG_ADD_TO_SHOPCAR: {
                if (msg.obj instanceof String)
                    showToast(String.valueOf(msg.obj));
            }
        }
    }

    /**
     * Acts only on page 1 and only when the text matches one of the two no-data strings; any other
     * text is ignored. It ends the refresh, empties the news data, puts newsAdapter on the list
     * and shows the empty-state view.
     */
    private void noData(String result) {
        if ((result.equals(getString(R.string.no_data))
                || result.equals(getString(R.string.collect_no_data)))
                && mPageNo == 1) {
            listView.onRefreshComplete(new Date(DateUtil
                    .getSystemTime()));
            mNewsList.clear();
            newsAdapter.clearData();
            newsAdapter.notifyDataSetChanged();
            listView.setAdapter(newsAdapter);
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies id, title, time and comment count, and keeps only the first image URL. An empty
     * imgurl list leaves the target's imgurl unset.
     */
    private List<RecommendNewsItem> convertData(List<ZhuangItem> source) {
        List<RecommendNewsItem> result = new ArrayList<>();
        for (ZhuangItem item : source) {
            RecommendNewsItem zhuang = new RecommendNewsItem();
            zhuang.id = item.id;
            zhuang.title = item.title;
            if (item.imgurl.size() > 0) {
                zhuang.imgurl = item.imgurl.get(0);
            }
            zhuang.createtime = item.createtime;
            zhuang.saycount = item.saycount;
            result.add(zhuang);
        }
        return result;
    }

    /**
     * Reply from the long-press dialog. "del" removes the saved item: goods through
     * deletMyCollect, news through collectDel with "0" on the recommend tab and "1" otherwise.
     * "add" checks unsell from the goods long press ("1" shows off-shelf, "2" shows sold out) and
     * adds to the cart in any other case.
     */
    public void onEvent(DeleteCollectEvent event) {
        if (event.getCaozuo().equals("del")) {
            if (mType == TYPE_BUY)
                deletMyCollect(productId, "del");
            else if (mType == TYPE_RECOMMAND)
                mNewsMediator.collectDel(mSelectItem.id, "0");
            else
                mNewsMediator.collectDel(mSelectItem.id, "1");
        } else if (event.getCaozuo().equals("add")) {
            if (unsell.equals("1")) {
                showToast("商品已下架");
            } else if (unsell.equals("2")) {
                showToast("商品已售罄");
            } else {
                addShopCart();
            }
        }
    }


    /**
     * Builds the GET URL by DES-encoding the collect-list JSON parameters and appending them with
     * paraRep, then decodes the reply with the same key. When code is "00", it refills
     * listMyCollect and posts OK, so loadLifeBuyData runs via handleMessage. Any other code toasts
     * the server msg. A JSONException toasts no_data. The shared objectData, code and msg fields
     * are overwritten on each reply.
     */
    private void getLifeBuyData() {
        showLoadingView();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApiConst.COLLECT_LIST + paraRep(DESUtil.encode("YOUR_DES_KEY", JsonParam.collectList(manager.getUserId(), manager.getComid(), "", "-1"))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String des = DESUtil.decode("YOUR_DES_KEY", response);
                        try {
                            objectData = new JSONObject(des);
                            code = objectData.get("code").toString();
                            msg = objectData.get("msg").toString();
                            // totalPages is read before code is checked, so a reply without it
                            // goes to the JSONException branch.
                            mTotal = Integer.parseInt(objectData.get("totalPages").toString());
                            if (code.equals("00")) {
                                if (listMyCollect == null) {
                                    listMyCollect = new ArrayList<MyCollectEntity>();
                                }
                                listMyCollect.clear();
                                arrayObjectData = objectData.getJSONArray("data");
                                Log.d("NetHttp", arrayObjectData.toString());
                                List<MyCollectEntity> data = JSON.parseArray(arrayObjectData.toString(), MyCollectEntity.class);
                                listMyCollect.addAll(data);

                                mUIHandler.sendEmptyMessage(OK);
                            } else {
                                hideLoadingView();
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoadingView();
                            showToast(R.string.no_data);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
                VolleyErrorUtiles.toastError(CollectionActivity.this, error);
            }
        });
        RequestQueueUtil.getRequestQueue(this).add(stringRequest);

    }

    /**
     * proid is one id or a comma-joined list, and del is the action string chosen by the caller.
     * On success, or when the reply cannot be parsed as JSON, OKDELETE is posted and the goods
     * list reloads. Another code shows the server msg.
     */
    private void deletMyCollect(String proid, final String del) {
        showLoadingView();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApiConst.PRODUCT_COLLECT + paraRep(DESUtil.encode("YOUR_DES_KEY", JsonParam.productCollect(manager.getUserId(), manager.getComid(), proid, del))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String des = DESUtil.decode("YOUR_DES_KEY", response);
                        try {
                            objectData = new JSONObject(des);
                            msg = objectData.get("msg").toString();
                            code = objectData.get("code").toString();
                            if (code.equals("00")) {
                                mUIHandler.sendEmptyMessage(OKDELETE);
                            } else {
                                hideLoadingView();
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoadingView();
                            mUIHandler.sendEmptyMessage(OKDELETE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
                VolleyErrorUtiles.toastError(CollectionActivity.this, error);
            }
        });
        RequestQueueUtil.getRequestQueue(this).add(stringRequest);
    }

    //加购
    private void addShopCart() {
        if (NetSetting.isConn(this)) {
            showLoadingView();
            productMediator.addToShopCar(manager.getComid(), manager.getUserId(), productId, "1", psId);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEventBus();
    }

    /**
     * Set only by a goods long press and read by onEvent; null until then.
     */
    private String productId;
    private String unsell;

    /**
     * onResume and onPause form an analytics page start/end pair that uses the screen title string
     * as the page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.my_collection));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.my_collection));
        MobclickAgent.onPause(this);
    }

    /**
     * Pull-to-refresh always restarts from page 1, either on the goods request or on the current
     * news tab.
     */
    @Override
    public void onRefresh() {
        mPageNo = 1;
        if (mType == TYPE_BUY)
            getLifeBuyData();
        else
            reloadNews();
    }

    /**
     * Requests the current tab at the current mPageNo, which is not reset here; it serves both
     * news deletes and refresh.
     */
    private void reloadNews() {
        if (mType == TYPE_RECOMMAND)
            getRecommend();
        else if (mType == TYPE_ZHUANG)
            getzhuang();
        else if (mType == TYPE_BUY)
            getLifeBuyData();
    }

    /**
     * mPageNo is increased before the request, so the handlers see the page that was asked for
     * when they compare it with mTotal.
     */
    @Override
    public void onLoadMore() {
        mPageNo++;
        if (mType == TYPE_RECOMMAND)
            getRecommend();
        else if (mType == TYPE_ZHUANG)
            getzhuang();
        else if (mType == TYPE_BUY)
            getLifeBuyData();
    }

    /**
     * The empty-state button opens SJZFreshthingActivity on the recommend tab and otherwise posts
     * NoOrderEvent(true). In both cases this screen then closes.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == mNoDataBtn.getId()) {
            if (mType == TYPE_RECOMMAND) {
                startActivity(SJZFreshthingActivity.newIntent(CollectionActivity.this));
                finish();
            } else {
                EventBus.getDefault().post(new NoOrderEvent(true));
                finish();
            }
        }
    }
}
