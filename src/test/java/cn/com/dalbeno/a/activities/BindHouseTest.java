package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static cn.com.dalbeno.a.activities.OldAppSteps.pick;
import static cn.com.dalbeno.a.activities.OldAppSteps.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.ScMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.Backend;
import standin.server.Store;

/** Binding a house: the owner picks community and room, proves he knows the owner's phone, the house is his and home opens on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class BindHouseTest {

    /** A signed-in owner picks room 101, types the owner's phone digits, picks 业主 and goes on. */
    private BindActivity ownerProvesRoom101ByThePhone() throws Exception {
        OldAppSteps.signedInOwner();
        RuntimeEnvironment.getApplication().getSharedPreferences("myconfig", 0).edit()
                .putString("comname", "翠湖小区:2002:0").commit();

        Activate1Activity pickRoom = Robolectric.setupActivity(Activate1Activity.class);
        pickRoom.findViewById(R.id.bindroom).performClick();
        shadowOf(pickRoom).receiveResult(shadowOf(pickRoom).getNextStartedActivity(), 0,
                new Intent().putExtra("louhao", "1;1;101"));
        pickRoom.findViewById(R.id.nextstep).performClick();

        BindActivity proof = Robolectric.buildActivity(BindActivity.class, next(pickRoom)).setup().get();
        type(proof, R.id.tel_4, "1");
        type(proof, R.id.tel_5, "2");
        type(proof, R.id.tel_6, "3");
        type(proof, R.id.tel_7, "4");
        proof.findViewById(R.id.btn_select_role).performClick();
        pick(1); // 业主
        proof.findViewById(R.id.next_step).performClick();
        return proof;
    }

    @Test
    public void ownerWhoKnowsThePhoneBindsTheRoom() throws Exception {
        Store store = Backend.startAndProxy().store();
        Backend.get().reset();
        BindActivity proof = ownerProvesRoom101ByThePhone();

        Bind3Activity done = Robolectric.buildActivity(Bind3Activity.class, next(proof)).setup().get();
        assertEquals("9", Store.text(store.first("oldHouses", "userid", "501", "houid", "3101"), "role"));
        done.findViewById(R.id.activiatefinish).performClick();

        Intent home = next(done);
        assertEquals(ScMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("3101", done.getSharedPreferences("myconfig", 0).getString("houseid", ""));
    }

    @Test
    public void roomWithoutOwnerNameIsProvedByThePhone() throws Exception {
        Store store = Backend.startAndProxy().store();
        Backend.get().reset();
        store.first("oldRooms", "houid", "3101").remove("houname");
        BindActivity proof = ownerProvesRoom101ByThePhone();

        assertEquals(Bind3Activity.class.getName(), next(proof).getComponent().getClassName());
    }
}
