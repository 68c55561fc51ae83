/*
 * Shows a city picker. When the view is created it fetches the city list with Volley: the request
 * parameters are DES-encoded, the reply is DES-decoded, and the JSON data array is parsed into
 * SelectCity objects. A success code posts OK to the UI handler. handleMessage then gives each
 * city an initial letter from its pinyin, sorts the list and binds it to the ListView. The side
 * bar jumps the list to the first row of a touched letter once the adapter exists. Tapping a row
 * passes that city's id and name on to the next screen.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.SelectCity;
import cn.com.dalbeno.smartcloud.commons.module.start.StartSelectRecidentActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.selectcity.CharacterParser;
import cn.com.dalbeno.smartcloud.commons.widget.selectcity.PinyinComparator;
import cn.com.dalbeno.smartcloud.commons.widget.selectcity.SideBarView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * *********************************
 * <p/>
 * 功能描述: 选择城市
 * *********************************
 */
public class SelectCityFragment extends BaseFragment {

    private CharacterParser characterParser;//汉字转换成拼音的类
    /**
     * Filled by getCity's response listener and then sorted in place; list positions in the click
     * listener index straight into it.
     */
    private List<SelectCity> selectCityList;
    private SelectCityAdapter adapter;
    private PinyinComparator pinyinComparator;//拼音比较器
    private String startResident = "";
    private SideBarView sideBar;
    private TextView dialog;
    private ListView sortListView;
    @Override
    public void handleMessage(Message msg) {
        // Acts only on the OK message sent after a successful fetch. filledData must run before
        // the sort, so every city has its nameSort set by the time the list is ordered and handed
        // to the adapter.
        if (OK == msg.what) {
            hideActivityLoadingView();
            filledData();
            // 根据a-z进行排序源数据
            Collections.sort(selectCityList, pinyinComparator);
            // The adapter wraps the same sorted list, so a row position in the click listener
            // refers to the same element of selectCityList.
            adapter = new SelectCityAdapter(context, selectCityList);
            sortListView.setAdapter(adapter);
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_selectcity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initNavigationBack(R.string.house_selectcity);
        // initViews runs before getCity, so sortListView and the side bar exist before any
        // response can reach handleMessage.
        initViews(view);
        getCity();

    }
    private void initViews(View view) {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBarView) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter != null){
                    // The first char of the touched letter asks the adapter for the first row of
                    // that section, and -1 means no city has that letter, so the list stays where
                    // it is. Until loading finishes the adapter is null and touches do nothing.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if(position != -1){
                        sortListView.setSelection(position);
                    }
                }

            }
        });

        sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //判断activity，start进入，start接口需要传递城市编码、城市名字
                if (getActivity().getIntent().hasExtra("START")){
                    // A START extra on the host activity's intent selects this branch. It hands
                    // the city id as a string, plus the name, to
                    // StartSelectRecidentActivity.newIntent and calls finish(). The other branch
                    // does not finish, so this screen stays available to return to.
                    startActivity(StartSelectRecidentActivity.newIntent(getActivity(),selectCityList.get(position).getCityId().toString(),selectCityList.get(position).getCityName()));
                    finish();
                }else {
                    Intent intent = new Intent(context, SelectResidentalActivity.class);
                    // cityId is sent as the string form of getCityId(), matching the START branch.
                    intent.putExtra("cityId", selectCityList.get(position).getCityId().toString());
                    intent.putExtra("cityName", selectCityList.get(position).getCityName());
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<SelectCity> filledData(){
        // Sets nameSort on each city object in place and also collects the same objects in
        // mSortList.
        List<SelectCity> mSortList = new ArrayList<SelectCity>();

        for(int i=0; i<selectCityList.size(); i++){
            SelectCity sortModel = selectCityList.get(i);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(selectCityList.get(i).getCityName());
            // Only the first pinyin character is used. Example: pinyin "beijing" gives "B", which
            // matches [A-Z] and becomes the section. Pinyin starting with a digit or symbol falls
            // to "#". An empty pinyin string would make substring(0, 1) throw.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setNameSort(sortString.toUpperCase());
            }else{
                sortModel.setNameSort("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    private void getCity(){
        // The loading view is shown first, and each outcome below hides it again; the success path
        // does so in handleMessage.
        showActivityLoadingView();
        if (NetSetting.isConn(getActivity())){
            //1.创建Request请求
            StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.SELE_CITY+(paraRep(DESUtil.encode("DES_KEY_PLACEHOLDER", JsonParam.selectCity("1", "-1")))),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply is decoded with the same key that encoded the request
                            // parameters.
                            String des = DESUtil.decode("DES_KEY_PLACEHOLDER", response);
                            try {
                                // A reply that does not decode to a JSON object, lacks code or
                                // msg, or has no data array raises JSONException, which is caught
                                // below.
                                objectData = new JSONObject(des);
                                // 这里的 code 和 msg 是一次请求结果的状态码和描述
                                code = objectData.get("code").toString();
                                msg = objectData.get("msg").toString();
                                //2.判断返回是否成功,做出相应处理
                                if (code.equals("00")) {
                                    // Only code "00" counts as success; any other code shows the
                                    // server's msg as a toast.
                                    arrayObjectData = objectData.getJSONArray("data");
                                    List<SelectCity> cityList = JSON.parseArray(arrayObjectData.toString(), SelectCity.class);
                                    // The list is created lazily on the first success and then
                                    // appended to, so a second successful fetch adds to the
                                    // existing entries.
                                    if (selectCityList == null) {
                                        selectCityList = new ArrayList<SelectCity>();
                                    }
                                    selectCityList.addAll(cityList);
                                    mUIHandler.sendEmptyMessage(OK);
                                } else {
                                    showToast(msg);
                                    //失败了，要去掉进度框
                                    hideActivityLoadingView();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideActivityLoadingView();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures arrive here instead of in onResponse, so JSON
                    // parsing never runs for them.
                    VolleyErrorUtiles.toastError(getActivity(), error);
                    hideActivityLoadingView();
                    //失败了，要去掉进度框
                }
            });
            //3.发起请求，进行处理
            RequestQueueUtil.getRequestQueue(context).add(stringRequest);
        }else {
            // Without a connection no request is queued at all.
            showToast(R.string.check_net_setting);
            hideActivityLoadingView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page analytics under the page title; onPause ends the same page name, so the two
        // must stay paired.
        MobclickAgent.onPageStart(getString(R.string.house_selectcity)); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.house_selectcity));
    }

}
