/*
 * Shows the user's shopping cart as a pull-to-refresh list, tracks which rows are selected, and
 * keeps a running unit count and money total for the checkout bar. getData asks MallMediator for
 * the cart, and the reply arrives in handleMessage, which rebuilds the adapter and, when
 * isUpdateSelectData is set, checks every row that is not sold out. Row checkboxes, the two
 * select-all boxes and the quantity buttons edit the shared isCheckedMap, count and moneySum step
 * by step, while editShopCarCount recomputes them from the map. Deletes, quantity changes and
 * reloads are started here or by EventBus events, and isGoToSCDlgActivity makes onResume skip one
 * reload so a selection survives a trip to the option dialog.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.CarProduct;
import cn.com.dalbeno.smartcloud.commons.entity.CarnumEvent;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespBindHouse;
import cn.com.dalbeno.smartcloud.commons.entity.RespShopCarList;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.entity.ShopCarEvent;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.PersonnalTailorNewFragment;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.ProductDetailNewActivity;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamProductDataCarEx;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.ActUtil;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车Tab主页
 */
public class ShopCarFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ShopCarAdapter.OnCkeckedChangedListener, CompoundButton.OnCheckedChangeListener,
        ShopCarAdapter.OnSubAddListener, View.OnClickListener, PullRefreshListView.PullRefreshListener {
    View contentView;
    PullRefreshListView listView;
    Button nodataBtn;
    /**
     * Two select-all boxes that the code keeps in the same state; both share this fragment as
     * their change listener.
     */
    CheckBox allCheckBox,allDelCheckBox;
    RelativeLayout nodataView;
    ImageView nodataImg;
    TextView nodataText;
    TextView payView;
    TextView reloadText;
    RelativeLayout reloadView;
    LinearLayout editLay;
    LinearLayout delLay;
    LinearLayout payLay;
    TextView allCountView;

    Button batDelBtn;
    Button batCollectBtn;
    private RespShopCarList response;
    private RespUserLogin userInfo;
    private String userid = "";
    private String comid = Constants.DEFAULT_COMID;
    /**
     * Sum of price times countnum over the checked rows, shown by setPayView.
     */
    private float moneySum = 0;
    /**
     * Total units over the checked rows, not the number of checked rows; it is also passed to the
     * order screen.
     */
    private int count = 0;
    /**
     * True is the normal pay mode, where the title button reads edit; false is edit mode, which
     * shows the delete bar instead of the pay bar.
     */
    private boolean isEdit = true;
    /**
     * Keys are row indexes into dataList, filled in index order, so iteration runs 0, 1, 2 and
     * changeCheck can renumber by position; handleMessage hands the same map to the adapter.
     */
    private LinkedHashMap<Integer, Boolean> isCheckedMap = new LinkedHashMap<Integer, Boolean>();
    private ShopCarAdapter adapter;
    private List<CarProduct> dataList = new ArrayList<>();
    private MallMediator mallMediator;
    private String shop = "";
    private ProductMediator mProductMediator;
    private List<HouseManageEntity> houseManagerList = new ArrayList<>();
    //判断是否重新更新CheckBoxMap数据
    private boolean isUpdateSelectData = true;
    /**
     * Set when leaving for the option dialog or after a quantity edit in the adapter; the next
     * onResume then clears it instead of reloading.
     */
    private boolean isGoToSCDlgActivity = false;
    /**
     * Read from the host activity's intent; a non-empty value gives the title bar a back button
     * instead of the avatar.
     */
    private String page = "";
    /**
     * Index in dataList of the last long-pressed row, used when a "del" ShopCarEvent arrives.
     */
    private int mSelectPos;
    private int setData;
    /**
     * Created on the first collect request and stopped in onDestroyView.
     */
    private RequestQueue queueCollect;

    /**
     * Receives MallMediator and ProductMediator results on the UI thread; every branch hides the
     * loading view.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MallMediator.MSG_SCAR_LIST:// 购物车列表
                hideActivityLoadingView();
                if (msg.obj instanceof RespShopCarList) {
                    adapter.clearData();
                    // When false the old selection and totals are kept, as after a delete or
                    // quantity change, so the user's choices survive the reload.
                    if (isUpdateSelectData) {
                        isCheckedMap.clear();
                        count = 0;
                        moneySum = 0;
                    }
                    Log.i("Shop", "isUpdateSelectData:" + isUpdateSelectData);
                    // On a fresh selection both select-all boxes are cleared first; otherwise both
                    // take the current state of allCheckBox.
                    allCheckBox.setChecked(isUpdateSelectData ? false : allCheckBox.isChecked());
                    allDelCheckBox.setChecked(isUpdateSelectData ? false : allCheckBox.isChecked());
                    Log.i("Shop", "allCheckBox1:" + allCheckBox.isChecked());
                    setPayView();
                    response = (RespShopCarList) msg.obj;
                    dataList.clear();
                    dataList.addAll(response.data);
                    if (!ListUtil.isEmpty(dataList)) {
                        nodataView.setVisibility(View.GONE);
                        adapter.addAllData(dataList);
                        //是否重新选中
                        if (isUpdateSelectData) {
                            // Example: three rows with sellout "0", "1", "0" give {0:true,
                            // 1:false, 2:true}, so sold-out rows start unchecked.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (!dataList.get(i).sellout.equals("1")) {
                                    isCheckedMap.put(i, true);
                                } else {
                                    isCheckedMap.put(i, false);
                                }

                            }
                            allCheckBox.setChecked(true);
                            allDelCheckBox.setChecked(true);
                        }
                        adapter.setIsChecked(isCheckedMap);
                        Log.i("ShopCar", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                        logCheck();
                        adapter.notifyDataSetChanged();
                        // The adapter is attached again after its data has been replaced.
                        listView.setAdapter(adapter);
                        // Tells other subscribers that the cart contents may have changed.
                        EventBus.getDefault().post(new CarnumEvent());
                        // isAllChecked ignores unchecked sold-out rows, so the boxes can read as
                        // all checked while those rows stay off.
                        allCheckBox.setChecked(isAllChecked());
                        allDelCheckBox.setChecked(isAllChecked());

                        // Totals are rebuilt from the map because quantities and prices in the new
                        // list may differ from the old ones.
                        editShopCarCount();
                        setPayView();
                    } else {
                        nodataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other reply object is shown to the user as text.
                    showToast(msg.obj.toString());
                }
                // Ends the pull-to-refresh animation with the current time for both kinds of
                // reply.
                listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                break;
            case MallMediator.MSG_SCAR_LIST_E:
                hideActivityLoadingView();
                nodataView.setVisibility(View.VISIBLE);
                listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                break;
            case MallMediator.MSG_SCAR_DEL:
                hideActivityLoadingView();
                EventBus.getDefault().post(new CarnumEvent());
                // Reload without resetting the selection; for a single-row delete, changeCheck has
                // already shifted the map to match the shorter list.
                isUpdateSelectData = false;
                getData();
                break;
            case MallMediator.MSG_SCAR_DEL_E:
                hideActivityLoadingView();
                showToast(msg.obj.toString());
                break;
            case MallMediator.MSG_SCAR_EX:
                hideActivityLoadingView();
                // A quantity change was saved; onSubAdd already adjusted the totals, and the
                // reload recomputes them from the fresh quantities.
                isUpdateSelectData = false;
                getData();
                break;
            case MallMediator.MSG_SCAR_EX_E:
                hideActivityLoadingView();
                showToast(msg.obj.toString());
                break;
            case ProductMediator.MSG_GET_BIND_HOUSE://绑定房屋列表信息
                houseManagerList.clear();

                hideActivityLoadingView();
                if (!(msg.obj instanceof RespBindHouse)) {
                    break;
                }
                RespBindHouse result = (RespBindHouse) msg.obj;
                houseManagerList.addAll(result.data);
                //获取房屋列表默认设置——————取值第一个数据
                if (houseManagerList.size() == 0) {
                    manager.setComid(Constants.DEFAULT_COMID);
                    manager.setComAddress("");
                    manager.setHouseId("");
                    manager.setAddress("");
                    manager.setComNmae("");
                } else {
                    // The first bound house becomes the current one; status "3" adds a
                    // pending-review suffix to the displayed address.
                    manager.setComid(houseManagerList.get(0).getComid().toString());
                    if (houseManagerList.get(0).getStatus().equals("3")) {
                        manager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(0) + "(待审核)");
                    } else {
                        manager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(0));
                    }
                    manager.setHouseId(houseManagerList.get(0).getHouseId());
                    manager.setAddress(houseManagerList.get(0).getHouseaddr().toString());
                    manager.setComNmae(houseManagerList.get(0).getComname().toString());

                    // This fragment also subscribes to ChangeHouseEvent, so this post leads to a
                    // fresh reload with the new comid.
                    EventBus.getDefault().post(new ChangeHouseEvent());
                }
                break;
        }
    }

    /**
     * 对CheckBoxMap计算
     */
    private void editShopCarCount() {
        count = 0;
        moneySum = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (isCheckedMap != null){
                if (isCheckedMap.size() >i){
                    if (isCheckedMap.get(i)) {
                        CarProduct product = dataList.get(i);
                        Float pMoney = Float.parseFloat(product.price) * Float.parseFloat(product.countnum);
                        count += Integer.parseInt(product.countnum);
                        moneySum += pMoney;
                    }
                }
            }
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_shop_car;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //防止tab重复加载布局
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container,
                    savedInstanceState);
        }
        // Paired with unregistEventBus in onDestroyView, so the fragment receives events only
        // while its view exists.
        registEventBus();
        // init runs on every view creation and builds a new adapter and mediator each time.
        init(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cached list right away, before any network reply.
        if (adapter != null) {
            adapter.clearData();
            adapter.addAllDataAndNorify(dataList);
        }
        // After the option dialog the reload is skipped once so the current selection stays as it
        // is.
        if (!isGoToSCDlgActivity) {
            isUpdateSelectData = true;
            getData();
        } else {
            isGoToSCDlgActivity = false;
        }
        MobclickAgent.onPageStart("购物车");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("购物车");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregistEventBus();
        adapter.clearData();
        // Stops pending collect requests so their callbacks do not run after the view is gone.
        if (queueCollect != null) {
            queueCollect.stop();
            queueCollect = null;
        }
    }

    private void init(View v) {
        // The page extra decides between the back-button and avatar title bars below.
        page = context.getIntent().getStringExtra("page");
        userInfo = manager.getUserInfo();
        userid = manager.getUserId();
        comid = manager.getComid();
        mallMediator = new MallMediator(context, mUIHandler);

        // A quantity change made inside the adapter sets the flag so the following onResume does
        // not reload and reset the selection.
        adapter = new ShopCarAdapter(context, new ShopCarAdapter.onMallCountModifyListener() {
            @Override
            public void onMallCountModify() {
                isGoToSCDlgActivity = true;
            }
        });
        adapter.setCheckListener(this);
        adapter.setAddListener(this);
        if (!TextUtils.isEmpty(page)){
            initNavigationBackOption(R.string.shop_car, R.string.edit);
        }else {
            initNavigationAvatarOption(R.string.shop_car, R.string.edit);
        }
        ImageLoader.getInstance().displayImage(userInfo != null ? userInfo.head : null, avatarView, ImageLoaderUtil.avatarOptions);

        listView = (PullRefreshListView) v.findViewById(R.id.list_shop_car);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setPullRefreshListener(this);
        listView.setCanRefresh(true);

        payView = (TextView) v.findViewById(R.id.tv_pay);
        payView.setOnClickListener(this);
        reloadView = (RelativeLayout) v.findViewById(R.id.view_reload);
        reloadText = (TextView) v.findViewById(R.id.tv_reload);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUpdateSelectData = true;
                getData();
            }
        });
        nodataView = (RelativeLayout) v.findViewById(R.id.layout_nodata);
        nodataImg = (ImageView) v.findViewById(R.id.image_nodata);
        nodataImg.setImageResource(R.drawable.no_car);
        nodataText = (TextView) v.findViewById(R.id.txt_nodata);
        nodataText.setText(getString(R.string.shop_car_no_product_tip));
        nodataBtn = (Button) v.findViewById(R.id.btn_nodata);
        nodataBtn.setText(getString(R.string.see_free));
        nodataBtn.setOnClickListener(this);

        allCheckBox = (CheckBox) v.findViewById(R.id.check_all);
        allCheckBox.setOnCheckedChangeListener(this);

        allDelCheckBox = (CheckBox) v.findViewById(R.id.cb_collect_all);
        allDelCheckBox.setOnCheckedChangeListener(this);

        delLay = (LinearLayout) v.findViewById(R.id.lay_collect_check_all);
        delLay.setVisibility(View.VISIBLE);
        allCountView = (TextView) v.findViewById(R.id.tv_pay_all);
        editLay = (LinearLayout) v.findViewById(R.id.lay_car_edit);
        // 拦截点击，防止穿透到下层
        editLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        payLay = (LinearLayout) v.findViewById(R.id.lay_check_pay);
        // Empty listener as for editLay, so taps on the pay bar are not passed to the views
        // beneath it.
        payLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        batDelBtn = (Button) v.findViewById(R.id.btn_sc_bat_del);
        batDelBtn.setOnClickListener(this);
        batCollectBtn = (Button) v.findViewById(R.id.btn_sc_bat_collect);
        batCollectBtn.setOnClickListener(this);

        setPayView();
        setOptionView();
        optionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between pay mode and edit mode; the adapter receives true while edit mode
                // is active.
                isEdit = !isEdit;
                setOptionView();
                adapter.setSellOutCheck(!isEdit);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Example: count 3 and moneySum 25.0 give "去结算(3)", with the total formatted by
     * StringUtil.subDotTwo.
     */
    private void setPayView() {
        payView.setText("去结算" + "(" + count + ")");
        allCountView.setText("合计:" + "¥" + StringUtil.subDotTwo(moneySum + ""));
        Log.i("ShopCar", "sum:" + moneySum + ", count:" + count);
    }

    /**
     * 加载网络数据
     */
    private void getData() {
        adapter.clearData();
        adapter.addAllDataAndNorify(dataList);
        if (isUpdateSelectData) {
            count = 0;
            moneySum = 0;
        }
        allCheckBox.setChecked(isUpdateSelectData ? false : allCheckBox.isChecked());
        allDelCheckBox.setChecked(isUpdateSelectData ? false : allDelCheckBox.isChecked());
        setPayView();
        if (NetSetting.isConn(context)) {
            reloadView.setVisibility(View.GONE);
            userid = manager.getUserId();
            comid = manager.getComid();
            // Both ids are needed for the request; without them the empty-cart view is shown and
            // nothing is sent.
            if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(comid)) {
                showActivityLoadingView();
                mallMediator.getSCarList(userid, comid);
            } else {
                nodataView.setVisibility(View.VISIBLE);
            }
        } else {
            // Offline, the reload view appears, and tapping its text calls getData again with a
            // fresh selection.
            showToast(R.string.check_net_setting);
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据状态修改页面布局
     */
    private void setOptionView() {
        if (isEdit) {
            optionTextView.setText(getString(R.string.edit));
            editLay.setVisibility(View.GONE);
            payLay.setVisibility(View.VISIBLE);
        } else {
            optionTextView.setText(getString(R.string.over));
            editLay.setVisibility(View.VISIBLE);
            payLay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of dataList indexes, so position 1 opens dataList item 0.
        String proId = dataList.get(position - 1).id;
        if (!TextUtils.isEmpty(proId)) {
            Intent intent = new Intent(context, ProductDetailNewActivity.class);
            intent.putExtra("productId", proId);
            String psid = dataList.get(position - 1).psid;
            if (!TextUtils.isEmpty(psid)) {
                intent.putExtra("psid", psid);
            }
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a cart row; other positions map to dataList by subtracting one, as in
        // onItemClick.
        if (position > 0 && dataList.get(position - 1) != null) {
            //防止加载网络数据，选中状态还原
            isGoToSCDlgActivity = true;
            // Kept for the "del" ShopCarEvent, which needs to know which map entry to drop.
            mSelectPos = position - 1;
            Log.i("ShopCar", "onItemLongClick-mSelectPos: "+mSelectPos);
            startActivity(ShopCarDialogActivity.newIntent(context, dataList.get(position - 1), ShopCarDialogActivity.OPTION));
        }
        // Returning true consumes the long press, so no item click follows.
        return true;
    }

    @Override
    public void onCheckChanged(int position, CheckBox view, boolean isChecked) {
        CarProduct product = dataList.get(position);
        Float pMoney = (Float.parseFloat(product.price)) * Float.parseFloat(product.countnum);
        view.toggle();
        isCheckedMap.put(position, isChecked);
        if (isChecked) {
            count += Integer.parseInt(product.countnum);
            moneySum += pMoney;
            // setChecked fires onCheckedChanged when the state actually changes, which in turn
            // runs allCheck.
            allCheckBox.setChecked(isAllChecked());
            allDelCheckBox.setChecked(isAllChecked());
        } else {
            count -= Integer.parseInt(product.countnum);
            moneySum -= pMoney;
            // Unchecking any row clears both select-all boxes; allCheck then sees a mixed map and
            // keeps the other rows as they are.
            allCheckBox.setChecked(false);
            allDelCheckBox.setChecked(false);
        }

        adapter.notifyDataSetChanged();
        setPayView();
    }

    /**
     * Returns false for an empty map or list, otherwise false only if some unchecked row is not
     * sold out. Example: {0:true, 1:false} with row 1 sold out returns true.
     */
    private boolean isAllChecked() {
        if (isCheckedMap == null || isCheckedMap.size() == 0 || ListUtil.isEmpty(dataList)) {
            return false;
        }
        Iterator iter = isCheckedMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            boolean isCheck = (boolean) val;
            //进入if条件，isCheck肯定为false
            if (!isCheck && !ListUtil.isEmpty(dataList)) {
                if (dataList.get((Integer) key) != null) {
                    CarProduct product = dataList.get((Integer) key);
                    if (!product.sellout.equals("1")) {
                        return isCheck;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 所有商品都不选中
     *
     * @return
     */
    private boolean isAllNoChecked() {
        if (isCheckedMap == null || isCheckedMap.size() == 0) {
            return false;
        }
        Iterator iter = isCheckedMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            boolean isCheck = (boolean) val;
            //进入if条件，isCheck肯定为true
            if (isCheck) {
                return !isCheck;
            }
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        allCheckBox.setChecked(isChecked);
        allDelCheckBox.setChecked(isChecked);
        allCheck();
    }

    /**
     * Checking a select-all box selects every row that is not sold out and rebuilds the totals
     * from zero; sold-out rows keep their current entries.
     */
    private void allCheck() {
        if (ListUtil.isEmpty(dataList)) {
            allCheckBox.setChecked(false);
            allDelCheckBox.setChecked(false);
            showToast(R.string.no_data);
        } else {
            if ((allCheckBox.isChecked() || allDelCheckBox.isChecked())) {
                count = 0;
                moneySum = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    if (!dataList.get(i).sellout.equals("1")) {
                        isCheckedMap.put(i, allCheckBox.isChecked());
                        // Both the fragment's map and the adapter's map receive the new state.
                        adapter.getIsChecked().put(i, allCheckBox.isChecked());
                        // Example: rows of 5×2 and 8×1 where the second is sold out give count 2
                        // and moneySum 10.0.
                        CarProduct p = dataList.get(i);
                        Float pMoney = Float.parseFloat(p.price) * Float.parseFloat(p.countnum);
                        if (allCheckBox.isChecked()) {//全选
                            count += Integer.parseInt(p.countnum);
                            moneySum += pMoney;
                        }
                    }
                }
                setPayView();
                adapter.notifyDataSetChanged();
            } else {
                if (!allCheckBox.isChecked() || !allDelCheckBox.isChecked()) {
                    Log.i("ShopCarFrag", "全不选：" + isAllNoChecked() + ", 是否全选：" + isAllChecked());
                    // Separates the user clearing the box from a single row being unchecked: after
                    // a row uncheck the map is mixed, neither test holds, and the remaining row
                    // selection is kept.
                    if (isAllNoChecked() || isAllChecked()) {
                        count = 0;
                        moneySum = 0;
                        for (int i = 0; i < dataList.size(); i++) {
                            // Here both boxes are off, so every row, sold-out ones included, is
                            // set to false and the totals stay at zero.
                            isCheckedMap.put(i, allCheckBox.isChecked());
                            adapter.getIsChecked().put(i, allCheckBox.isChecked());
                        }
                        setPayView();
                        adapter.notifyDataSetChanged();
                    } else {
                        allCheckBox.setChecked(false);
                        allDelCheckBox.setChecked(false);
                        setPayView();
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    @Override
    public void onSubAdd(int position, boolean isAdd) {
        CarProduct p = dataList.get(position);
        hideActivityLoadingView();
        if (isAdd) {
            // At 999 the tap does nothing and no request is sent; the same holds at 1 for the
            // minus button.
            if (Integer.parseInt(p.countnum) >= 999) {
                return;
            }
            if (Boolean.TRUE.equals(isCheckedMap.get(position))) {
                count++;
                moneySum += Float.parseFloat(p.price);
            }
            String newCount = (Integer.parseInt(p.countnum) + 1) + "";
            mallMediator.exSCar(comid, userid, p.id, newCount, p.psid, new ArrayList<ParamProductDataCarEx>());
        } else {
            if (Integer.parseInt(p.countnum) <= 1) {
                return;
            }
            if (Boolean.TRUE.equals(isCheckedMap.get(position))) {
                count--;
                moneySum -= Float.parseFloat(p.price);
            }
            String newCount = (Integer.parseInt(p.countnum) - 1) + "";
            Log.e("count", newCount);
            mallMediator.exSCar(comid, userid, p.id, newCount, p.psid, new ArrayList<ParamProductDataCarEx>());
        }
        // The pay bar is redrawn only when the totals have changed.
        if (Boolean.TRUE.equals(isCheckedMap.get(position))) {
            setPayView();
        }
    }

    //用户信息更新
    public void onEvent(RespUserLogin event) {
        if (event != null) {
            ImageLoader.getInstance().displayImage(event.head, avatarView, ImageLoaderUtil.avatarOptions);
            isUpdateSelectData = true;
            getData();
            //获取当前房屋信息
            mProductMediator = new ProductMediator(context, mUIHandler);
            mProductMediator.getBindHouse("", manager.getUserId(), "1", "-1", getString(R.string.app_code));
        }
    }

    //用户已修改居住地址
    public void onEvent(ChangeHouseEvent event) {
        // getData rereads userid and comid from the manager, so the list follows the new address.
        isUpdateSelectData = true;
        getData();
    }

    //用户发起退出登录
    public void onEvent(LogoutEvent event) {
        // Clears the shown cart and totals locally without any network request.
        if (event != null && event.isLogout) {
            ImageLoader.getInstance().displayImage(null, avatarView, ImageLoaderUtil.avatarOptions);
            dataList.clear();
            adapter.clearData();
            adapter.addAllDataAndNorify(dataList);
            count = 0;
            moneySum = 0;
            allCheckBox.setChecked(false);
            allDelCheckBox.setChecked(false);
            setPayView();
        }
    }

    //购物车商品操作事件
    public void onEvent(ShopCarEvent event) {
        if (event != null) {
            CarProduct p = event.product;
            Log.i("ShopCar", "ShopCarEvent_option:" + event.option);
            switch (event.option) {
                case "exc"://保存编辑
                    mallMediator.exSCar(comid, userid, p.id, p.countnum, p.psid, new ArrayList<ParamProductDataCarEx>());
                    break;
                case "del"://删除
                    mallMediator.delSCar(comid, userid, p.id, p.countnum, p.psid, new ArrayList<ParamProductDataCarEx>());
                    Log.i("ShopCar","mSelectPos:"+mSelectPos);
                    // Takes the deleted row's units and money out of the totals only if the
                    // long-pressed row was checked.
                    if (Boolean.TRUE.equals(isCheckedMap.get(mSelectPos))) {
                        count -= Integer.parseInt(p.countnum);
                        moneySum -= (Float.parseFloat(p.price))*Float.parseFloat(p.countnum);
                        setPayView();
                    }
                    logCheck();
                    // Drops mSelectPos from the map and shifts later rows down so the indexes
                    // match the list that the delete reply will reload.
                    changeCheck();
                    Log.i("ShopCar","-------------------------------");
                    logCheck();
                    break;
                case "collect":
                    addCollect(p.id);
                    break;
            }
        }
    }
    private void logCheck(){
        Iterator iter = isCheckedMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (int) entry.getKey();
            boolean val = (boolean) entry.getValue();
            Log.i("ShopCar","key:"+ key +",value:" + val);
        }
    }
    // 移除被删除项的选中状态，并重新编号
    private void changeCheck(){
        LinkedHashMap<Integer, Boolean> tempMap = new LinkedHashMap<Integer, Boolean>();
        int i = 0;
        Iterator iter = isCheckedMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (int) entry.getKey();
            boolean val = (boolean) entry.getValue();
            if (key != mSelectPos){
                tempMap.put(i,val);
                i++;
            }

        }
        // A new map object replaces the old one; the adapter gets it again through setIsChecked
        // when the reload after the delete reaches handleMessage.
        isCheckedMap = tempMap;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pay) {
            // getCheckList returns null for an empty cart and may return an empty list; both give
            // the same prompt.
            List<CarProduct> list = getCheckList();
            if (ListUtil.isEmpty(list)) {
                showToast(R.string.choose_option_item);
            } else {
                startActivity(OrderConfirmActivity.newIntent(context, list, count));
                tongJiClickNumber(context, getString(R.string.settle_number), "settlement");
            }
        } else if (id == R.id.btn_sc_bat_del) {
            final List<CarProduct> list = getCheckList();
            if (ListUtil.isEmpty(list)) {
                showToast(R.string.choose_option_item);
            } else {
                /**
                 * 点击ios弹出框中的 “确定”按钮的时候，执行删除
                 */
                IOSDialogUtils.showIOSDialog(context,
                        new IOSDialogUtils.OnClickIOSDialog() {
                            @Override
                            public void whatTodoWhenClick() {
                                List<ParamProductDataCarEx> productData = new ArrayList<>();
                                // One product goes through delSCar; several are joined into a
                                // comma list such as "12,15" after cutting the trailing comma,
                                // with an id and psid pair for each.
                                if (list.size()==1){
                                    mallMediator.delSCar(comid, userid, list.get(0).id, list.get(0).countnum, list.get(0).psid, productData);
                                }else {
                                    String productIds = "";
                                    for (CarProduct p : list) {
                                        productIds += p.id + ",";
                                        // A null psid is replaced with an empty string before it
                                        // goes into the request parameters.
                                        p.psid = (p.psid == null ? "" : p.psid);
                                        ParamProductDataCarEx jsonObject = new ParamProductDataCarEx(p.id,p.psid);
                                        productData.add(jsonObject);
                                    }
                                    productIds = productIds.substring(0, productIds.length() - 1);
                                    showActivityLoadingView();
                                    mallMediator.batDelSCar(comid, userid, productIds, "0","",productData);
                                }

                                // The selection and totals are cleared as soon as the request is
                                // sent; the delete reply reloads with isUpdateSelectData false, so
                                // the totals stay at zero.
                                count = 0;
                                moneySum = 0;
                                isCheckedMap.clear();
                                setPayView();
                            }
                        },
                        "删除所选商品"
                );
            }
        } else if (id == R.id.btn_sc_bat_collect) {
            showToast("收藏功能敬请期待");
        } else if (id == R.id.btn_nodata) {
            // All activities are finished first, then the main screen is opened on the tab named
            // by that fragment's simple class name.
            ActUtil.finishAll();
            startActivity(MainActivity.newIntent(context, new PersonnalTailorNewFragment().getClass().getSimpleName()));
            tongJiClickNumber(context, getString(R.string.see_free), "lookaround");
        }
    }

    /**
     * Collects checked rows in map order; every key must be a valid index into dataList.
     */
    private List<CarProduct> getCheckList() {
        List<CarProduct> checkList;
        if (ListUtil.isEmpty(dataList)) {
            checkList = null;
        } else {
            checkList = new ArrayList<>();
            Iterator iter = isCheckedMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                boolean isCheck = (boolean) val;
                if (isCheck) {
                    CarProduct temp = dataList.get((Integer) key);
                    checkList.add(temp);
                }
            }
        }
        return checkList;
    }

    /**
     * 获取当前选择住宅详细地址信息
     */
    public String getAddress(int position) {
        String comAddres = houseManagerList.get(position).getHouseaddr().toString().replaceFirst("-", "号楼");
        String address = comAddres.replaceFirst("-", "单元") + "号房";
        return address;
    }

    /**
     * 添加收藏接口
     * @param productId
     */
    private void addCollect(String productId){
        if (queueCollect == null) {
            queueCollect = Volley.newRequestQueue(context);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.PRODUCT_COLLECT + paraRep(DESUtil.encode("YOUR_DES_KEY", JsonParam.productCollect(manager.getUserId(), manager.getComid(), productId, "add"))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("NetHttp", response);
                        String des = DESUtil.decode("YOUR_DES_KEY", response);
                        try {
                            // The parsed reply is kept in the objectData, msg and code fields.
                            objectData = new JSONObject(des);
                            msg = objectData.get("msg").toString();
                            code = objectData.get("code").toString();
                            if (code.equals("00")) {
                                showToast(msg);
                            } else{
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the loading view is hidden and the error is shown
                        // as a toast.
                        hideActivityLoadingView();
                        VolleyErrorUtiles.toastError(context, error);
                    }
                });

        queueCollect.add(stringRequest);
    }
    @Override
    public void onRefresh() {
        isUpdateSelectData = true;
        getData();
    }

    @Override
    public void onLoadMore() {

    }

}
