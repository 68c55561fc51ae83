package zzsweep;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Throwaway: inflates every layout, checks looked-up ids' types, and onClick methods. */
@RunWith(RobolectricTestRunner.class)
public class LayoutSweepTest {

    private final Map<String, Object> cache = new HashMap<>();
    private Context ctx;
    private PrintWriter out;

    private Object inflate(String name) {
        return cache.computeIfAbsent(name, n -> {
            Resources r = ctx.getResources();
            int id = r.getIdentifier(n, "layout", "cn.com.dalbeno.smartcloud");
            if (id == 0) {
                return "no layout";
            }
            FrameLayout parent = new FrameLayout(ctx);
            try {
                return LayoutInflater.from(ctx).inflate(id, parent, false);
            } catch (Throwable t) {
                try {
                    LayoutInflater.from(ctx).inflate(id, parent, true);
                    return parent;
                } catch (Throwable t2) {
                    Throwable c = t2;
                    while (c.getCause() != null) {
                        c = c.getCause();
                    }
                    return "INFLATE " + t2 + " / root " + c;
                }
            }
        });
    }

    @Test
    public void sweep() throws Exception {
        ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getResources().getIdentifier("AppTheme", "style", "cn.com.dalbeno.smartcloud"));
        try (PrintWriter o = new PrintWriter(new FileWriter("/work/build/layout-sweep.txt"))) {
            out = o;
            for (File f : new File("src/main/res/layout").listFiles()) {
                String n = f.getName().replace(".xml", "");
                Object v = inflate(n);
                if (v instanceof String) {
                    o.println("LAYOUT " + n + " :: " + v);
                }
            }
            o.flush();
            Map<String, Set<String>> found = new TreeMap<>();
            for (String line : Files.readAllLines(Paths.get("/work/build/sweepx/triples.txt"))) {
                String[] p = line.split("\t");
                String key = p[0] + " id/" + p[2];
                found.putIfAbsent(key, new HashSet<>());
                Object v = inflate(p[1]);
                if (!(v instanceof View)) {
                    continue;
                }
                int id = ctx.getResources().getIdentifier(p[2], "id", "cn.com.dalbeno.smartcloud");
                View w = id == 0 ? null : ((View) v).findViewById(id);
                if (w == null) {
                    continue;
                }
                found.get(key).add(p[1]);
                Class<?> t = null;
                for (String c : p[3].split("\\|")) {
                    try {
                        t = Class.forName(c, false, getClass().getClassLoader());
                        break;
                    } catch (Throwable e) {
                        // next
                    }
                }
                if (t == null) {
                    o.println("UNRESOLVED " + p[0] + " " + p[3]);
                } else if (!t.isInstance(w)) {
                    o.println("TYPE " + p[0] + " layout/" + p[1] + " id/" + p[2] + " is " + w.getClass().getName() + " wants " + t.getName());
                }
            }
            for (Map.Entry<String, Set<String>> e : found.entrySet()) {
                if (e.getValue().isEmpty()) {
                    o.println("MISSING " + e.getKey());
                }
            }
            Map<String, Boolean> scoped = new TreeMap<>();
            for (String line : Files.readAllLines(Paths.get("/work/build/sweepx/scoped.txt"))) {
                String[] p = line.split("\t");
                String key = p[0] + " " + p[2] + ">" + p[3];
                Object v = inflate(p[1]);
                if (!(v instanceof View)) {
                    continue;
                }
                View x = ((View) v).findViewById(ctx.getResources().getIdentifier(p[2], "id", "cn.com.dalbeno.smartcloud"));
                if (x == null) {
                    continue;
                }
                boolean ok = x.findViewById(ctx.getResources().getIdentifier(p[3], "id", "cn.com.dalbeno.smartcloud")) != null;
                scoped.merge(key + " (layout/" + p[1] + ")", ok, Boolean::logicalOr);
            }
            for (Map.Entry<String, Boolean> e : scoped.entrySet()) {
                if (!e.getValue()) {
                    o.println("SCOPE " + e.getKey());
                }
            }
            for (String line : Files.readAllLines(Paths.get("/work/build/sweepx/onclick.txt"))) {
                String[] p = line.split("\t");
                try {
                    Class.forName(p[1], false, getClass().getClassLoader()).getMethod(p[3], View.class);
                } catch (Throwable e) {
                    o.println("ONCLICK " + p[1] + " layout/" + p[2] + " " + p[3] + " :: " + e);
                }
            }
        }
    }
}
