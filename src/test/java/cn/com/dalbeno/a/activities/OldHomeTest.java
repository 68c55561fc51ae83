package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static cn.com.dalbeno.a.activities.OldAppSteps.type;
import static cn.com.dalbeno.a.activities.OldAppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.ScMainActivity;
import cn.com.dalbeno.smartcloud.Smart2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Backend;

/** The older generation's home: it opens after login and its smart tab leads to Smart2's tiles. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    @Test
    public void homeOpensAfterLoginAndSmartTabShowsTheTiles() throws Exception {
        Backend.startAndProxy().reset();
        LoadActivity login = Robolectric.setupActivity(LoadActivity.class);
        type(login, R.id.useret, "13900000001");
        type(login, R.id.pwdet, "123456");
        login.findViewById(R.id.loginbtn).performClick();
        Intent home = next(login);
        assertEquals(ScMainActivity.class.getName(), home.getComponent().getClassName());

        ScMainActivity main = Robolectric.buildActivity(ScMainActivity.class, home).setup().get();
        main.findViewById(R.id.btn_3).performClick();
        until(() -> main.findViewById(R.id.smartctrl) != null);
        main.findViewById(R.id.smartctrl).performClick();
        Intent smart = next(main);
        assertEquals(Smart2.class.getName(), smart.getComponent().getClassName());

        Smart2 tiles = Robolectric.buildActivity(Smart2.class, smart).setup().get();
        View lights = tiles.findViewById(R.id.imagedg);
        assertTrue(lights.isShown() && lights.getHeight() > 0);
        assertEquals("灯光", ((TextView) ((android.view.ViewGroup) lights.getParent()).getChildAt(1)).getText().toString());
    }
}
