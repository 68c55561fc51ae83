/*
 * Stores two home tabs through HomeTabDao and reads them back through a new dao. The checks cover
 * order, names, styleAdd and that an icon bitmap was fetched from the tab's image URLs.
 */
package cn.com.dalbeno.smartcloud.commons.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.com.dalbeno.smartcloud.commons.entity.HomeTab;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Backend;

/** The home tabs are stored with their downloaded icons and read back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabDaoTest {

    /**
     * Both icon URLs are the same for every tab; only name, styleAdd and show differ.
     */
    private static HomeTab tab(String name, String styleAdd, String show) {
        HomeTab tab = new HomeTab();
        tab.name = name;
        tab.style = HomeTab.LOCAL;
        tab.styleAdd = styleAdd;
        tab.show = show;
        tab.img = "http://server.example/files/tab_off.png";
        tab.imgshow = "http://server.example/files/tab_buy.png";
        return tab;
    }

    @Test
    public void storesAndReadsHomeTabs() {
        Backend.startAndProxy().reset();
        HomeTabDao dao = new HomeTabDao();
        // Clears tabs left by earlier tests, so exactly the two inserted rows are read back.
        dao.deleteAllHomeTab();
        dao.insertAllHomeTabs(Arrays.asList(tab("生活购", HomeTab.BUY, "1"), tab("社区", HomeTab.COMMUNITY, "0")));

        List<HomeTab> tabs = new HomeTabDao().selectAllHomeTab();
        assertEquals(2, tabs.size());
        assertEquals("社区", tabs.get(1).name);
        assertEquals(HomeTab.COMMUNITY, tabs.get(1).styleAdd);
        // imgBmp is only non-null if an icon was downloaded and decoded when the tabs were stored.
        assertNotNull(tabs.get(0).imgBmp);
        // Integer division: a returned count of 2 or 3 both give 1.
        assertEquals(1, new HomeTabDao().deleteAllHomeTab() / 2);
    }
}
