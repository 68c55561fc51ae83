/*
 * Shows the hottest posts in one child list fragment, with a RadioGroup above it that filters by
 * time range. init runs on each onCreateView: it creates a CommunityForumListFragment with flag
 * "hot", places it in forum_list_content and listens to the group. Each checked change maps the
 * button to a day count and has that list reload with it.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 论坛：社区论坛 ---- 最热
 */

public class CommunityForumHotFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private View contentView;
    private RadioGroup mRadioGroup;
    private FragmentManager mFragmentManager;
    private CommunityForumListFragment mListFragment; // 最热 只需要listview

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_community_forum_hot;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        init();
        return contentView;
    }

    private void init() {
        mRadioGroup = (RadioGroup) contentView.findViewById(R.id.rg_hot_title); // 时间范围的筛选
        mRadioGroup.setOnCheckedChangeListener(this);
        mFragmentManager = getChildFragmentManager();
        // A new list fragment is built on every init, and mListFragment always points to the
        // latest one, which is the one onCheckedChanged updates.
        mListFragment = new CommunityForumListFragment(); // 最热 只需要listview
        Bundle bundle = new Bundle();
        bundle.putString(CommunityForumListFragment.KEY_TYPE, CommunityForumListFragment.TYPE_DISPLAY); // type =
                                                                                                        // 显示
        bundle.putString(CommunityForumListFragment.KEY_FLAG, "hot");
        // The list starts with interval "1", the same value onCheckedChanged gives for rb_day_1.
        bundle.putString(CommunityForumListFragment.KEY_TIMEINTERVAL, "1");
        mListFragment.setArguments(bundle);
        loadFragment(mListFragment);
    }

    /* 加载最热下的ListFragment */
    private void loadFragment(BaseFragment fragment) {
        loadFragment(mFragmentManager, R.id.forum_list_content, fragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("社区论坛-最热");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("社区论坛-最热");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the 1, 3 and 7 day buttons falls through to "30". For example,
        // checking rb_day_7 sends "7", and the list reloads from page 1 with it.
        String timeInterval;
        if (checkedId == R.id.rb_day_1) {
            timeInterval = "1";
        } else if (checkedId == R.id.rb_day_3) {
            timeInterval = "3";
        } else if (checkedId == R.id.rb_day_7) {
            timeInterval = "7";
        } else {
            timeInterval = "30";
        }
        mListFragment.changeTimeinterval(timeInterval);
    }
}
