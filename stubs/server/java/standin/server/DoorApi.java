package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the door SDK's own cloud (com.dortador.sdk.utils.HttpUtils): POST /dortador/METHOD with
 * an XML-RPC methodCall whose one parameter is a struct, token and username as HTTP headers; the
 * reply is JSON {code, msg, result}, code 0 ok, 3 = token not valid. Calls: getToken (any app key;
 * the user's phone gets a token), saveBluetoothKey (the user's Bluetooth key, made once per user),
 * bluetoothOpenDoor (records the open in table doorOpens).
 */
final class DoorApi implements Backend.Area {

    private static final Pattern MEMBER = Pattern.compile(
            "<member><name>([^<]*)</name><value>(?:<string>([^<]*)</string>|<i8>([^<]*)</i8>|<int>([^<]*)</int>|<nil/>)</value></member>");

    @Override
    public void register(Backend b) {
        Store store = b.store();
        b.prefix("/dortador/", ex -> {
            String method = ex.getRequestURI().getPath().substring("/dortador/".length());
            Map<String, String> p = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject reply = answer(store, method, p, ex.getRequestHeaders().getFirst("token"),
                    ex.getRequestHeaders().getFirst("username"));
            Backend.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Map<String, String> params(String xml) {
        Map<String, String> p = new HashMap<>();
        Matcher m = MEMBER.matcher(xml.replaceAll(">\\s+<", "><"));
        while (m.find()) {
            String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            p.put(m.group(1), v == null ? null : v.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return p;
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject answer(Store store, String method, Map<String, String> p, String token, String user) {
        if (method.equals("getToken")) {
            String phone = p.get("password");
            if (phone == null || phone.isEmpty()) {
                return reply(1, "用户名不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("token", UUID.randomUUID().toString());
            row.addProperty("username", phone);
            row.addProperty("dead_time", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
            row.addProperty("user_id", store.newId());
            store.table("doorTokens").add(row);
            JsonObject r = reply(0, "成功");
            r.add("result", row.deepCopy());
            return r;
        }
        JsonObject session = token == null ? null : store.first("doorTokens", "token", token, "username", user == null ? "" : user);
        if (session == null || session.get("dead_time").getAsLong() < System.currentTimeMillis()) {
            return reply(3, "token失效");
        }
        switch (method) {
            case "saveBluetoothKey": {
                JsonObject key = store.first("doorBluetoothKeys", "username", user);
                if (key == null) {
                    key = new JsonObject();
                    key.addProperty("username", user);
                    key.addProperty("neibor_flag", p.get("neibor_flag"));
                    key.addProperty("key", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                    store.table("doorBluetoothKeys").add(key);
                }
                JsonObject r = reply(0, "成功");
                r.addProperty("result", Store.text(key, "key"));
                return r;
            }
            case "bluetoothOpenDoor": {
                JsonObject open = new JsonObject();
                open.addProperty("username", user);
                open.addProperty("bluetooth_name", p.get("bluetooth_name"));
                open.addProperty("time", p.get("time"));
                store.table("doorOpens").add(open);
                return reply(0, "成功");
            }
            default:
                return reply(404, "no such call: " + method);
        }
    }

}
