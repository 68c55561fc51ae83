package zzsweep;

import android.app.Activity;

import cn.com.dalbeno.smartcloud.commons.MainApplication;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Backend;

/** Throwaway sweep: starts every declared activity. */
@RunWith(RobolectricTestRunner.class)
public class SweepTest {

    @Test
    public void sweep() throws Exception {
        Backend.startAndProxy().reset();
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setComid("1001");
        MainApplication.getPreferenceManager().setHouseId("H101");
        RuntimeEnvironment.getApplication().getSharedPreferences("myconfig", 0).edit()
                .putString("userid", "501").putString("comid", "2001").putString("houseid", "3001")
                .putString("loginname", "13900000001").putString("password", "123456").commit();
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([^\"]+)\"").matcher(manifest);
        List<String> names = new ArrayList<>();
        while (m.find()) {
            String n = m.group(1);
            names.add(n.startsWith(".") ? "cn.com.dalbeno.smartcloud" + n : n);
        }
        String only = System.getProperty("sweep.only");
        try (PrintWriter out = new PrintWriter(new FileWriter("/work/build/sweep-result.txt"))) {
            for (String n : names) {
                if (only != null && !n.contains(only)) {
                    continue;
                }
                out.println("START " + n);
                out.flush();
                try {
                    Class<? extends Activity> c = Class.forName(n).asSubclass(Activity.class);
                    Robolectric.buildActivity(c).setup();
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                    out.println("OK " + n);
                } catch (Throwable t) {
                    Throwable r = t;
                    while (r.getCause() != null && r.getCause() != r) {
                        r = r.getCause();
                    }
                    out.println("FAIL " + n + " :: " + r.getClass().getName() + ": " + r.getMessage());
                    int k = 0;
                    for (StackTraceElement e : r.getStackTrace()) {
                        String s = e.toString();
                        if (k < 4 || s.startsWith("cn.") || s.startsWith("com.dal") || s.startsWith("com.dort") || s.startsWith("com.torv")) {
                            out.println("    at " + s);
                            if (++k > 10) {
                                break;
                            }
                        }
                    }
                    if (t != r) {
                        out.println("    outer: " + t);
                    }
                }
                out.flush();
            }
        }
    }
}
