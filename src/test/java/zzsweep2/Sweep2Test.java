package zzsweep2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import cn.com.dalbeno.smartcloud.ApplicationController;
import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyWidget;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class Sweep2Test {
    static HoneyWidget w(int type, int id, int area, String name, HoneyHost h) {
        HoneyWidget x = new HoneyWidget();
        x.setType(type); x.setId(id); x.setArea_id(area); x.setName(name); x.setHwhost(h);
        return x;
    }

    static void walk(View v, PrintWriter out, Activity a) {
        String id = v.getId() > 0 ? safeName(a, v.getId()) : "-";
        if (v instanceof RadioGroup) {
            StringBuilder sb = new StringBuilder("    GROUP " + id + ":");
            RadioGroup g = (RadioGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                sb.append(' ').append(c.getId() > 0 ? safeName(a, c.getId()) : "-").append(c instanceof RadioButton ? "" : "(!RB)");
            }
            out.println(sb);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), out, a);
        }
    }

    static String brief(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (String l : sw.toString().split("\n")) {
            if (n++ < 1 || l.startsWith("Caused by") || (l.contains("com.dalbeno") && n < 40)) b.append("\n        ").append(l.trim());
        }
        return b.toString();
    }

    static void poke(View root, PrintWriter out, Activity a) {
        java.util.List<View> all = new ArrayList<View>();
        collect(root, all);
        for (View v : all) {
            if (!(v instanceof RadioButton) && !v.hasOnClickListeners()) continue;
            if (v.getId() <= 0) continue;
            String n = safeName(a, v.getId());
            if (n.equals("sysbtn")) continue;
            try {
                v.performClick();
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            } catch (Throwable t) {
                out.println("    click " + n + " FAIL " + brief(t));
            }
        }
    }

    static void collect(View v, java.util.List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), all);
        }
    }

    static String safeName(Activity a, int id) {
        try { return a.getResources().getResourceEntryName(id); } catch (Exception e) { return "#" + id; }
    }

    @Test
    public void sweep() throws Exception {
        standin.server.Backend.startAndProxy();
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mInitialApplication", app);
        try { ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app.getBaseContext()); } catch (Throwable t) { System.out.println("SWEEP no mSystemContext " + t); }
        for (int i = 101; i <= 106; i++) {
            com.dalbeno.smarthome.itach.ItachDevice d = new com.dalbeno.smarthome.itach.ItachDevice();
            d.name = "dev" + i; d.model = i == 106 ? "x" : String.valueOf(i);
            com.dalbeno.smarthome.itach.ItachDevice.devicelist.add(d);
        }
        app.networkState = true;
        app.getSharedPreferences("config", 0).edit().putString("host", "[{\"host\":\"127.0.0.1\",\"webport\":80,\"udpport\":9,\"username\":\"admin\",\"password\":\"admin\"}]").commit();
        HoneyHost.init(app);
        HoneyHost h = HoneyHost.getHosts().nextElement();
        ArrayList<HoneyWidget> ws = new ArrayList<HoneyWidget>();
        ws.add(w(0, 1, 1, "客厅", h));
        ws.add(w(1, 2, 1, "灯", h));
        ws.add(w(2, 3, 1, "空调", h));
        ws.add(w(4, 4, 1, "窗帘", h));
        ws.add(w(5, 5, 1, "地暖", h));
        ws.add(w(6, 6, 1, "开关", h));
        ws.add(w(7, 7, 1, "安防", h));
        ws.add(w(13, 8, 1, "电视", h));
        ws.add(w(13, 9, 1, "音响", h));
        ws.add(w(13, 10, 1, "DVD", h));
        ws.add(w(13, 11, 1, "机顶盒", h));
        ws.add(w(13, 12, 1, "投影", h));
        HoneyHost.setWidgets(ws);
        String only = System.getProperty("sweep.only", "");
        String man = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
        Matcher m = Pattern.compile("<activity android:name=\"((?:com\\.dalbeno|com\\.torvato)[^\"]+)\"").matcher(man);
        try (PrintWriter out = new PrintWriter(new FileWriter("/work/build/sweep2-result.txt"))) {
            while (m.find()) {
                String name = m.group(1);
                if (!only.isEmpty() && !name.contains(only)) continue;
                out.println("START " + name);
                out.flush();
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
                    Activity a = Robolectric.buildActivity(c).setup().get();
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                    out.println("OK " + name);
                    walk(a.getWindow().getDecorView(), out, a);
                    if (name.contains("smarthomemobile")) poke(a.getWindow().getDecorView(), out, a);
                    if (name.endsWith("YingYinActivity")) {
                        android.widget.Spinner sp = (android.widget.Spinner) a.findViewById(cn.com.dalbeno.smartcloud.R.id.modelfilesp);
                        for (int i = 0; i < sp.getCount(); i++) {
                            try { sp.setSelection(i); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                                out.println("    spinner " + i + " mainrl children=" + ((ViewGroup) a.findViewById(cn.com.dalbeno.smartcloud.R.id.mainrl)).getChildCount());
                            } catch (Throwable t) { out.println("    spinner " + i + " FAIL " + brief(t)); }
                        }
                        out.println("    hncontent children=" + ((ViewGroup) a.findViewById(cn.com.dalbeno.smartcloud.R.id.hncontent)).getChildCount());
                    }
                } catch (Throwable t) {
                    StringWriter sw = new StringWriter();
                    t.printStackTrace(new PrintWriter(sw));
                    String[] lines = sw.toString().split("\n");
                    out.println("FAIL " + name);
                    int n = 0;
                    for (String l : lines) {
                        if (n++ < 12 || l.startsWith("Caused by") || l.contains("com.dalbeno") || l.contains("com.torvato")) out.println("    " + l);
                        if (n > 200) break;
                    }
                }
                out.flush();
            }
        }
    }
}
