/*
 * Rebuilds the tab bar and its child fragments from the HomeTabDao table. showTabs runs once with
 * the stored tabs when the view is created, and again each time an MSG_HOME_BTN reply arrives. The
 * tabs list, the pages array and the current index are kept in step, with each page created lazily
 * by selectTab and tagged by pageName. The event-bus registration made in onCreateView is released
 * in onDestroyView, and NoOrderEvent switches to the life-buy tab.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.dao.HomeTabDao;
import cn.com.dalbeno.smartcloud.commons.entity.HomeTab;
import cn.com.dalbeno.smartcloud.commons.entity.NoOrderEvent;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.module.forum.CommunityForumFragment;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.PersonnalTailorNewFragment;
import cn.com.dalbeno.smartcloud.commons.module.mine.MineFragment;
import cn.com.dalbeno.smartcloud.commons.module.property.CommunityServiceFragment;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewShareFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main page: a bottom tab bar with the tabs the server lists for the stored community
 * (PropertyMediator.getHomeBtns, kept by HomeTabDao) and the page of the selected tab. A web tab
 * (style "1") shows its URL (styleAdd); a native tab (style "2") shows life-buy ("1"), community
 * ("2"), forum ("3") or mine ("4"). The host's extra "show_page" names the tab page to open first,
 * else the tab the server marks as shown, else the first.
 */
public class MainFragment extends BaseFragment {

    private LinearLayout tabBar;
    /**
     * pages[i] is the fragment for tabs.get(i), or null until that tab is first selected. current
     * is -1 while no tab is shown.
     */
    private List<HomeTab> tabs = new ArrayList<HomeTab>();
    private Fragment[] pages = new Fragment[0];
    private int current = -1;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_main;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tabBar = (LinearLayout) view.findViewById(R.id.main_tab_bar);
        registEventBus();
        showTabs();
        new PropertyMediator(context, mUIHandler).getHomeBtns();
        return view;
    }

    /**
     * The tab list has been stored anew (also when MainActivity refetches it after a change of
     * community).
     */
    @Override
    public void handleMessage(Message msg) {
        // isAdded skips a reply that arrives after the fragment is detached, so showTabs does not
        // touch the child fragment manager then.
        if (msg.what == PropertyMediator.MSG_HOME_BTN && isAdded()) {
            showTabs();
        }
    }

    private void showTabs() {
        // The page name of the tab shown now is kept so that, after a reload, the same page is
        // selected again if the new list still has it.
        String wanted = current >= 0 && current < tabs.size() ? pageName(tabs.get(current)) : null;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Old pages are removed and the array is rebuilt, so a reload recreates every page rather
        // than reusing one from the previous list.
        for (Fragment page : pages) {
            if (page != null) {
                ft.remove(page);
            }
        }
        ft.commitAllowingStateLoss();
        tabs = new HomeTabDao().selectAllHomeTab();
        pages = new Fragment[tabs.size()];
        current = -1;
        tabBar.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < tabs.size(); i++) {
            View item = inflater.inflate(R.layout.item_main_tab, tabBar, false);
            ((TextView) item.findViewById(R.id.txt_tab)).setText(tabs.get(i).name);
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabBar.addView(item);
        }
        // The host Intent's show_page extra is read only on the first build, when no tab was shown
        // yet.
        if (wanted == null && context.getIntent() != null) {
            wanted = context.getIntent().getStringExtra("show_page");
        }
        int first = 0;
        // Looping downward makes the lowest-index checked tab win. For example, with tabs A, B
        // (checked) and C (checked), first becomes 1. With none checked, it stays 0.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            if (tabs.get(i).isChecked()) {
                first = i;
            }
        }
        // A tab whose page name equals wanted overrides that choice. If several match, the last
        // one wins.
        for (int i = 0; i < tabs.size(); i++) {
            if (wanted != null && wanted.equals(pageName(tabs.get(i)))) {
                first = i;
            }
        }
        // An empty table leaves the bar empty and selects nothing, since selectTab would otherwise
        // index an empty array.
        if (!tabs.isEmpty()) {
            selectTab(first);
        }
    }

    /** Shows the page of tab index, creating it the first time, and marks the tab. */
    public void selectTab(int index) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only the previously shown page is hidden. Pages stay attached, so their state survives
        // switching tabs.
        if (current >= 0 && pages[current] != null) {
            ft.hide(pages[current]);
        }
        if (pages[index] == null) {
            pages[index] = createPage(tabs.get(index));
            // The tag is the page name, the same text used to find the tab again after a reload.
            ft.add(R.id.main_tab_content, pages[index], pageName(tabs.get(index)));
        } else {
            ft.show(pages[index]);
        }
        ft.commitAllowingStateLoss();
        current = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            HomeTab tab = tabs.get(i);
            View item = tabBar.getChildAt(i);
            boolean selected = i == index;
            item.setSelected(selected);
            ImageView img = (ImageView) item.findViewById(R.id.img_tab);
            // A selected tab uses its selected bitmap when it has one, otherwise the normal one. A
            // tab with neither bitmap keeps whatever image the view already shows.
            if (selected && tab.imgShowBmp != null) {
                img.setImageDrawable(new BitmapDrawable(getResources(), tab.imgShowBmp));
            } else if (tab.imgBmp != null) {
                img.setImageDrawable(new BitmapDrawable(getResources(), tab.imgBmp));
            }
        }
    }

    /**
     * A web tab becomes a share page for its styleAdd URL, carrying the tab's name, share image
     * and share text. Any native value other than BUY, COMMUNITY and FORUM falls back to the mine
     * page.
     */
    private Fragment createPage(HomeTab tab) {
        if (tab.isShowWeb()) {
            ShareObj shareObj = new ShareObj();
            shareObj.url = tab.styleAdd;
            shareObj.title = tab.name;
            shareObj.imageurl = tab.shareimg;
            shareObj.content = tab.share;
            return WebViewShareFragment.newInstance(shareObj);
        } else if (HomeTab.BUY.equals(tab.styleAdd)) {
            return new PersonnalTailorNewFragment();
        } else if (HomeTab.COMMUNITY.equals(tab.styleAdd)) {
            return new CommunityServiceFragment();
        } else if (HomeTab.FORUM.equals(tab.styleAdd)) {
            return new CommunityForumFragment();
        } else {
            return new MineFragment();
        }
    }

    /** The simple class name of a tab's page, as other screens name it in "show_page". */
    private static String pageName(HomeTab tab) {
        if (tab.isShowWeb()) {
            // Web tabs append their URL, so two web tabs get different names and tags.
            return WebViewShareFragment.class.getSimpleName() + tab.styleAdd;
        } else if (HomeTab.BUY.equals(tab.styleAdd)) {
            return PersonnalTailorNewFragment.class.getSimpleName();
        } else if (HomeTab.COMMUNITY.equals(tab.styleAdd)) {
            return CommunityServiceFragment.class.getSimpleName();
        } else if (HomeTab.FORUM.equals(tab.styleAdd)) {
            return CommunityForumFragment.class.getSimpleName();
        }
        return MineFragment.class.getSimpleName();
    }

    /** "Go shopping" from an empty list elsewhere: show the life-buy tab. */
    public void onEvent(NoOrderEvent event) {
        // Every BUY tab is selected in turn, so if there are several, the last one ends up shown.
        for (int i = 0; i < tabs.size(); i++) {
            if (!tabs.get(i).isShowWeb() && HomeTab.BUY.equals(tabs.get(i).styleAdd)) {
                selectTab(i);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView.
        unregistEventBus();
        super.onDestroyView();
    }
}
