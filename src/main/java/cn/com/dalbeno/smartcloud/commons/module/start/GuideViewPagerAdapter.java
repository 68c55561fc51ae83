/*
 * Supplies the guide pages as ready-made views. instantiateItem adds the view for a position to
 * the pager and returns the view itself as the key. isViewFromObject compares that key by
 * identity, and destroyItem removes the view again. Only the last page gets a click listener,
 * which calls goOn().
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import java.util.List;

/**
 * Pages of the first-start guide. Tapping the last page stores the guide version and goes on to
 * the community picker (no community stored yet) or the main page.
 */
public class GuideViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private Activity activity;

    public GuideViewPagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view, 0);
        // The listener is set again each time the last page is re-created, which simply replaces
        // the earlier one.
        if (position == views.size() - 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goOn();
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void goOn() {
        PreferencesManager manager = MainApplication.getPreferenceManager();
        // The guide version is stored before leaving, so it is recorded whichever screen follows.
        // An empty community name sends the user to the picker.
        manager.setGuideVersion(Constants.GUIDE_VERSION);
        if (manager.getComNmae().equals("")) {
            activity.startActivity(StartSelectRecidentActivity.newIntent(activity));
        } else {
            activity.startActivity(MainActivity.newIntent(activity));
        }
        // The guide activity finishes, so Back does not return to it.
        activity.finish();
    }
}
