/*
 * Saves two logins for one user in different communities, plus one house per community, through
 * LoginInfoDao. It then finds them by community and house id, clears the store and checks that
 * nothing is found. Every house shares one address and role, so only houid and comid tell the rows
 * apart.
 */
package cn.com.dalbeno.a.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.dalbeno.smartcloud.ApplicationController;

/** The older generation's local store: what a login saves is found again by comid / houid, and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class LoginInfoDaoTest {

    /**
     * The address and role are fixed because the lookups in the test key only on houid and comid.
     */
    private static HouseInfo house(String houid, String comid) {
        HouseInfo h = new HouseInfo();
        h.setHouid(houid);
        h.setComid(comid);
        h.setHouaddr("3-2-401");
        h.setRole("7");
        return h;
    }

    @Test
    public void savedLoginAndHousesAreFoundAndCleared() {
        LoginInfoDao dao = new LoginInfoDao(RuntimeEnvironment.getApplication());
        LoginInfo a = new LoginInfo();
        a.setComid(2001);
        a.setUserid("501");
        LoginInfo b = new LoginInfo();
        b.setComid(2002);
        b.setUserid("501");
        // Both logins share user id 501 and differ only in comid, so finding by "2002" exercises
        // the comid key.
        dao.saveLoginInfos(Arrays.asList(a, b));
        dao.saveHouseInfo(Arrays.asList(house("3001", "2001"), house("3002", "2002")));

        assertEquals("501", dao.findLoginInfoByComid("2002").getUserid());
        assertEquals("2002", dao.getHouseInfoFromHouId("3002").getComid());
        // Exactly one of the two saved houses has comid 2001, so the list size is 1.
        assertEquals(1, dao.getHouseInfosByComid("2001").size());

        // clearData empties both the logins and the houses, as the two checks after it show.
        dao.clearData();
        assertNull(dao.findLoginInfoByComid("2001"));
        assertEquals(0, dao.getHouseInfos().size());
    }
}
