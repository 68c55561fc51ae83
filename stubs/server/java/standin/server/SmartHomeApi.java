package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the smart-home gateway web service (not the real service): POST
 * /homehand_spring_6/ziga8/usss.do with {"method":M,"params":{..}}, answered with
 * {"result":"0"|"-1"|"-2"|"-3","info":text|array}. A Login opens a session (cookie); the other
 * calls act for the session's user: its gateways (GetDeviceInfo, RegisterDevice, ModifyDeviceInfo,
 * UnregisterDevice), the alarms of a gateway (GetAlarmListNums, GetAlarmList, GetAlarmList2,
 * GetAlarmInfo2), ChangePassword, UploadTerminalInfo, Logout. Seed: standin/smarthome.json
 * (tables sh*).
 */
final class SmartHomeApi implements Backend.Area {

    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    @Override
    public void register(Backend b) {
        b.seed("smarthome.json");
        Store store = b.store();
        b.prefix("/homehand_spring_6/", ex -> {
            String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            String session = cookie.contains("SHSESSION=") ? cookie.substring(cookie.indexOf("SHSESSION=") + 10).split(";")[0] : "";
            JsonObject reply;
            try {
                JsonObject call = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim()).getAsJsonObject();
                JsonObject params = call.has("params") ? call.getAsJsonObject("params") : new JsonObject();
                String method = call.get("method").getAsString();
                if ("Login".equals(method)) {
                    JsonObject user = store.first("shUsers", "username", s(params, "username"));
                    if (user == null) {
                        reply = reply("-1", "用户不存在");
                    } else if (!text(user, "password").equalsIgnoreCase(s(params, "password"))) {
                        reply = reply("-2", "密码错误");
                    } else {
                        session = store.newId();
                        sessions.put(session, text(user, "username"));
                        ex.getResponseHeaders().add("Set-Cookie", "SHSESSION=" + session);
                        reply = reply("0", "登录成功");
                    }
                } else if ("CheckUserName".equals(method)) {
                    reply = store.first("shUsers", "username", s(params, "username")) == null ? reply("0", "可用") : reply("-1", "用户已存在");
                } else {
                    String user = sessions.get(session);
                    reply = user == null ? reply("-3", "未登录") : answer(store, user, session, method, params);
                }
            } catch (RuntimeException e) {
                reply = reply("-3", "请求无法解析");
            }
            Backend.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private JsonObject answer(Store store, String user, String session, String method, JsonObject p) {
        switch (method) {
            case "Logout":
                sessions.remove(session);
                return reply("0", "成功");
            case "ChangePassword": {
                JsonObject u = store.first("shUsers", "username", user);
                if (!text(u, "password").equalsIgnoreCase(s(p, "oldpassword"))) {
                    return reply("-1", "原密码错误");
                }
                u.addProperty("password", s(p, "newpassword"));
                return reply("0", "成功");
            }
            case "UploadTerminalInfo":
                return reply("0", "成功");
            case "GetDeviceInfo": {
                JsonArray out = new JsonArray();
                for (JsonObject d : store.where("shDevices", "owner", user)) {
                    JsonObject o = d.deepCopy();
                    o.remove("owner");
                    out.add(o);
                }
                return reply("0", out);
            }
            case "RegisterDevice": {
                String no = s(p, "deviceid");
                if (no.isEmpty()) {
                    return reply("-1", "设备号为空");
                }
                if (!store.where("shDevices", "deviceno", no).isEmpty()) {
                    return reply("-2", "设备已注册");
                }
                JsonObject d = new JsonObject();
                d.addProperty("deviceid", store.newId());
                d.addProperty("deviceno", no);
                d.addProperty("identify", no.toLowerCase() + "@guard-two.example");
                d.addProperty("lable", s(p, "lable"));
                d.addProperty("owner", user);
                store.table("shDevices").add(d);
                return reply("0", "成功");
            }
            case "ModifyDeviceInfo": {
                JsonObject d = store.first("shDevices", "deviceid", s(p, "deviceid"), "owner", user);
                if (d == null) {
                    return reply("-1", "设备不存在");
                }
                d.addProperty("lable", s(p, "lable"));
                return reply("0", "成功");
            }
            case "UnregisterDevice": {
                List<JsonObject> rows = store.table("shDevices");
                for (JsonObject d : rows) {
                    if (user.equals(text(d, "owner")) && (s(p, "deviceid").equals(text(d, "deviceno")) || s(p, "deviceid").equals(text(d, "deviceid")))) {
                        rows.remove(d);
                        return reply("0", "成功");
                    }
                }
                return reply("-1", "设备不存在");
            }
            case "GetAlarmListNums":
                return reply("0", String.valueOf(alarms(store, user, p).size()));
            case "GetAlarmList":
            case "GetAlarmList2": {
                List<JsonObject> list = alarms(store, user, p);
                list.sort((a, c) -> text(c, "timestamp").compareTo(text(a, "timestamp")));
                int start = num(s(p, "start"), 0);
                int end = start + num(s(p, "end"), list.size()); // "end" is the page size
                JsonArray out = new JsonArray();
                for (int i = Math.max(0, start); i < Math.min(end, list.size()); i++) {
                    out.add(list.get(i).deepCopy());
                }
                return reply("0", out);
            }
            case "GetAlarmInfo2": {
                JsonArray out = new JsonArray();
                for (JsonObject r : store.where("shAlarmInfos", "alarmid", s(p, "alarmid"))) {
                    JsonObject o = r.deepCopy();
                    o.remove("alarmid");
                    out.add(o);
                }
                return reply("0", out);
            }
            default:
                return reply("-3", "不支持的方法");
        }
    }

    /** The alarms of the user's gateways, filtered by the given deviceid, type and location. */
    private static List<JsonObject> alarms(Store store, String user, JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        String device = s(p, "deviceid"), type = s(p, "type"), location = s(p, "location");
        for (JsonObject a : store.table("shAlarms")) {
            JsonObject d = store.first("shDevices", "deviceid", text(a, "deviceid"), "owner", user);
            if (d == null || !device.isEmpty() && !device.equals(text(a, "deviceid"))
                    || !type.isEmpty() && !"0".equals(type) && !type.equals(text(a, "type"))
                    || !location.isEmpty() && !location.equals(text(a, "location"))) {
                continue;
            }
            out.add(a);
        }
        return out;
    }

    private static JsonObject reply(String code, String info) {
        JsonObject r = new JsonObject();
        r.addProperty("result", code);
        r.addProperty("info", info);
        return r;
    }

    private static JsonObject reply(String code, JsonElement info) {
        JsonObject r = new JsonObject();
        r.addProperty("result", code);
        r.add("info", info);
        return r;
    }

    private static String s(JsonObject params, String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
