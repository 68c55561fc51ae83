package diag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiagMine2Test {
    private void run(String n) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 800; i++) {
            Thread.sleep(10);
            try { shadowOf(Looper.getMainLooper()).idle(); } catch (Throwable t) { System.out.println("DIAG " + n + " idle: " + t); }
        }
        Intent in;
        while ((in = shadowOf(app).getNextStartedService()) != null) System.out.println("DIAG " + n + " started " + in + " " + in.getComponent());
    }
    @Test public void a() throws Exception { run("a"); }
    @Test public void b() throws Exception { run("b"); }
}
