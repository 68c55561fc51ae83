/*
 * Fills the ad cache by running AdvertisingService, then launches the app as the launcher does and
 * follows the splash, the open-screen ad and the product detail. Only the loading ad with id ad1
 * is left in the backend, so the ad that is shown is that one. The cached "open_adver" entry is
 * what the test waits for before starting the splash.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.next;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.pumpUntil;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.ProductDetailNewActivity;
import cn.com.dalbeno.smartcloud.commons.service.AdvertisingService;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Backend;

/** The seeded open-screen ad, fetched by the ad service, opens the product it links. */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenAdTest {

    @Test
    public void tappedOpenScreenAdOpensItsProduct() throws Exception {
        StartTestSupport.freshInstall();
        // removeIf works on the backend's loadingAds table, comparing each row's id.
        Backend.startAndProxy().store().table("loadingAds").removeIf(ad -> !"ad1".equals(ad.get("id").getAsString()));
        PreferencesManager manager = MainApplication.getPreferenceManager();
        manager.setGuideVersion(1);
        // A community is set. ShellJobsTest shows that with an empty one the splash goes to the
        // start picker instead.
        manager.setComid("1001");
        manager.setComNmae("阳光花园");
        Robolectric.buildService(AdvertisingService.class).create();
        pumpUntil(() -> MainApplication.getACache().getAsObject("open_adver") != null);

        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent is used, as the launcher would start the app.
        StartActivity splash = start(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // idleFor advances the main looper's clock by 1.5 s, so work the splash posted for up to
        // that delay runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        pumpUntil(splash::isFinishing);
        OpenScreenAdverActivity ad = start(OpenScreenAdverActivity.class, next(splash, OpenScreenAdverActivity.class));
        // onClickIn(null) acts as a tap on the ad.
        ad.onClickIn(null);
        ProductDetailNewActivity product = start(ProductDetailNewActivity.class, next(ad, ProductDetailNewActivity.class));
        // The product is loaded asynchronously, so the test waits until the detail screen holds it
        // before checking the name.
        pumpUntil(() -> product.getRespProduct() != null);
        assertEquals("红富士苹果 5斤", product.getRespProduct().name);
    }
}
