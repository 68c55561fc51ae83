package cn.com.dalbeno.a.activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.db.LoginInfoDao;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Steps the older generation's screen tests share: a signed-in owner, typing, waiting for the server. */
public final class OldAppSteps {

    private OldAppSteps() {
    }

    /** The seeded owner 501 as his login leaves him: prefs, his LoginInfo and his house 3001 in community 2001. */
    public static void signedInOwner() {
        RuntimeEnvironment.getApplication().getSharedPreferences("myconfig", 0).edit()
                .putString("userid", "501").putString("comid", "2001").putString("houseid", "3001")
                .putString("loginname", "13900000001").putString("password", "123456").commit();
        LoginInfoDao dao = new LoginInfoDao(RuntimeEnvironment.getApplication());
        LoginInfo login = new LoginInfo();
        login.setComid(2001);
        login.setUserid("501");
        login.setCommunityId("2001");
        login.setSubscriberId("501");
        dao.saveLoginInfos(Collections.singletonList(login));
        HouseInfo house = new HouseInfo();
        house.setHouid("3001");
        house.setComid("2001");
        house.setComname("阳光花园");
        house.setHouaddr("3-2-401");
        house.setRole("7");
        dao.saveHouseInfo(Collections.singletonList(house));
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Runs the main looper, its clock going along, until the condition holds (10 s at most). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The next screen the activity starts, once it does. */
    public static Intent next(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertNotNull("no screen started from " + a.getClass().getSimpleName(), next[0]);
        return next[0];
    }

    /** Picks a row of the popup list the screen showed last. */
    public static void pick(int position) {
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** The rows of a list's own adapter (without header and footer). */
    public static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
