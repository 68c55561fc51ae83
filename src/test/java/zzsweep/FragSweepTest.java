package zzsweep;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.com.dalbeno.smartcloud.commons.MainApplication;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Backend;

/** Throwaway: hosts every fragment class in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class FragSweepTest {

    @Test
    public void sweep() throws Exception {
        Backend.startAndProxy().reset();
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setComid("1001");
        try (PrintWriter out = new PrintWriter(new FileWriter("/work/build/frag-sweep.txt"))) {
            for (String n : Files.readAllLines(Paths.get("/work/build/sweepx/frags.txt"))) {
                if (n.isEmpty()) {
                    continue;
                }
                out.println("START " + n);
                out.flush();
                try {
                    Class<?> c = Class.forName(n);
                    Object o = c.getDeclaredConstructor().newInstance();
                    if (o instanceof Fragment) {
                        android.os.Bundle b = new android.os.Bundle();
                        b.putString("inspection_id", "1");
                        b.putString("product_id", "1");
                        ((Fragment) o).setArguments(b);
                        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) o).commitNow();
                    } else if (o instanceof android.app.Fragment) {
                        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
                        a.getFragmentManager().beginTransaction().add(android.R.id.content, (android.app.Fragment) o).commitNow();
                    } else {
                        out.println("SKIP " + n + " " + c.getSuperclass());
                        continue;
                    }
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                    out.println("OK " + n);
                } catch (Throwable t) {
                    Throwable r = t;
                    while (r.getCause() != null && r.getCause() != r) {
                        r = r.getCause();
                    }
                    out.println("FAIL " + n + " :: " + r);
                    int k = 0;
                    for (StackTraceElement e : r.getStackTrace()) {
                        String s = e.toString();
                        if (k < 3 || s.startsWith("cn.") || s.startsWith("com.dal") || s.startsWith("com.dort")) {
                            out.println("    at " + s);
                            if (++k > 8) {
                                break;
                            }
                        }
                    }
                }
                out.flush();
            }
        }
    }
}
