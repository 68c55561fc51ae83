/*
 * Supplies the forum ViewPager with fragments from a caller-owned list, and tells a
 * ForumPagerListener each time a page update pass ends. The list is held by reference, not copied,
 * and getCount and getItem read it on every call.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.com.dalbeno.smartcloud.commons.module.forum.listener.ForumPagerListener;

import java.util.List;

/**
 * 论坛 ViewPager 的页面 Adapter：每页一个 fragment，页面更新结束后通知 listener。
 */
public class CommunityForumPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private ForumPagerListener mListener;

    public CommunityForumPagerAdapter(FragmentManager fm, List<Fragment> fragments, ForumPagerListener listener) {
        super(fm);
        mFragments = fragments;
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing on
        // size().
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The listener is told only after the base class has committed the fragment transaction
        // for this update pass.
        super.finishUpdate(container);
        if (mListener != null) {
            mListener.finishUpdate();
        }
    }
}
