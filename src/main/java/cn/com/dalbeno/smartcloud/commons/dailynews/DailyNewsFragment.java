/*
 * Hosts the daily-news page, which switches between a recommend and a zhuang child fragment
 * through a radio group and a child fragment manager. It also drives a header for choosing the
 * current house. A bind-house request goes through ProductMediator, and its reply arrives in
 * handleMessage. The reply fills houseManagerList and the parallel display list listHouse.
 * Depending on isLogin, the reply either applies the first house to the shared manager or opens a
 * FilterWindow picker, whose click handler applies the chosen row. EventBus subscriptions exist
 * between onCreateView and onDestroyView: login and logout events update the avatar and title, and
 * a publish event moves to the zhuang tab.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.dailynews.view.ChoosePicDlg;
import cn.com.dalbeno.smartcloud.commons.entity.CarnumEvent;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.PublishNewsEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespBindHouse;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.SelectCityActivity;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;
import cn.com.dalbeno.smartcloud.commons.widget.FilterWindow;
import cn.com.dalbeno.smartcloud.commons.widget.OnFilterWindowClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DailyNewsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Argument key read in init to choose the first page shown; when it is missing, the recommend
     * page is used.
     */
    public static final String KEY_DISPLAY_PAGE = "display_page";

    public static final int DISPLAY_PAGE_RECOMMEND = 0;

    public static final int DISPLAY_PAGE_ZHUANG = 1;

    private ImageView mPublishBtn;
    private ImageView mSearchBtn;
    private RadioGroup mTabGroup;
    private LinearLayout mNormalSearchLayout;
    private  RespUserLogin  userInfo;
    /**
     * Labels shown in the house picker. Index i matches houseManagerList index i, with one extra
     * trailing entry when the user is logged in and has houses.
     */
    private  List<String> listHouse =new ArrayList<>();
    private FilterWindow filterWindow;
    private List<HouseManageEntity> houseManagerList =new ArrayList<>();
    private ProductMediator mProductMediator;

    // 切换的fragment
    private FragmentManager mFragmentManager;
    /**
     * Both child pages are created anew in each onCreateView and reused by every later tab switch.
     */
    private RecommendFragment mRecommendFrag;
    private ZhuangFragment mZhuangFrag;
    private RelativeLayout   relaTop;
    private CircleImageView  avatarView;
    //头部样式
    private TextView  txtTitle;
    private static final  int  OK_GETHOUSE = 105;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_daily_news;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading view is hidden for every message, including ones that fall through the
        // switch.
        hideActivityLoadingView();
        switch (msg.what) {
            case ProductMediator.MSG_GET_BIND_HOUSE:
                if (msg.obj instanceof RespBindHouse) {
                    RespBindHouse result = (RespBindHouse) msg.obj;
                    // The list is replaced rather than appended, so repeated requests never
                    // duplicate houses.
                    houseManagerList.clear();
                    houseManagerList.addAll(result.data);
                    getHouse();
                    // isLogin is true after a login event and false after a title tap. It decides
                    // whether the reply silently selects the first house or opens the picker for
                    // the user.
                    if(isLogin){
                        if (result.data.size() ==0){
                            txtTitle.setText(manager.getComNmae());
                        }else{
                            HouseManageEntity entity =  result.data.get(0);
                            txtTitle.setText(entity.getComname());
                            // For status "3" the address is wrapped in the txt_title_no_exam
                            // format string; any other status stores the bare community name plus
                            // address.
                            if (entity.status.equals("3")) {
                                manager.setComAddress(String.format(getString(R.string.txt_title_no_exam),
                                        entity.getComname() + getAddress(0)));
                            } else {
                                manager.setComAddress(entity.getComname() + getAddress(0));
                            }
                            // houseManagerList was just filled from result.data, so index 0 is the
                            // same house as entity.
                            manager.setComid(houseManagerList.get(0).getComid());
                            manager.setStatus(entity.getStatus());
                            manager.setHouseId(entity.getHouseId());
                            manager.setAddress(entity.getHouseaddr());
                            manager.setComNmae(entity.getComname());
                            manager.setOpenwyb(entity.getOpenwyb());
                            // Tells other subscribers that the manager now holds a different
                            // house.
                            EventBus.getDefault().post(new ChangeHouseEvent());
                        }
                       }else{
                        // The picker is rebuilt on every reply from the freshly built listHouse,
                        // and selectHouseProperty must run after this assignment because its
                        // listener reads filterWindow.
                        filterWindow = new FilterWindow(context, listHouse);
                        filterWindow.show(relaTop);
                        selectHouseProperty();
                    }
                }


                break;


        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DailyNews", "...onCreateView..." + savedInstanceState);
        // Child fragments live in this fragment's own manager. They must exist before
        // super.onCreateView, because init loads one of them.
        mFragmentManager = getChildFragmentManager();
        mRecommendFrag = new RecommendFragment();
        mZhuangFrag = new ZhuangFragment();

        View convertView = super.onCreateView(inflater, container, savedInstanceState);
        // Registration happens before init and is undone in onDestroyView, so the onEvent handlers
        // only run while the view exists.
        registEventBus();
        init(convertView);
        return convertView;
    }

    private void init(View v) {
        avatarView = (CircleImageView)  v.findViewById(R.id.nav_avatar);
        mNormalSearchLayout = (LinearLayout) v.findViewById(R.id.normal_search_layout);
        mNormalSearchLayout.setOnClickListener(this);
        txtTitle  =(TextView)  v.findViewById(R.id.nav_title);
        txtTitle.setOnClickListener(this);
        relaTop =(RelativeLayout) v.findViewById(R.id.lay_nav);
        mSearchBtn = (ImageView) v.findViewById(R.id.btn_search);
        mSearchBtn.setOnClickListener(this);
        mTabGroup = (RadioGroup) v.findViewById(R.id.rg_daily_news);
        mTabGroup.setOnCheckedChangeListener(this);
        mPublishBtn = (ImageView) v.findViewById(R.id.btn_publish);
        mPublishBtn.setOnClickListener(this);
        userInfo  = manager.getUserInfo();
        ImageLoader.getInstance().displayImage(userInfo != null ? userInfo.head : null, avatarView,
                ImageLoaderUtil.avatarOptions);
        // 加载fragment

        Bundle args = getArguments();
        if (args != null) {
            int displayPage = args.getInt(KEY_DISPLAY_PAGE, DISPLAY_PAGE_RECOMMEND);
            // Any stored value other than DISPLAY_PAGE_RECOMMEND shows the zhuang page. The zhuang
            // button is then checked only for DISPLAY_PAGE_ZHUANG, keeping the tab in step with
            // the page.
            loadFragment(displayPage == DISPLAY_PAGE_RECOMMEND ? mRecommendFrag : mZhuangFrag);
            ((RadioButton) mTabGroup.findViewById(R.id.rb_zhuang)).setChecked(displayPage == DISPLAY_PAGE_ZHUANG);
        } else {
            loadFragment(mRecommendFrag);
        }
        setTitle();
        setMKControl();
    }

    public void onEvent(RespUserLogin event) {
        // Login events are acted on only when MainConfig.isMiaoKong is true, the same
        // configuration that makes the avatar visible.
        if (event != null && MainConfig.isMiaoKong(getActivity())) {
            ImageLoader.getInstance().displayImage(event.head, avatarView);
            getBindHouse();
            // Marks this request as login-driven, so handleMessage applies the first house instead
            // of showing the picker.
            isLogin = true;
        }
    }

    //根据登陆状态获取绑定的房产
    private void getBindHouse() {
        // Without a connection only a toast is shown; no request is sent, so handleMessage is not
        // reached.
        if (NetSetting.isConn(getActivity())) {
            showActivityLoadingView();
            if (mProductMediator == null) {
                mProductMediator = new ProductMediator(getActivity(), mUIHandler);
            }
            mProductMediator.getBindHouse("", manager.getUserId(), "1", "-1",getString(R.string.app_code));
        } else {
            showToast(getString(R.string.check_net_setting));
        }
    }


    public void onEvent(LogoutEvent event) {
        if (event != null && event.isLogout) {
            ImageLoader.getInstance().displayImage(null, avatarView, ImageLoaderUtil.avatarOptions);
            txtTitle.setText(manager.getComNmae());
        }
    }
    //根据配置控制控件显示
    private void setMKControl(){
        // The search bar is the opposite of the other three views: with isMiaoKong true it hides,
        // and the search button, title and avatar show.
        mNormalSearchLayout.setVisibility(MainConfig.isMiaoKong(getActivity()) ?  View.GONE : View.VISIBLE);
        mSearchBtn.setVisibility(MainConfig.isMiaoKong(getActivity()) ? View.VISIBLE : View.GONE);
        txtTitle.setVisibility(MainConfig.isMiaoKong(getActivity()) ? View.VISIBLE : View.GONE);
        avatarView.setVisibility(MainConfig.isMiaoKong(getActivity()) ? View.VISIBLE : View.GONE);

    }
    //设置头部样式
    private void setTitle(){
        Constants.getWindowSize(context);
        Drawable leftDrawable = getResources().getDrawable(R.drawable.coner_down_home);
        // setCompoundDrawables draws with the bounds already set on the drawable, so the bounds
        // are set to its minimum size first. The drawable is placed to the right of the title
        // text.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        txtTitle.setCompoundDrawablePadding(10);
        txtTitle.setCompoundDrawables(null, null, leftDrawable, null);
        txtTitle.setText(manager.getComNmae());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton tab = (RadioButton) group.findViewById(checkedId);
        // The checked state is tested before loading, so only the button that became checked leads
        // to a page load.
        if (tab.isChecked()) {
            if (checkedId == R.id.rb_recommend) {
                loadFragment(mRecommendFrag);
            } else if (checkedId == R.id.rb_zhuang) {
                loadFragment(mZhuangFrag);
            }
        }
    }

    private void loadFragment(BaseFragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // An already-added page is only asked to be shown; an unadded one replaces the
            // container contents and is committed even if state was saved.
            if (fragment.isAdded()) {// 判断fragment是否已经加载
                transaction.show(fragment);
            } else {
                transaction.replace(R.id.daily_news_content, fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_publish) {
            if (!manager.isLogin()) {
                startActivity(LoginActivity.newIntent(getActivity()));
                showToast(R.string.no_login_tip);
            } else {
                showChoosePicDlg();
            }
        } else if (v.getId() == R.id.btn_search || v.getId() == R.id.normal_search_layout) {
            // The search screen opens on the same tab as this page. Any checked id other than
            // rb_recommend is sent as TYPE_ZHUANG.
            Intent intent = new Intent(getActivity(), DailyNewsSearchActivity.class);
            int selectId = mTabGroup.getCheckedRadioButtonId();
            if (selectId == R.id.rb_recommend) {
                intent.putExtra(DailyNewsSearchActivity.EXTRA_TYPE, DailyNewsSearchActivity.TYPE_RECOMMEND);
            } else {
                intent.putExtra(DailyNewsSearchActivity.EXTRA_TYPE, DailyNewsSearchActivity.TYPE_ZHUANG);
            }
            startActivity(intent);
        }
        else if(v.getId() == R.id.nav_title){
           // A title tap clears isLogin, so the bind-house reply opens the picker instead of
           // switching house silently.
           isLogin=false;
            // An empty user id skips the network and goes straight to getHouse, whose logged-out
            // branch shows a picker holding only the browse entry.
            if(!manager.getUserId().equals("")){
                if (NetSetting.isConn(getActivity())) {
                    showActivityLoadingView();
                }
                getBindHouse();
            }else{
                getHouse();
            }
        }


    }
    /**
     * Set by the login event, cleared by a title tap, and read by handleMessage and getHouse.
     */
    private  boolean isLogin;
    /**
     * 构建房产列表
     */
    private void getHouse() {
        // Called from handleMessage after houseManagerList is refreshed, and directly on a title
        // tap with no user id.
        listHouse.clear();
        if(manager.isLogin() || isLogin){
            if (houseManagerList.size() == 0) {
                listHouse.add("浏览新小区");
            } else {
                // The loop runs one step past the last house, and that extra step appends the
                // browse entry. With 2 houses, i = 0 and 1 add house labels and i = 2 adds
                // "浏览新小区".
                for (int i=0;i<= houseManagerList.size();i++) {
                    if(i<houseManagerList.size()){
                        if (houseManagerList.get(i).getStatus().equals("3")) {
                            listHouse.add(houseManagerList.get(i).getComname() + getAddress(i) + "(待审核)");
                        } else {
                            listHouse.add(houseManagerList.get(i).getComname() + getAddress(i));
                        }
                    }else{
                        listHouse.add("浏览新小区");
                    }
                }
            }
        }else{
            // When logged out the list is just the browse entry, and the picker is shown right
            // here rather than from handleMessage.
            listHouse.add("浏览新小区");
            filterWindow = new FilterWindow(context, listHouse);
            filterWindow.show(relaTop);
            selectHouseProperty();
        }

    }
    /**
     * 处理房产选择
     */
    private void selectHouseProperty() {
        filterWindow.setListener(new OnFilterWindowClickListener() {
            @Override
            public void onWindowItemClick(View view, int position) {
                // The window is dismissed before any branch runs, so every choice closes it.
                filterWindow.dismiss();

                if (manager.isLogin()) {
                    if (houseManagerList.size() != 0) {
                        // position equals houseManagerList.size() only for the trailing browse
                        // entry. With 2 houses, position 2 opens SelectCityActivity and positions
                        // 0 and 1 select a house.
                        if (position == houseManagerList
                                .size()) {
                            Constants.LIULAN = "lifebuy";
                            Intent intent = new Intent(context, SelectCityActivity.class);
                            startActivity(intent);
                        } else {
                            // Copies every field of the chosen house into the shared manager, then
                            // updates the title. The manager is updated before the events are
                            // posted, so subscribers read the new house.
                            manager.setComid(houseManagerList
                                    .get(position).getComid());
                            if (houseManagerList.get(position)
                                    .getStatus().equals("3")) {
                                manager.setComAddress(houseManagerList
                                        .get(position).getComname()
                                        + getAddress(position)
                                        + "(待审核)");
                            } else {
                                manager.setComAddress(houseManagerList
                                        .get(position).getComname()
                                        + getAddress(position));
                            }

                            manager.setStatus(houseManagerList
                                    .get(position).getStatus());
                            manager.setComNmae(houseManagerList
                                    .get(position).getComname());
                            manager.setHouseId(houseManagerList.get(position)
                                    .getHouseId());
                            manager.setAddress(houseManagerList.get(position).getHouseaddr());
                            manager.setOpenwyb(houseManagerList
                                    .get(position).getOpenwyb());
                            txtTitle.setText(houseManagerList
                                    .get(position).getComname());
                            // Static flag set alongside the house-change and car-number events
                            // after a manual selection.
                            Constants.GETHOUSE="gethouse";
                            EventBus.getDefault().post(new ChangeHouseEvent());
                            EventBus.getDefault().post(new CarnumEvent());

                        }

                    } else {
                        Constants.LIULAN = "lifebuy";
                        Intent intent = new Intent(context, SelectCityActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Constants.LIULAN = "lifebuy";
                    Intent intent = new Intent(context, SelectCityActivity.class);
                    startActivity(intent);
                }

            }

        });
    }
    public String getAddress(int position) {
        // Converts a dash-separated address: the first dash becomes 号楼, the second becomes 单元, and
        // 号房 is appended. For example, "5-2-301" becomes "5号楼2单元301号房". An address with fewer
        // dashes keeps the unreplaced part as it is.
        String comAddres = houseManagerList.get(position).getHouseaddr();
        comAddres = comAddres.replaceFirst("-", "号楼");
        comAddres = comAddres.replaceFirst("-", "单元");
        comAddres = comAddres + "号房";
        return comAddres;
    }

    /**
     * 获取要上传的照片
     */
    private void showChoosePicDlg() {
        // Whatever action the dialog reports is passed to PublishActivity unchanged as the
        // "choose_pic_action" extra.
        ChoosePicDlg dlg = new ChoosePicDlg(getActivity(), new ChoosePicDlg.ChoosePicListener() {

            @Override
            public void choosePicAction(int action) {
                Intent intent = new Intent(getActivity(), PublishActivity.class);
                intent.putExtra("choose_pic_action", action);
                startActivity(intent);
            }
        });
        dlg.show();
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // The width is widened after show, making the dialog window as wide as the default
        // display.
        lp.width = display.getWidth();
        dlg.getWindow().setAttributes(lp);
    }

    /**
     * 监听发布事件 发布成功后选中庄信息
     * 
     * @param event
     */
    public void onEvent(PublishNewsEvent event) {
        if (event != null) {
            int selectId = mTabGroup.getCheckedRadioButtonId();
            // Checking the zhuang button fires onCheckedChanged, which loads the zhuang page; if
            // it is already checked, nothing is done.
            if (selectId != R.id.rb_zhuang) {
                ((RadioButton) mTabGroup.findViewById(R.id.rb_zhuang)).setChecked(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregistEventBus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child-manager field, so a later attach builds
            // a fresh child manager. If the field is absent or not writable, a RuntimeException is
            // thrown.
            Field childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManagerField.setAccessible(true);
            childFragmentManagerField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for the string day_know; it starts here and ends in onPause.
        MobclickAgent.onPageStart(getString(R.string.day_know));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.day_know));
    }
}
