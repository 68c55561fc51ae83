// Stand-in for the torvato camera gateways (the home controllers the torvato SDK reaches through its
// data channels), a device: their state, kept in memory and seeded from standin/gateways.json.
// Each gateway has a profile version, a region list {"regionlist":[{name,image}]} and a camera list
// {"cameralist":[{name,type,subtype,ipaddr,port,user,pwd,protocol,status,channels:[{uuid,name,channel,region,active}]}]};
// a saved list replaces the old one and raises the version. Sends no video.
package standin.torvato;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Gateways {

    /** One gateway, by its identify (the data channel's user name). */
    public static final class Gateway {
        public final String identify;
        public int version = 1;
        public JsonObject regions;
        public JsonObject cameras;

        Gateway(String identify, JsonObject seed) {
            this.identify = identify;
            regions = seed.getAsJsonObject("regions");
            cameras = seed.getAsJsonObject("cameras");
        }
    }

    private static final Map<String, Gateway> GATEWAYS = new HashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong(1);

    private Gateways() {
    }

    static long newHandle() {
        return HANDLES.getAndIncrement();
    }

    /** The gateways back in their seeded state. */
    public static synchronized void reset() {
        GATEWAYS.clear();
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                Gateways.class.getResourceAsStream("/standin/gateways.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            GATEWAYS.put(e.getKey(), new Gateway(e.getKey(), e.getValue().getAsJsonObject()));
        }
    }

    /** The gateway with this identify, null when there is none. */
    public static synchronized Gateway get(String identify) {
        if (GATEWAYS.isEmpty()) {
            reset();
        }
        return GATEWAYS.get(identify);
    }

    /** Parses a list the app saves; null unless it is a JSON object holding the given array. */
    static JsonObject list(String json, String array) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            return o.has(array) && o.get(array).isJsonArray() ? o : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
