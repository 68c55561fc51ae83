/*
 * Exercises AreaManagerActivity, the region grid. Regions are seeded as Gson JSON under RegionList
 * in the Global preferences, and Globals.OR_REGIONLIST is cleared. Tapping the second of three
 * regions finishes the picker with result code 11 and the name in the value extra. The title
 * button turns to 完成 and shows delete marks. Pulling replaces the single stored region with the
 * two the gateway reports. The pull test brings the gateway online through CameraListTest and
 * takes it offline in finally.
 */
package com.dalbeno.luoping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.commons.Screens;

import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.bean.Region;
import com.dalbeno.luoping.view.PullToRefreshGridView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The region picker of a new camera's channel lists the stored regions and hands the tapped one back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class AreaManagerActivityTest {

    /** Stores the regions 客厅, 车库 and 花园, as the home screen leaves them once the gateway has sent its regions. */
    private static void storeThreeRegions() {
        ArrayList<Region> regions = new ArrayList<Region>();
        for (String name : new String[] {"客厅", "车库", "花园"}) {
            Region region = new Region();
            region.setName(name);
            regions.add(region);
        }
        // Written as JSON under RegionList in the Global preferences, where the picker reads its
        // regions.
        RuntimeEnvironment.getApplication().getSharedPreferences("Global", 0).edit()
                .putString("RegionList", new Gson().toJson(regions)).commit();
        // Cleared so each test starts from the stored JSON rather than a region list left in the
        // static by an earlier test.
        Globals.OR_REGIONLIST = null;
    }

    @Test
    public void tappedRegionIsHandedBackToTheCamera() throws InterruptedException {
        storeThreeRegions();

        ShiPinJKAddActivity add = Robolectric.setupActivity(ShiPinJKAddActivity.class);
        add.findViewById(R.id.shipinjk_camera_add_re2).performClick(); // channel 0's region
        // The click started AreaManagerActivity; building the picker from that intent gives it the
        // extras the add screen sent.
        Intent intent = shadowOf(add).getNextStartedActivity();
        AreaManagerActivity picker = Robolectric.buildActivity(AreaManagerActivity.class, intent).setup().get();
        GridView grid = ((PullToRefreshGridView) picker.findViewById(R.id.area_grid)).getRefreshableView();
        Screens.await(() -> grid.getAdapter().getCount() > 0); // the regions load on a background task
        // The grid has no window, so it is measured and laid out by hand at 480 by 800 to create
        // the child views getChildAt reads.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        assertEquals(3, grid.getChildCount());
        assertEquals("车库", ((TextView) grid.getChildAt(1).findViewById(R.id.area_name)).getText().toString());

        // Position 1 is 车库, the second stored region. The picker must answer with code 11 and the
        // name under value, the same code and extra CameraListTest feeds to the add screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(11, shadow.getResultCode());
        assertEquals("车库", shadow.getResultIntent().getStringExtra("value"));
    }

    /** "编辑" turns the grid into edit mode: each region gets its delete mark. */
    @Test
    public void editButtonShowsTheDeleteMarks() throws InterruptedException {
        storeThreeRegions();

        AreaManagerActivity picker = Robolectric.setupActivity(AreaManagerActivity.class);
        GridView grid = ((PullToRefreshGridView) picker.findViewById(R.id.area_grid)).getRefreshableView();
        Screens.await(() -> grid.getAdapter().getCount() > 0);
        // base_title_btn toggles edit mode; the grid is laid out only after the click, so its
        // children are built in edit mode.
        picker.findViewById(R.id.base_title_btn).performClick();
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        assertEquals("完成", ((TextView) picker.findViewById(R.id.base_title_btn)).getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.area_deleteicon).getVisibility());
    }

    /** Pulling the grid fetches the regions from the gateway instead of rereading the stored ones. */
    @Test
    public void pullFetchesTheGatewaysRegions() throws Exception {
        CameraListTest.gatewayOnline(); // gw0001: 客厅, 卧室
        try {
            Region old = new Region();
            old.setName("车库");
            ArrayList<Region> stored = new ArrayList<Region>();
            stored.add(old);
            RuntimeEnvironment.getApplication().getSharedPreferences("Global", 0).edit()
                    .putString("RegionList", new Gson().toJson(stored)).commit();

            AreaManagerActivity picker = Robolectric.setupActivity(AreaManagerActivity.class);
            PullToRefreshGridView pull = (PullToRefreshGridView) picker.findViewById(R.id.area_grid);
            GridView grid = pull.getRefreshableView();
            // The one stored region shows first, so the count moving from 1 to 2 can only come
            // from the pull.
            Screens.await(() -> grid.getAdapter().getCount() == 1);
            // setRefreshing(true) starts the fetch as a user's pull would.
            pull.setRefreshing(true);
            Screens.await(() -> grid.getAdapter().getCount() == 2);
            assertEquals("客厅", ((Region) grid.getAdapter().getItem(0)).getName());
            assertEquals("卧室", ((Region) grid.getAdapter().getItem(1)).getName());
        } finally {
            // Runs even when an assertion fails, so no open channel is left for later tests.
            CameraListTest.gatewayOffline();
        }
    }
}
