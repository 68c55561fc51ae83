package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.com.dalbeno.smartcloud.commons.MainApplication;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The electronic key screen fetches the user's door keys once and makes them the agent's keys. */
@RunWith(RobolectricTestRunner.class)
public class PassCheckTest {

    @Before
    public void setUp() {
        loggedIn();
        MainApplication.getPreferenceManager().setRespKeyList(null);
        MiaodouKeyAgent.keyList = null;
    }

    @After
    public void tearDown() {
        MiaodouKeyAgent.keyList = null; // the agent's keys are process-wide
        MainApplication.getPreferenceManager().setRespKeyList(null);
    }

    @Test
    public void fetchesTheDoorKeys() throws Exception {
        open(PassCheckActivity.class, new Intent(RuntimeEnvironment.getApplication(), PassCheckActivity.class));
        pumpUntil(() -> MiaodouKeyAgent.keyList != null);
        assertEquals(2, MiaodouKeyAgent.keyList.size());
        assertEquals(2, MainApplication.getPreferenceManager().getRespKeyList().data.size());
    }
}
