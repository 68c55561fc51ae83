package cn.com.dalbeno.smartcloud.commons.module.property.passcheck.widget;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.loggedIn;
import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.open;
import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.PassCheckActivity;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.ActUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;

/** The door widget with the app not running: the key screen starts opening the door once it has the keys, without a second tap; with the app running, the main screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetOpensDoorTest {

    @After
    public void tearDown() {
        MainApplication.getPreferenceManager().setRespKeyList(null);
    }

    private static Intent tapWidget() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(OpenDoorWidgetProvider.class, R.layout.widget_open_door);
        widgets.getViewFor(id).findViewById(R.id.widget_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void keyScreenOpensOnceItHasTheKeys() throws Exception {
        loggedIn();
        MainApplication.getPreferenceManager().setRespKeyList(null); // no keys yet: fetched first
        ActUtil.mAct.clear(); // the app is not running
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PassCheckActivity keys = open(PassCheckActivity.class, tapWidget());
        TextView tip = (TextView) keys.findViewById(R.id.tv_pc_tip);
        // the open runs: 正在开门, or already done where a door answers (the Miaodou agent keeps a listener of an earlier run)
        pumpUntil(() -> keys.getString(R.string.opening).equals(tip.getText().toString())
                || keys.getString(R.string.open_door_success).equals(tip.getText().toString()));
        assertEquals(2, MainApplication.getPreferenceManager().getRespKeyList().data.size());

        // opened from the key screen itself (no widget), nothing opens before a tap
        PassCheckActivity plain = open(PassCheckActivity.class, PassCheckActivity.newIntent(keys));
        String plainTip = ((TextView) plain.findViewById(R.id.tv_pc_tip)).getText().toString();
        assertFalse(plainTip.equals(keys.getString(R.string.opening)) || plainTip.equals(keys.getString(R.string.open_door_success)));
    }

    @Test
    public void withTheAppRunningTheMainScreenOpensTheDoor() throws Exception {
        loggedIn();
        PreferencesManager manager = MainApplication.getPreferenceManager();
        manager.setGuideVersion(1);
        manager.setMainPageGuideVersion(1);
        Application app = RuntimeEnvironment.getApplication();
        open(MainActivity.class, new Intent(app, MainActivity.class));
        pumpUntil(() -> MiaodouKeyAgent.keyList != null && !MiaodouKeyAgent.keyList.isEmpty()); // the user's door keys, fetched
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started itself
        }
        assertNull(tapWidget()); // no key screen: the running app opens the door
        pumpUntil(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
