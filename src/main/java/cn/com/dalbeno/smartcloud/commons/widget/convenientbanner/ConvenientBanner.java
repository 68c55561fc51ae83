/*
 * Stacks a ViewPager under a row of dot images at the bottom centre. setPages stores the data and
 * creator and installs an adapter that asks the creator for a new Holder per page.
 * setPageIndicator supplies the two dot images, and the dots are rebuilt after either call. Page
 * selection repaints the dots, and startTurning posts a task that advances one page per interval,
 * wrapping to the first.
 */
package cn.com.dalbeno.smartcloud.commons.widget.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages made by a Holder, with dot indicators and timed turning.
 */
public class ConvenientBanner<T> extends FrameLayout {

    public enum Transformer {
        DefaultTransformer
    }

    private final BannerPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * setPages replaces this reference rather than copying the list. The adapter, the dots and the
     * turning task all read it directly.
     */
    private List<T> mDatas = new ArrayList<T>();
    private CBViewHolderCreator mCreator;
    /**
     * Index 0 is the unselected dot image and index 1 the selected one. With fewer than two
     * entries no dots are built.
     */
    private int[] mIndicatorRes;
    private final List<ImageView> mDots = new ArrayList<ImageView>();
    private OnViewPagerItemClickListener mItemClickListener;
    private long mTurningTime;
    /**
     * Lets the task stop rescheduling itself once turning is switched off.
     */
    private boolean mTurning;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            if (mTurning && mDatas.size() > 1) {
                // Wraps around, e.g. with 3 pages it goes from index 2 to (2 + 1) % 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size(), true);
                postDelayed(this, mTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new BannerPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mIndicator.setPadding(pad, pad, pad, pad);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Keeps the selected dot in step with both manual swipes and timed turns.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mCreator = holderCreator;
        mDatas = datas != null ? datas : new ArrayList<T>();
        // A fresh adapter makes the pager drop its old pages and build them again from the new
        // list and creator.
        mViewPager.setAdapter(new BannerAdapter());
        buildDots();
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        mIndicatorRes = pageIndicatorId;
        // Works before or after setPages, because the dots are rebuilt from whatever data is set
        // at that moment.
        buildDots();
        return this;
    }

    public ConvenientBanner setPageTransformer(Transformer transformer) {
        return this;
    }

    public ConvenientBanner setOnViewPagerItemClickListener(OnViewPagerItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        mIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setManualPageable(boolean manualPageable) {
        mViewPager.mManualPageable = manualPageable;
    }

    public ConvenientBanner startTurning(long turningTime) {
        // Removes any earlier schedule so that two chains of the task never run at once.
        stopTurning();
        mTurningTime = turningTime;
        mTurning = true;
        postDelayed(mTurnTask, turningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }

    private void buildDots() {
        mIndicator.removeAllViews();
        mDots.clear();
        if (mIndicatorRes == null || mIndicatorRes.length < 2) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(4, 0, 4, 0);
            mIndicator.addView(dot);
            mDots.add(dot);
        }
        // Marks the pager's current page right away instead of waiting for a page change.
        updateDots(mViewPager.getCurrentItem());
    }

    private void updateDots(int selected) {
        for (int i = 0; i < mDots.size(); i++) {
            // mDots is filled only when mIndicatorRes has at least two entries, so both indices
            // are in range. When mDots is empty the loop does nothing.
            mDots.get(i).setImageResource(mIndicatorRes[i == selected ? 1 : 0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets its own Holder from the creator. The cast relies on the creator
            // returning Holder instances for T.
            Holder<T> holder = (Holder<T>) mCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, mDatas.get(position));
            // position is captured per page, so the listener receives the data index. The listener
            // field is read at click time, so it can be set after the pages exist.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onViewPageItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused. A page that returns later gets a new Holder and view.
            container.removeView((View) object);
        }
    }

    private static class BannerPager extends ViewPager {
        /**
         * When false, both touch handlers return false, so swipes neither move the pager nor steal
         * touches from the pages. Timed turning still works because it uses setCurrentItem.
         */
        boolean mManualPageable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mManualPageable && super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mManualPageable && super.onInterceptTouchEvent(ev);
        }
    }
}
