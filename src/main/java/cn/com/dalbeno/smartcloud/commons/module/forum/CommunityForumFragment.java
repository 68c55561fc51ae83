/*
 * Hosts the forum's three tabs (newest, hottest, sections) in a ViewPager kept in step with a
 * RadioGroup in both directions. Tapping a radio button moves the pager, and the adapter's
 * finishUpdate callback checks the button of the page the pager settled on. init runs on every
 * onCreateView: it registers for event-bus login and logout events that swap the avatar, wires the
 * buttons and builds a fresh page list and adapter. The "mine" and publish buttons send logged-out
 * users to the login screen first. Page views are reported to MobclickAgent between onResume and
 * onPause.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.forum.adapter.CommunityForumPagerAdapter;
import cn.com.dalbeno.smartcloud.commons.module.forum.listener.ForumPagerListener;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛：社区论坛 --- 最新， 最热， 版块
 */

public class CommunityForumFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Radio ids in page order: index i is the button for pager page i. Both onClick and
     * finishUpdate rely on this, so the order must match fragmentList.
     */
    private int[] mRadioBtnIds = new int[] { R.id.rb_new, R.id.rb_hot, R.id.rb_section };
    private View contentView;
    private ImageView releaseImg;
    private FragmentManager mFragmentManager;
    private RadioGroup mRadioGroup;
    private RadioButton mRbNew;
    private RadioButton mRbHot;
    private RadioButton mRbSection;
    private ViewPager mViewPager;
    /**
     * Last page index handled by finishUpdate. Because -1 matches no page, the first callback
     * always syncs the radio group and the publish button.
     */
    private int mCurrentPos = -1;
    private List<Fragment> fragmentList;
    private TextView mMineTxt;

    private CommunityForumListFragment newFragment;
    private CommunityForumHotFragment hotFragment;
    private CommunityForumSectionFragment sectionFragment;
    private CommunityForumPagerAdapter viewPagerAdapter;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_community_forum;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, but init still runs on every call. Listeners,
        // child fragments and the adapter are rebuilt each time, and registEventBus is called
        // again.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        init();
        return contentView;
    }

    private void init() {
        registEventBus();
        RespUserLogin userInfo = manager.getUserInfo(); // 论坛头像
        // When getUserInfo returns null, the avatar is requested with a null address and the
        // avatarOptions display options.
        ImageLoader.getInstance().displayImage(userInfo != null ? userInfo.head : null, avatarView, ImageLoaderUtil.avatarOptions);
        releaseImg = (ImageView) contentView.findViewById(R.id.btn_to_release); // 发布按钮
        releaseImg.setOnClickListener(this);
        mRadioGroup = (RadioGroup) contentView.findViewById(R.id.rg_forum_types); // 标签页，最新，最热，版块
        mRbNew = (RadioButton) contentView.findViewById(mRadioBtnIds[0]);
        mRbHot = (RadioButton) contentView.findViewById(mRadioBtnIds[1]);
        mRbSection = (RadioButton) contentView.findViewById(mRadioBtnIds[2]);
        mRbNew.setOnClickListener(this);
        mRbHot.setOnClickListener(this);
        mRbSection.setOnClickListener(this);
        mViewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        mMineTxt = (TextView) contentView.findViewById(R.id.btn_mine); // 我的，跳转到我的主题帖子
        mMineTxt.setOnClickListener(this);
        mFragmentManager = getChildFragmentManager();
        initViewPagerList();
    }

    /* 登录事件 */
    public void onEvent(RespUserLogin event) {
        // Reached through the event bus registered in init. After a login the avatar is reloaded
        // from the event's head address, here without the avatarOptions used in init and on
        // logout.
        Log.i("Forum", "RespUserLogin:" + event);
        if (event != null) {
            Log.i("Forum", "RespUserLogin...............");
            ImageLoader.getInstance().displayImage(event.head, avatarView); // 头像
        }
    }

    /* 登出事件 */
    public void onEvent(LogoutEvent event) {
        // Only an event with isLogout set clears the avatar, by requesting a null image with
        // avatarOptions.
        if (event != null && event.isLogout) {
            ImageLoader.getInstance().displayImage(null, avatarView, ImageLoaderUtil.avatarOptions); // 头像
        }
    }

    /* 初始化 ViewPager布局 */
    private void initViewPagerList() {
        fragmentList = new ArrayList<>();
        newFragment = new CommunityForumListFragment(); // 最新 fragment
        // 向其传递参数，通过值 type 给adapter设置 isSearch
        Bundle bundle = new Bundle();
        bundle.putString(CommunityForumListFragment.KEY_TYPE, CommunityForumListFragment.TYPE_DISPLAY); // type =
                                                                                                        // 显示
        bundle.putString(CommunityForumListFragment.KEY_FLAG, "new");
        newFragment.setArguments(bundle);
        hotFragment = new CommunityForumHotFragment();
        hotFragment.setArguments(bundle);
        sectionFragment = new CommunityForumSectionFragment();
        sectionFragment.setArguments(bundle);
        fragmentList.add(newFragment); // 最新
        fragmentList.add(hotFragment); // 最热
        fragmentList.add(sectionFragment); // 版块
        viewPagerAdapter = new CommunityForumPagerAdapter(mFragmentManager, fragmentList, new ForumPagerListener() {

            @Override
            public void finishUpdate() {
                // Called when the adapter finishes an update, and acts only if the current item
                // changed. For example, swiping from page 0 to page 2 sets mCurrentPos to 2,
                // checks rb_section and hides the publish button.
                int pos = mViewPager.getCurrentItem();
                if (mCurrentPos != pos) {
                    mCurrentPos = pos;
                    mRadioGroup.check(mRadioBtnIds[pos]);
                    releaseImg.setVisibility(pos == 2 ? View.GONE : View.VISIBLE);
                }
            }
        });
        mViewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the mine and publish buttons need a login: logged-out users get the no_login_tip
        // toast and the login screen instead.
        if (id == mMineTxt.getId()) { // 我的按钮，跳转至我的主题帖子列表
            if (!manager.isLogin()) {
                showToast(R.string.no_login_tip);
                startActivity(LoginActivity.newIntent(context));
            } else {
                startActivity(MyForumActivity.newIntent(context));
            }
        } else if (id == releaseImg.getId()) { // 发布按钮，跳转到发布页面
            if (!manager.isLogin()) {
                showToast(R.string.no_login_tip);
                startActivity(LoginActivity.newIntent(context));
            } else {
                startActivity(ForumPublishActivity.newIntent(context));
            }
        } else if (id == mRadioBtnIds[0]) {
            // Radio taps set the publish button directly and scroll with animation. finishUpdate
            // later sees the new item and repeats the same visibility rule.
            releaseImg.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem(0, true);
        } else if (id == mRadioBtnIds[1]) {
            releaseImg.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem(1, true);
        } else if (id == mRadioBtnIds[2]) {
            releaseImg.setVisibility(View.GONE);
            mViewPager.setCurrentItem(2, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registEventBus in init, so event handlers stop once the view is gone.
        unregistEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("社区论坛");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("社区论坛");
    }
}
