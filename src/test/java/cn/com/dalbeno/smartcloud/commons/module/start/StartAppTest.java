/*
 * Starts the app through the launcher intent the manifest yields and walks the start flow screen
 * by screen. Each step uses next to check the intent the previous activity started, then builds
 * the next activity from it. A first start goes splash, GuideActivity,
 * StartSelectRecidentActivity, MainPageGuideActivity, MainActivity, whose texts and picture show
 * then records. A later start with the guide seen and a community stored goes straight to
 * MainActivity, or through OpenScreenAdverActivity when an ad is cached under open_adver. setUp
 * returns app and Backend to a fresh install before each test.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.next;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.pumpUntil;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.Adver;
import cn.com.dalbeno.smartcloud.commons.entity.RespAdvers;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the program as the manifest declares it: the Application, then the launcher. The
 * first start also is the README's start command (mvn -B test -Dtest=StartAppTest): it prints the
 * texts of the main screen and saves target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    private PreferencesManager manager;

    @Before
    public void setUp() throws Exception {
        StartTestSupport.freshInstall();
        // Fetched after freshInstall, since the reset comes first; the tests read guide versions
        // and the picked community from it, and seed them for the later start.
        manager = MainApplication.getPreferenceManager();
    }

    /**
     * Asks the package manager for the package's launch intent. On the way it checks that the
     * running Application is MainApplication and that the launcher component is StartActivity, so
     * both tests enter the app the way a device would.
     */
    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MainApplication.class, app.getClass());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstStart_guidePickerAndMainGuideLeadToMainScreen() throws Exception {
        StartActivity splash = start(StartActivity.class, launcher());
        // Moves the main looper clock on by 1.5 s so the splash's delayed step runs before next
        // reads what it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        GuideActivity guide = start(GuideActivity.class, next(splash, GuideActivity.class));

        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The pager's last index is its count minus one; jumping there without animation and
        // idling lets the pager lay that page out.
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks every attached page that has a click listener rather than assuming which child is
        // the last page; the guide version reading 1 afterwards proves the guide was finished.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(1, manager.getGuideVersion());

        StartSelectRecidentActivity picker = start(StartSelectRecidentActivity.class, next(guide, StartSelectRecidentActivity.class));
        ListView list = (ListView) picker.findViewById(R.id.list_residental);
        // The community list is fetched off the main thread; a non-null adapter marks its arrival.
        pumpUntil(() -> list.getAdapter() != null);
        // The search for 翠湖 then narrows this list to the one matching community.
        assertEquals(3, list.getAdapter().getCount()); // the default city's communities
        ((EditText) picker.findViewById(R.id.edit_search)).setText("翠湖");
        // Clearing the adapter makes the next pumpUntil wait for the search reply instead of
        // returning at once on the old list.
        list.setAdapter(null);
        picker.findViewById(R.id.btn_search).performClick();
        pumpUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // populateItems creates the row views so performItemClick finds a row at position 0.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertEquals("1002", manager.getComid());
        assertEquals("翠湖小区", manager.getComNmae());

        MainPageGuideActivity mainGuide = start(MainPageGuideActivity.class, next(picker, MainPageGuideActivity.class));
        // Clicks the five next buttons in order; the main-page guide version must read 1
        // afterwards.
        for (int id : new int[]{R.id.btn_next_1, R.id.btn_next_2, R.id.btn_next_3, R.id.btn_next_4, R.id.btn_next_5}) {
            mainGuide.findViewById(id).performClick();
        }
        assertEquals(1, manager.getMainPageGuideVersion());

        MainActivity main = start(MainActivity.class, next(mainGuide, MainActivity.class));
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
        // Four tabs for community 1002 here, while mainOnTab waits for five with community 1001:
        // the tab count follows the community.
        pumpUntil(() -> bar.getChildCount() == 4); // the tabs the server lists for 翠湖小区
        // Real time is spent here, not looper time, because the first tab's replies come on other
        // threads. Idling every 20 ms for 2 s lets them reach the screen before show reads it.
        long settle = System.currentTimeMillis() + 2000; // the first tab's replies
        while (System.currentTimeMillis() < settle) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(main);
    }

    @Test
    public void nextStart_goesStraightToMain_orShowsTheAllowedOpenScreenAdFirst() throws Exception {
        manager.setGuideVersion(1);
        manager.setComid("1001");
        manager.setComNmae("阳光花园");
        StartActivity splash = start(StartActivity.class, launcher());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // With guide version 1, a community stored and no ad cached, the splash must go straight
        // to MainActivity.
        next(splash, MainActivity.class);

        Adver ad = new Adver();
        ad.id = "ad1";
        ad.image = "http://server.example/files/ad.png";
        RespAdvers cached = new RespAdvers();
        cached.data = new ArrayList<Adver>();
        cached.data.add(ad);
        // Caching a RespAdvers holding one ad under open_adver before the second start sends the
        // splash to OpenScreenAdverActivity instead.
        MainApplication.getACache().put("open_adver", cached);
        StartActivity again = start(StartActivity.class, launcher());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Waits for the splash to finish before next reads which activity it started.
        pumpUntil(() -> again.isFinishing());
        OpenScreenAdverActivity adScreen = start(OpenScreenAdverActivity.class, next(again, OpenScreenAdverActivity.class));
        // Three seconds of looper time let the ad screen's timer run out, after which it must have
        // started MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        next(adScreen, MainActivity.class);
    }

    /** Prints the texts the screen shows and saves it as a PNG (the README's start command). */
    private static void show(Activity activity) throws Exception {
        // The decor view spans the whole window, so texts and picture include everything shown.
        // w360dp-h640dp at xhdpi (2 px per dp) makes a 720 by 1280 pixel screen, and the bitmap
        // takes the view's laid-out size.
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows: " + texts);
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/main.png");
        // mkdirs creates target/screenshots when it is absent; PNG is lossless, so the quality 100
        // argument has no effect on the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }

    /**
     * Depth-first walk in child order. A view that is not VISIBLE is skipped together with its
     * whole subtree. Every TextView with non-empty text is collected, including buttons and edit
     * fields, which are TextViews too.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
