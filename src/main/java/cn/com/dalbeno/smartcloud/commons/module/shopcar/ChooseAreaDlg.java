/*
 * Bottom-anchored dialog where the user drills down through province, city, area and community,
 * then hands the names and ids to a ChooseAreaListener. onCreate builds the views and asks
 * AddrMediator for the whole tree. mHandler receives it, shows the provinces and calls setDefault
 * to preselect any names given to the six-argument constructor. mType records which level the list
 * shows, and onItemClick, onClick and setAdapter all read and move it. The last_* indexes and each
 * item's isChoose flag mark the highlighted row per level. Picking an item whose next level is
 * empty, or picking a community, reports the result and dismisses.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.AddrArea;
import cn.com.dalbeno.smartcloud.commons.entity.AddrCity;
import cn.com.dalbeno.smartcloud.commons.entity.AddrComm;
import cn.com.dalbeno.smartcloud.commons.entity.AddrProvince;
import cn.com.dalbeno.smartcloud.commons.entity.RespAddrList;
import cn.com.dalbeno.smartcloud.commons.mediator.AddrMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import java.util.ArrayList;
import java.util.List;

public class ChooseAreaDlg extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Cast to Activity when the offline toast is shown, so it must be an Activity.
     */
    private Context mContext;
    private ChooseAreaListener chooseAreaListener;
    private RadioButton provinceBtn;
    private RadioButton cityBtn;
    private RadioButton areaBtn;
    /**
     * Fourth tab; its label goes back to the default prompt on every item click, and it shows the
     * community once one is preset.
     */
    private RadioButton selectBtn;
    private ImageView mCloseBtn;
    private AreaAdapter mAreaAdapter;
    private ListView mAreaList;
    /**
     * Whole address tree, filled only by mHandler; every lower level is reached through its
     * province's cityList, areaList and commList.
     */
    private ArrayList<AddrProvince> mListDta = new ArrayList<>();
    /**
     * The item picked at each level; null marks a level not yet chosen, and a new pick at an upper
     * level nulls the ones below it.
     */
    private AddrProvince province;
    private AddrCity city;
    private AddrArea area;
    private AddrComm comm;
    /**
     * Levels of the list; onItemClick relies on them being consecutive, so adding one opens the
     * next level, and TYPE_SELECT only means a community was picked.
     */
    private static final int TYPE_PROVINCE = 0;
    private static final int TYPE_CITY = 1;
    private static final int TYPE_AREA = 2;
    private static final int TYPE_COMM = 3;
    private static final int TYPE_SELECT = 4;

    /**
     * Level whose items the list shows now, from TYPE_PROVINCE to TYPE_COMM.
     */
    private int mType = TYPE_PROVINCE;
    private AddrMediator addrMediator;
    /**
     * Set before a tab is checked from code so onCheckedChanged skips one list reload; cleared on
     * the next checked event.
     */
    private boolean isItemClick = false;
    /**
     * Names to preselect, from the six-argument constructor; null or empty means none at that
     * level.
     */
    private String mProvince;
    private String mCity;
    private String mArea;
    private String mComm;

    /**
     * Places the window at the bottom with its animation style; the views are not built until
     * onCreate.
     */
    public ChooseAreaDlg(Context mContext, ChooseAreaListener chooseAreaListener) {
        super(mContext, R.style.AlertDialogStyle);
        this.mContext = mContext;
        this.chooseAreaListener = chooseAreaListener;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);//此处可设置dialog显示的位置
        window.setWindowAnimations(R.style.dlg_bottom_anim);
    }

    /**
     * Walks down the tree by name and stops at the first level whose name is empty or not found.
     * Each matched item is marked chosen, its index goes into the matching last_* field, its tab
     * is shown, and mType is left at the deepest matched level. For example, if province and city
     * match but no area name is given, mType ends at TYPE_CITY, so setAdapter lists that
     * province's cities with the city highlighted and a tap goes on to areas.
     */
    private void setDefault() {
        // With no names at all, the province list set by mHandler stays as it is.
        if (TextUtils.isEmpty(mProvince) && TextUtils.isEmpty(mCity) && TextUtils.isEmpty(mArea) && TextUtils.isEmpty(mComm)) {
            return;
        }
        if (!TextUtils.isEmpty(mProvince)) {
            AddrProvince p;
            for (int i = 0; i < mListDta.size(); i++) {
                p = mListDta.get(i);
                if (mProvince.equals(p.name)) {
                    //选中当前
                    this.province = p;
                    mListDta.get(i).isChoose = true;
                    last_province_choose = i;
                    provinceBtn.setText(province.name);
                    provinceBtn.setVisibility(View.VISIBLE);
                    mType = TYPE_PROVINCE;
                    if (!TextUtils.isEmpty(mCity)) {
                        AddrCity c;
                        for (int j = 0; j < p.cityList.size(); j++) {
                            c = p.cityList.get(j);
                            if (mCity.equals(c.name)) {
                                city = c;
                                province.cityList.get(j).isChoose=true;
                                last_city_choose = j;
                                cityBtn.setText(city.name);
                                cityBtn.setVisibility(View.VISIBLE);
                                mType = TYPE_CITY;
                                if (!TextUtils.isEmpty(mArea)) {
                                    AddrArea a;
                                    for (int k = 0; k < c.areaList.size(); k++) {
                                        a = c.areaList.get(k);
                                        if (mArea.equals(a.name)) {
                                            city.areaList.get(k).isChoose=true;
                                            last_area_choose = k;
                                            area=a;
                                            areaBtn.setText(area.name);
                                            areaBtn.setVisibility(View.VISIBLE);
                                            mType = TYPE_AREA;
                                            Log.i("ChooseArea","mComm:"+mComm);
                                            if (!TextUtils.isEmpty(mComm)) {
                                                AddrComm m;
                                                for (int g = 0; g < a.commList.size(); g++) {
                                                    m = a.commList.get(g);
                                                    Log.i("ChooseArea","m:"+m.name+","+(mComm.equals(m.name)));
                                                    if (mComm.equals(m.name)) {
                                                        area.commList.get(g).isChoose =true;
                                                        comm = m;
                                                        selectBtn.setText(comm.name);
                                                        // A matched community leaves the list on its sibling
                                                        // communities, so the next tap reaches TYPE_SELECT
                                                        // and reports.
                                                        mType = TYPE_COMM;
                                                        break;
                                                    }
                                                }
                                            } else{
                                                // No community name: hide the fourth tab and check
                                                // the area tab from code, with isItemClick stopping
                                                // a reload.
                                                selectBtn.setVisibility(View.GONE);
                                                isItemClick = true;
                                                areaBtn.setChecked(true);
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    selectBtn.setVisibility(View.GONE);
                                    isItemClick = true;
                                    cityBtn.setChecked(true);
                                }
                                break;
                            }
                        }
                    } else {
                        selectBtn.setVisibility(View.GONE);
                        isItemClick = true;
                        provinceBtn.setChecked(true);
                    }
                    break;
                }
            }
        }
        // Shows the level held in mType; if no province matched, this reloads the province list.
        setAdapter();
    }

    /**
     * Same as the two-argument constructor, plus the names setDefault tries to preselect once data
     * arrives.
     */
    public ChooseAreaDlg(Context mContext, ChooseAreaListener chooseAreaListener, String province, String city, String area, String comm) {
        this(mContext, chooseAreaListener);
        mProvince = province;
        mCity = city;
        mArea = area;
        mComm = comm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_choose_addr);
        init();
    }

    /**
     * Finds the views and routes tab, close and row clicks to this dialog. It then starts the data
     * request, whose reply arrives on mHandler.
     */
    private void init() {
        provinceBtn = (RadioButton) findViewById(R.id.province);
        cityBtn = (RadioButton) findViewById(R.id.city);
        areaBtn = (RadioButton) findViewById(R.id.area);
        selectBtn = (RadioButton) findViewById(R.id.comm);
        provinceBtn.setOnClickListener(this);
        cityBtn.setOnClickListener(this);
        areaBtn.setOnClickListener(this);
        selectBtn.setOnClickListener(this);
        addrMediator = new AddrMediator(mContext, mHandler);
        mCloseBtn = (ImageView) findViewById(R.id.btn_close);
        mCloseBtn.setOnClickListener(this);
        mAreaList = (ListView) findViewById(R.id.area_list);
        mAreaList.setOnItemClickListener(this);
        getAreaData();
    }

    /**
     * Close dismisses; a tab moves mType to its own level and reloads the list. The fourth tab
     * goes to the deepest level reachable from what is already chosen: with a province and a city
     * but no area yet, it lists that city's areas.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mCloseBtn.getId()) {
            dismiss();
        } else {
            if (id == provinceBtn.getId()) {
                mType = TYPE_PROVINCE;
            } else if (id == cityBtn.getId()) {
                mType = TYPE_CITY;
            } else if (id == areaBtn.getId()) {
                mType = TYPE_AREA;
            } else if (id == selectBtn.getId()) {
                //选择的是手工填写的项
                if (province == null) {
                    // A null province must be caught first, since setAdapter reads
                    // province.cityList at TYPE_CITY.
                    mType = TYPE_PROVINCE;
                } else if (city == null && area == null && comm == null) {
                    mType = TYPE_CITY;
                } else if (area == null && comm == null) {
                    mType = TYPE_AREA;
                } else {
                    mType = TYPE_COMM;
                }
            }
            setAdapter();
        }
    }

    /**
     * Requests the tree only when connected; otherwise it shows a toast and the list stays empty.
     */
    private void getAreaData() {
        if (NetSetting.isConn(mContext)) {
            addrMediator.getAddrArea();
        } else {
            CommenToast.show((Activity) mContext, mContext.getString(R.string.check_net_setting), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Index of the highlighted row in each level's list, -1 when none; used to clear the old
     * isChoose flag before a new one is marked.
     */
    private int last_province_choose = -1;
    private int last_city_choose = -1;
    private int last_area_choose = -1;

    /**
     * mType is raised first, so the case names the level being opened and the clicked row belongs
     * to the level before it. For example, a tap in the province list (mType 0) runs the TYPE_CITY
     * case, which stores the province and lists its cities. When the new level is empty, the pick
     * so far is reported, the tab just set is hidden and mType is lowered back. A tap in the
     * community list reaches TYPE_SELECT and reports the full address.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mType++;
        boolean isHaveData = false;
        // The fourth tab shows the prompt again until a community is known.
        selectBtn.setText(mContext.getString(R.string.txt_addr_tab_default));
        switch (mType) {
            case TYPE_PROVINCE:
                break;
            case TYPE_CITY:
                //是否是第一次
                if (last_province_choose != -1 && last_province_choose < mListDta.size()) {
                    //取消之前的选中状态
                    mListDta.get(last_province_choose).isChoose = false;
                }
                // province still points at the previous province here, so this clears the
                // highlight on its old city before the new province is taken.
                if (province != null && last_city_choose != -1 && last_city_choose < province.cityList.size()) {
                    province.cityList.get(last_city_choose).isChoose = false;
                }
                // A new province means no city is highlighted yet.
                last_city_choose = -1;
                last_province_choose = position;
                //标记当前 选中状态
                mListDta.get(position).isChoose = true;
                province = mListDta.get(position);
                provinceBtn.setText(province.name);
                provinceBtn.setVisibility(View.VISIBLE);
                //重置部分数据
                cityBtn.setVisibility(View.GONE);
                areaBtn.setVisibility(View.GONE);
                // Lower picks belong to the old province and are dropped.
                city = null;
                area = null;
                comm = null;
                //判断是否有城市
                isHaveData = setAdapter();
                if (!isHaveData) {
                    setChooseResult(province.name, null, null, null, null, null);
                    provinceBtn.setVisibility(View.GONE);
                    // Returns to the province level so mType still matches the list on screen.
                    mType--;
                }
                break;
            case TYPE_AREA:
                //判断是否第一次
                if (last_city_choose != -1) {
                    List<AddrCity> cityList = mListDta.get(last_province_choose).cityList;
                    // The size check guards against an index left over from a list that held more
                    // rows.
                    if (last_city_choose < cityList.size()) {
                        cityList.get(last_city_choose).isChoose = false;
                    }
                }

                last_city_choose = position;
                mListDta.get(last_province_choose).cityList.get(position).isChoose = true;

                // province.cityList is the same list as
                // mListDta.get(last_province_choose).cityList, since province was taken from that
                // row.
                city = province.cityList.get(position);
                cityBtn.setText(city.name);
                cityBtn.setVisibility(View.VISIBLE);
                //重置部分数据
                provinceBtn.setVisibility(View.VISIBLE);
                areaBtn.setVisibility(View.GONE);
                area = null;
                comm = null;
                //判断是否有县或县级市
                isHaveData = setAdapter();
                if (!isHaveData) {
                    setChooseResult(province.name, city.name, null, null, null, null);
                    cityBtn.setVisibility(View.GONE);
                    mType--;
                }
                break;
            case TYPE_COMM:
                if (last_area_choose != -1) {
                    List<AddrArea> areaList = mListDta.get(last_province_choose).cityList.get(last_city_choose).areaList;
                    if (last_area_choose < areaList.size()) {
                        areaList.get(last_area_choose).isChoose = false;
                    }
                }

                last_area_choose = position;
                mListDta.get(last_province_choose).cityList.get(last_city_choose).areaList.get(position).isChoose = true;
                area = city.areaList.get(position);
                areaBtn.setText(area.name);
                areaBtn.setVisibility(View.VISIBLE);
                //重置部分数据
                provinceBtn.setVisibility(View.VISIBLE);
                cityBtn.setVisibility(View.VISIBLE);
                comm = null;
                //判断是否有小区
                isHaveData = setAdapter();
                if (!isHaveData) {
                    // At the area level the area id is reported too, while the community fields
                    // stay null and become empty names.
                    setChooseResult(province.name, city.name, area.name, area.id, null, null);
                    areaBtn.setVisibility(View.GONE);
                    mType--;
                }
                break;
            case TYPE_SELECT:
                //选择了当前小区
                comm = area.commList.get(position);
                setChooseResult(province.name, city.name, area.name, area.id, comm.name, comm.id);
                break;
        }
        // isItemClick is set before any tab is checked from code, so the checked event does not
        // rebuild the list just set.
        isItemClick = true;
        selectBtn.setVisibility(View.VISIBLE);
        // The fourth tab is checked only when a new level was listed; after a report, the dialog
        // has already been dismissed if a listener exists.
        if (isHaveData) {
            selectBtn.setChecked(true);
        }
    }

    /**
     * 设置返回接口
     *
     * @param province
     * @param city
     * @param area
     * @param commName
     */
    private void setChooseResult(String province, String city, String area, String areaId, String commName, String commId) {
        // Names go through notNullStr, so null or the text "null" arrive as empty strings, while
        // both ids are passed unchanged and may be null; the dialog is dismissed only when a
        // listener is set.
        if (chooseAreaListener != null) {
            //处理null 为“” 如果为对象必须在listener中后端自己处理
            chooseAreaListener.chooseArea(notNullStr(province), notNullStr(city), notNullStr(area), areaId, notNullStr(commName), commId);
            dismiss();
        }
    }

    private String notNullStr(String str) {
        String result = str;
        if (str == null || str.equals("null")) {
            result = "";
        }
        return result;
    }

    /**
     * 切换标签时刷新列表，由条目点击引起的选中不重复刷新
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!isItemClick) {
                if (buttonView == provinceBtn) {
                    mType = TYPE_PROVINCE;
                } else if (buttonView == cityBtn) {
                    mType = TYPE_CITY;
                } else if (buttonView == areaBtn) {
                    mType = TYPE_AREA;
                } else if (buttonView == selectBtn) {
                    //选择的是手工填写的项
                    if (city == null && area == null && comm == null) {
                        mType = TYPE_CITY;
                    } else if (area == null && comm == null) {
                        mType = TYPE_AREA;
                    } else {
                        mType = TYPE_COMM;
                    }
                }
                setAdapter();
            }
            isItemClick = false;
        }
    }

    /**
     * Builds a new AreaAdapter for the level in mType and attaches it only when that level has
     * rows, so an empty level leaves the previous list on screen. The return value tells
     * onItemClick whether to report instead. The province level always returns true, and the casts
     * need the child lists to be ArrayList instances at run time.
     */
    private boolean setAdapter() {
        boolean isHaveData = true;
        switch (mType) {
            case TYPE_PROVINCE:
                mAreaAdapter = new AreaAdapter(this.mContext, mListDta);
                break;
            case TYPE_CITY:
                ArrayList<AddrCity> data = (ArrayList<AddrCity>) province.cityList;
                mAreaAdapter = new AreaAdapter(mContext, data);
                if (data.size() > 0) {
                    isHaveData = true;
                } else {
                    isHaveData = false;
                }
                break;
            case TYPE_AREA:
                ArrayList<AddrArea> areaData = (ArrayList<AddrArea>) city.areaList;
                mAreaAdapter = new AreaAdapter(mContext, areaData);
                if (areaData.size() > 0) {
                    isHaveData = true;
                } else {
                    isHaveData = false;
                }
                break;
            case TYPE_COMM:
                ArrayList<AddrComm> commData = (ArrayList<AddrComm>) area.commList;
                mAreaAdapter = new AreaAdapter(mContext, commData);
                if (commData.size() > 0) {
                    isHaveData = true;
                } else {
                    isHaveData = false;
                }
                break;
        }
        if (isHaveData) {
            mAreaAdapter.notifyDataSetChanged();
            mAreaList.setAdapter(mAreaAdapter);
        }
        return isHaveData;
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the dialog. A successful reply replaces the tree, shows the provinces and
     * applies the preset names; an error reply is only logged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AddrMediator.MSG_ADDR_AREA:
                    Log.i("ChooseAreaDlg", "msg:" + msg.obj);
                    if (msg.obj instanceof RespAddrList) {
                        RespAddrList result = (RespAddrList) msg.obj;
                        Log.i("ChooseAreaDlg", "result.data:" + result.data);
                        // Clearing first keeps a repeated reply from duplicating provinces.
                        mListDta.clear();
                        mListDta.addAll(result.data);
                        mAreaAdapter = new AreaAdapter(mContext, mListDta);
                        mAreaList.setAdapter(mAreaAdapter);
                        setDefault();
                    }
                    break;
                case AddrMediator.MSG_ADDR_AREA_E:
                    Log.i("ChooseAreaDlg", "msg_e:" + msg.obj);
                    break;
            }
        }
    };
}
