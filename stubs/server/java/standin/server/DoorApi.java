package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the door SDK's own cloud (com.dortador.sdk.utils.HttpUtils): POST /dortador/METHOD with
 * an XML-RPC methodCall whose one parameter is a struct, token and username as HTTP headers; the
 * reply is JSON {code, msg, result}, code 0 ok, 3 = token not valid. Calls: getToken (any app key;
 * the user's phone gets a token), saveBluetoothKey (the user's Bluetooth key, made once per user),
 * bluetoothOpenDoor (records the open in table doorOpens); the intercom calls work on the seeded
 * door.json: getLockList, getOpenLockPassword, openDoorLock (table doorUnlocks), getHouseMessage
 * (SIP settings + the user's houses), getSubAccount, setSubAccount, setCalledNumber, setDisturbing.
 * A user reaches only the locks of a neighbourhood and the houses where doorHouses lists him.
 */
final class DoorApi implements Backend.Area {

    private static final Pattern MEMBER = Pattern.compile(
            "<member><name>([^<]*)</name><value>(?:<string>([^<]*)</string>|<i8>([^<]*)</i8>|<int>([^<]*)</int>|<nil/>)</value></member>");

    @Override
    public void register(Backend b) {
        Store store = b.store();
        b.seed("door.json");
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
            case "getLockList": {
                JsonArray locks = new JsonArray();
                if (store.first("doorHouses", "username", user, "neigbor_id", nz(p.get("neigbor_id"))) != null) {
                    store.where("doorLocks", "neigbor_id", p.get("neigbor_id")).forEach(l -> locks.add(l.deepCopy()));
                }
                JsonObject r = reply(0, "成功");
                r.add("result", locks);
                return r;
            }
            case "getOpenLockPassword":
            case "openDoorLock": {
                String sn = nz(p.get("domain_sn"));
                JsonObject lock = sn.isEmpty() ? store.first("doorLocks", "sip_number", nz(p.get("sip_number")))
                        : store.first("doorLocks", "domain_sn", sn);
                if (lock == null || store.first("doorHouses", "username", user, "neigbor_id", Store.text(lock, "neigbor_id")) == null) {
                    return reply(1, "无开门权限");
                }
                JsonObject row = new JsonObject();
                row.addProperty("username", user);
                row.addProperty("domain_sn", Store.text(lock, "domain_sn"));
                row.addProperty("type", p.get("type"));
                if (method.equals("openDoorLock")) {
                    store.table("doorUnlocks").add(row);
                    return reply(0, "开门成功");
                }
                row.addProperty("password", String.format("%06d", new Random().nextInt(1000000)));
                row.addProperty("deadline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 600000)));
                store.table("doorPasswords").add(row);
                JsonObject r = reply(0, "成功");
                r.add("result", row.deepCopy());
                return r;
            }
            case "getHouseMessage": {
                JsonObject info = new JsonObject();
                info.addProperty("sip_host_addr", "door.example");
                info.addProperty("sip_host_port", "5060");
                info.addProperty("transport", "udp");
                info.addProperty("registrationTimeout", "3600");
                info.addProperty("iosIsShow", "0");
                JsonArray houses = new JsonArray();
                for (JsonObject h : store.where("doorHouses", "username", user)) {
                    if (nz(p.get("neigbor_id")).isEmpty() || p.get("neigbor_id").equals(Store.text(h, "neigbor_id"))) {
                        houses.add(h.deepCopy());
                    }
                }
                info.add("sipInfoList", houses);
                JsonObject r = reply(0, "成功");
                r.add("result", info);
                return r;
            }
            default:
                return house(store, method, p, user);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** The calls on one of the user's houses: its sub-accounts, called number and do-not-disturb. */
    private static JsonObject house(Store store, String method, Map<String, String> p, String user) {
        String houseId = nz(p.get("house_id"));
        JsonObject house = store.first("doorHouses", "username", user, "house_id", houseId);
        if (house == null) {
            return method.matches("getSubAccount|setSubAccount|setCalledNumber|setDisturbing") ? reply(1, "无操作权限")
                    : reply(404, "no such call: " + method);
        }
        String number = nz(p.get("sub_account"));
        JsonObject sub = store.first("doorSubAccounts", "house_id", houseId, "mobile_phone", number);
        switch (method) {
            case "getSubAccount": {
                JsonArray list = new JsonArray();
                for (JsonObject a : store.where("doorSubAccounts", "house_id", houseId)) {
                    JsonObject o = a.deepCopy();
                    o.addProperty("is_called_number", Store.text(a, "mobile_phone").equals(Store.text(house, "called_number")));
                    o.addProperty("canSetCallnum", house.get("is_owner").getAsBoolean());
                    list.add(o);
                }
                JsonObject r = reply(0, "成功");
                r.add("result", list);
                return r;
            }
            case "setSubAccount":
                if (number.isEmpty() || number.equals(user)) {
                    return reply(1, "号码无效");
                }
                if (!"true".equals(p.get("is_add"))) {
                    if (sub == null || number.equals(Store.text(house, "called_number"))) {
                        return reply(1, sub == null ? "子账号不存在" : "当前紧急被叫号，不能删除");
                    }
                    store.table("doorSubAccounts").remove(sub);
                    return reply(0, "删除成功");
                }
                if (sub == null) {
                    sub = new JsonObject();
                    sub.addProperty("house_id", houseId);
                    sub.addProperty("mobile_phone", number);
                    store.table("doorSubAccounts").add(sub);
                }
                sub.addProperty("alias", nz(p.get("alias")));
                sub.addProperty("dwellerType", nz(p.get("dweller_type")));
                return reply(0, "保存成功");
            case "setCalledNumber": {
                String called = nz(p.get("called_number"));
                if (!called.equals(user) && store.first("doorSubAccounts", "house_id", houseId, "mobile_phone", called) == null) {
                    return reply(1, "号码不是该房产的账号");
                }
                house.addProperty("called_number", called);
                return reply(0, "设置成功");
            }
            case "setDisturbing":
                house.addProperty("disturbing", "1".equals(p.get("is_disturbing")) ? 1 : 0);
                return reply(0, "设置成功");
            default:
                return reply(404, "no such call: " + method);
        }
    }

}
