/*
 * Runs the password change and the profile edit in sequence as one signed-in owner. After each
 * screen finishes, the test checks the backend's user row, the "myconfig" preferences and the
 * locally stored user info.
 */
package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.signedInOwner;
import static cn.com.dalbeno.a.activities.OldAppSteps.type;
import static cn.com.dalbeno.a.activities.OldAppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.dalbeno.a.db.LoginInfoDao;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Backend;
import standin.server.Store;

/** The older generation's profile jobs: change the password, edit the user info. */
@RunWith(RobolectricTestRunner.class)
public class OldProfileTest {

    @Test
    public void ownerChangesHisPasswordAndEditsHisInfo() throws Exception {
        // This class has no @Before, so the backend is started and reset here before the owner
        // signs in.
        Backend backend = Backend.startAndProxy();
        backend.reset();
        signedInOwner();
        ChangePWDActivity pwd = Robolectric.setupActivity(ChangePWDActivity.class);
        type(pwd, R.id.oldpwdet, "123456");
        type(pwd, R.id.newpwdet, "abcdef");
        type(pwd, R.id.renewpwdet, "abcdef");
        pwd.findViewById(R.id.confirmchange).performClick();
        // The password screen finishing is taken as the sign that the change was accepted.
        until(pwd::isFinishing);
        JsonObject user = backend.store().first("oldUsers", "userid", "501");
        // The backend stores MD5Util.encode of the new password, while the preferences keep it as
        // typed.
        assertEquals(MD5Util.encode("abcdef"), Store.text(user, "password"));
        assertEquals("abcdef", RuntimeEnvironment.getApplication().getSharedPreferences("myconfig", 0).getString("password", ""));

        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        type(info, R.id.userinfo_nickname, "大明");
        type(info, R.id.userinfo_signature, "你好");
        info.findViewById(R.id.userinfo_save).performClick();
        until(info::isFinishing);
        assertTrue(info.isFinishing());
        // Reads the user row fetched before the edit, so the save has to change that same row
        // object for the new signature to show.
        assertEquals("你好", Store.text(user, "signature"));
        // The new nickname is also written to the local user info read through LoginInfoDao.
        assertEquals("大明", new LoginInfoDao(RuntimeEnvironment.getApplication()).findUserInfo().getNickname());
    }
}
