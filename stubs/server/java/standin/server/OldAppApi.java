package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the app's older generation (not the real service):
 * the JSON-RPC of /miwc/miwc/user.do (owners) and property.do (staff): a POST body
 * {"method":M,"params":{..}} answered with {"result":"<code>-<text>","info":..}, a result
 * starting with "-" being an error; the uploads /miwc/repic.do, rewo.do, reta.do (raw body,
 * answered with info {url,key}; the file is then served at its url); and the version check
 * /WebService.asmx/VersionNum (plain version text). Seed: standin/oldapp.json (tables old*).
 */
final class OldAppApi implements Backend.Area {

    /** The app version the version check answers (the app's own, so no update is offered). */
    static final String VERSION = "m1.4.9";

    private static final String[] LOGIN_FIELDS = {"comid", "comname", "protel", "proname", "proid", "bindingstatus"};

    private final Random random = new Random();

    @Override
    public void register(Backend b) {
        b.seed("oldapp.json");
        Store store = b.store();
        // a seeded bill without a date falls due today, inside the bill list's default range (the last three years)
        for (JsonObject bill : store.table("oldBills")) {
            if (!bill.has("generationtime")) {
                bill.addProperty("generationtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            }
        }
        new OldCampaignApi().register(b);
        b.prefix("/miwc/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.endsWith("/repic.do") || path.endsWith("/rewo.do") || path.endsWith("/reta.do")) {
                upload(b, ex, path, body);
                return;
            }
            JsonObject reply;
            try {
                JsonObject call = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject params = call.has("params") ? call.getAsJsonObject("params") : new JsonObject();
                reply = answer(store, call.get("method").getAsString(), params);
            } catch (RuntimeException e) {
                reply = fail("请求无法解析");
            }
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=standin-old");
            Backend.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        b.prefix("/WebService.asmx/VersionNum", ex ->
                Backend.send(ex, 200, "text/plain; charset=utf-8", (VERSION + "\r\n").getBytes(StandardCharsets.UTF_8)));
    }

    private void upload(Backend b, HttpExchange ex, String path, byte[] body) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String key = "k" + System.nanoTime();
        String file = "/files/old/" + key + (type.contains("amr") ? ".amr" : ".jpg");
        b.putFile(file, body);
        JsonObject info = new JsonObject();
        info.addProperty("url", "http://api.example:8080" + file);
        info.addProperty("key", key);
        JsonObject reply = ok(info);
        Backend.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject ok(JsonElement info) {
        JsonObject r = new JsonObject();
        r.addProperty("result", "0-成功");
        r.add("info", info);
        return r;
    }

    static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("result", "-1-" + msg);
        r.addProperty("info", "");
        return r;
    }

    private static String s(JsonObject params, String name) {
        JsonElement e = params.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray rows(List<JsonObject> list, JsonObject params) {
        int start = num(s(params, "start"), 0);
        int number = num(s(params, "number"), Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, start); i < list.size() && out.size() < number; i++) {
            out.add(list.get(i).deepCopy());
        }
        return out;
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private JsonObject answer(Store store, String method, JsonObject p) {
        switch (method) {
            case "GetCaptcha": {
                String tel = s(p, "telephone");
                boolean known = store.first("oldUsers", "mtelephone", tel) != null;
                if ("1".equals(s(p, "type")) && known) {
                    return fail("该手机号已注册");
                }
                if ("2".equals(s(p, "type")) && !known) {
                    return fail("该用户不存在");
                }
                JsonObject c = new JsonObject();
                c.addProperty("captcha", String.format("%06d", random.nextInt(1000000)));
                store.table("oldCaptchas").removeIf(r -> tel.equals(text(r, "telephone")));
                JsonObject row = c.deepCopy();
                row.addProperty("telephone", tel);
                store.table("oldCaptchas").add(row);
                JsonArray info = new JsonArray();
                info.add(c);
                return ok(info);
            }
            case "Register": {
                String tel = s(p, "mtelephone");
                if (store.first("oldUsers", "mtelephone", tel) != null) {
                    return fail("该手机号已注册");
                }
                if (store.first("oldCaptchas", "telephone", tel, "captcha", s(p, "captcha")) == null) {
                    return fail("验证码错误");
                }
                JsonObject user = new JsonObject();
                user.addProperty("userid", store.newId());
                user.addProperty("mtelephone", tel);
                user.addProperty("password", s(p, "password"));
                user.addProperty("name", "");
                user.addProperty("nickname", "");
                store.table("oldUsers").add(user);
                JsonObject r = new JsonObject();
                r.addProperty("userid", text(user, "userid"));
                JsonArray info = new JsonArray();
                info.add(r);
                return ok(info);
            }
            case "Login":
            case "Login1": {
                JsonObject user = store.first("oldUsers", "mtelephone", s(p, "loginname"));
                if (user == null || !s(p, "password").equalsIgnoreCase(text(user, "password"))) {
                    return fail("用户名或密码错误");
                }
                return ok(loginInfos(store, user, s(p, "comid")));
            }
            case "PLogin":
            case "PLogin1": {
                JsonObject staff = store.first("oldStaff", "username", s(p, "username"));
                if (staff == null || !s(p, "password").equalsIgnoreCase(text(staff, "password"))) {
                    return fail("用户名或密码错误");
                }
                JsonArray info = new JsonArray();
                JsonObject view = staff.deepCopy();
                view.remove("password");
                info.add(view);
                return ok(info);
            }
            case "Logout":
            case "PLogout":
                return ok(new com.google.gson.JsonPrimitive("0"));
            case "QueryUserByUser": {
                JsonObject user = store.first("oldUsers", "userid", s(p, "userid"));
                if (user == null) {
                    return fail("该用户不存在");
                }
                JsonObject view = user.deepCopy();
                view.remove("password");
                JsonArray info = new JsonArray();
                info.add(view);
                return ok(info);
            }
            case "ModifyUserInfo": {
                JsonObject user = store.first("oldUsers", "userid", s(p, "userid"));
                if (user == null) {
                    return fail("该用户不存在");
                }
                for (String f : new String[]{"name", "nickname", "signature", "email_address"}) {
                    user.addProperty(f, s(p, f));
                }
                if (!s(p, "key").isEmpty()) {
                    user.addProperty("picurl", "http://api.example:8080/files/old/" + s(p, "key") + ".jpg");
                }
                return ok(new com.google.gson.JsonPrimitive("修改成功"));
            }
            case "ModifyUserPassword": {
                JsonObject user = store.first("oldUsers", "userid", s(p, "userid"));
                if (user == null || !s(p, "password").equalsIgnoreCase(text(user, "password"))) {
                    return fail("原密码错误");
                }
                user.addProperty("password", s(p, "npassword"));
                return ok(new com.google.gson.JsonPrimitive("修改成功"));
            }
            case "ResetUserPassword": {
                JsonObject user = store.first("oldUsers", "mtelephone", s(p, "username"));
                if (user == null) {
                    return fail("该用户不存在");
                }
                if (store.first("oldCaptchas", "telephone", s(p, "username"), "captcha", s(p, "captcha")) == null) {
                    return fail("验证码错误");
                }
                user.addProperty("password", s(p, "npassword"));
                return ok(new com.google.gson.JsonPrimitive("重置成功"));
            }
            case "QueryCommByAddr":
                return ok(rows(store.where("oldComms", "citycode", s(p, "citycode")), p));
            case "QueryCommByName": {
                List<JsonObject> found = new java.util.ArrayList<>();
                for (JsonObject c : store.where("oldComms", "citycode", s(p, "citycode"))) {
                    if (text(c, "comname").contains(s(p, "comname"))) {
                        found.add(c);
                    }
                }
                return ok(rows(found, p));
            }
            case "QueryHouseByUser":
            case "PQueryHouseByUser": {
                List<JsonObject> houses = s(p, "comid").isEmpty() ? store.where("oldHouses", "userid", s(p, "userid"))
                        : store.where("oldHouses", "userid", s(p, "userid"), "comid", s(p, "comid"));
                return ok(rows(houses, p));
            }
            case "GetHouidByAddr": {
                JsonObject house = store.first("oldRooms", "comid", s(p, "comid"), "houseno", s(p, "houseno"),
                        "unit", s(p, "unit"), "room", s(p, "room"));
                if (house == null) {
                    return fail("该房间不存在");
                }
                // UserRegister3 binds the room the user looked up last
                store.table("oldPendingBinds").removeIf(r -> s(p, "userid").equals(text(r, "userid")));
                JsonObject pending = house.deepCopy();
                pending.addProperty("userid", s(p, "userid"));
                store.table("oldPendingBinds").add(pending);
                JsonArray info = new JsonArray();
                info.add(house.deepCopy());
                return ok(info);
            }
            case "QueryProclamationByComm":
            case "PQueryProclamationByComm": {
                // type "00": every type
                return ok(rows(ofType(store.where("oldNotices", "comid", s(p, "comid")), "type", s(p, "type").replace("00", "")), p));
            }
            case "QueryAdvertByComm":
            case "PQueryAdvertByComm":
                return ok(rows(store.where("oldAdverts", "comid", s(p, "comid")), p));
            case "QueryManagerByUser":
                return ok(rows(store.where("oldManagers", "comid", s(p, "comid")), p));
            case "InsertFB": {
                JsonObject fb = p.deepCopy();
                store.table("oldFeedback").add(fb);
                return ok(new com.google.gson.JsonPrimitive("提交成功"));
            }
            case "SubmitWorkorderByUser": {
                JsonObject wo = p.deepCopy();
                wo.addProperty("woid", store.newId());
                wo.addProperty("status", "0");
                wo.addProperty("reporterid", s(p, "userid"));
                wo.addProperty("createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                store.table("oldWorkorders").add(wo);
                JsonObject r = new JsonObject();
                r.addProperty("woid", text(wo, "woid"));
                JsonArray info = new JsonArray();
                info.add(r);
                return ok(info);
            }
            case "QueryWorkorderByUser":
                return ok(rows(ofType(store.where("oldWorkorders", "reporterid", s(p, "userid")), "type", s(p, "type")), p));
            case "PQueryWorkorderByUser": {
                JsonObject staff = store.first("oldStaff", "userid", s(p, "userid"));
                return staff == null ? fail("该用户不存在")
                        : ok(rows(ofType(store.where("oldWorkorders", "comid", text(staff, "comid")), "type", s(p, "type")), p));
            }
            case "HandleWorkorder": {
                JsonObject wo = store.first("oldWorkorders", "woid", s(p, "woid"));
                if (wo == null) {
                    return fail("该工单不存在");
                }
                for (String f : new String[]{"handlecomment", "status", "handleridresult"}) {
                    wo.addProperty(f, s(p, f));
                }
                wo.addProperty("handlerid", s(p, "userid"));
                return ok(new com.google.gson.JsonPrimitive("处理成功"));
            }
            case "SubmitGradeByUser": {
                JsonObject wo = store.first("oldWorkorders", "woid", s(p, "woid"), "reporterid", s(p, "userid"));
                if (wo == null) {
                    return fail("该工单不存在");
                }
                wo.addProperty("grade", s(p, "grade"));
                return ok(new com.google.gson.JsonPrimitive("评分成功"));
            }
            case "QueryBillByUser":
            case "PQueryBillByUser": {
                List<JsonObject> bills = new java.util.ArrayList<>();
                JsonObject staff = method.startsWith("P") ? store.first("oldStaff", "userid", s(p, "userid")) : null;
                for (JsonObject bill : ofType(method.startsWith("P") ? store.where("oldBills", "comid", staff == null ? "" : text(staff, "comid"))
                        : store.where("oldBills", "userid", s(p, "userid")), "billtype", s(p, "type").replaceFirst("^0", ""))) {
                    String t = text(bill, "generationtime");
                    if ((s(p, "sdate").isEmpty() || t.compareTo(s(p, "sdate")) >= 0) && (s(p, "edate").isEmpty() || t.compareTo(s(p, "edate")) <= 0)) {
                        bills.add(bill);
                    }
                }
                return ok(rows(bills, p));
            }
            case "GetUserInfoByHouse": {
                if (store.first("oldHouses", "userid", s(p, "userid"), "houid", s(p, "houseid")) == null) {
                    return fail("您没有绑定该房产");
                }
                JsonArray info = new JsonArray();
                for (JsonObject house : store.where("oldHouses", "houid", s(p, "houseid"))) {
                    JsonObject user = store.first("oldUsers", "userid", text(house, "userid"));
                    JsonObject account = new JsonObject();
                    account.addProperty("userid", text(house, "userid"));
                    account.addProperty("nickname", user == null ? "" : text(user, "nickname"));
                    account.addProperty("tel", user == null ? "" : text(user, "mtelephone"));
                    info.add(account);
                }
                return ok(info);
            }
            case "UnBindingByUserID": {
                JsonObject house = store.first("oldHouses", "userid", s(p, "userid"), "houid", s(p, "houseid"));
                if (house == null) {
                    return fail("该账号未绑定该房产");
                }
                store.table("oldHouses").remove(house);
                return ok(new com.google.gson.JsonPrimitive("解绑成功"));
            }
            case "UserRegister3": {
                JsonObject pending = store.first("oldPendingBinds", "userid", s(p, "userid"));
                if (pending == null) {
                    return fail("请先选择房间");
                }
                store.table("oldPendingBinds").remove(pending);
                // the owner's data was checked, so the house is bound at once; a house's first owner (房主, 8) is its main owner (7)
                return bind(store, s(p, "userid"), pending, "8".equals(s(p, "identity")) ? "7" : s(p, "identity"));
            }
            case "BindingHouseByUserInfo": {
                JsonObject room = store.first("oldRooms", "comid", s(p, "comid"), "houid", s(p, "houseid"));
                // unchecked name and phone: the house waits for the property's review (role 8)
                return room == null ? fail("该房间不存在") : bind(store, s(p, "userid"), room, "8");
            }
            case "BindingHouseByCaptcha": {
                String[] ids = s(p, "captcha").split(";");
                JsonObject room = ids.length < 2 ? null : store.first("oldRooms", "comid", ids[0], "houid", ids[1]);
                return room == null ? fail("二维码无效") : bind(store, s(p, "userid"), room, s(p, "identity"));
            }
            case "QueryPaymentByUser":
                return ok(rows(store.where("oldPayments", "userid", s(p, "userid")), p));
            case "PQueryPaymentByUser": {
                // staff: the payments of the owners with a house in the staff member's community (houseno: of that
                // house only), each with its house; the app sends a fixed houid, no house of any community
                JsonObject staff = store.first("oldStaff", "userid", s(p, "userid"));
                if (staff == null) {
                    return fail("该用户不存在");
                }
                List<JsonObject> list = new java.util.ArrayList<>();
                for (JsonObject pay : store.table("oldPayments")) {
                    for (JsonObject house : store.where("oldHouses", "userid", text(pay, "userid"), "comid", text(staff, "comid"))) {
                        if (s(p, "houseno").isEmpty() || s(p, "houseno").equals(text(house, "houaddr"))) {
                            JsonObject row = pay.deepCopy();
                            row.addProperty("houaddr", text(house, "houaddr"));
                            list.add(row);
                        }
                    }
                }
                return ok(rows(list, p));
            }
            case "QueryProprietorUserByUser": {
                // staff: the owners with a house in the staff member's community, as chat partners (username =
                // the owner's name, his chat account)
                JsonObject staff = store.first("oldStaff", "userid", s(p, "userid"));
                if (staff == null) {
                    return fail("该用户不存在");
                }
                List<JsonObject> list = new java.util.ArrayList<>();
                for (JsonObject user : store.table("oldUsers")) {
                    if (store.first("oldHouses", "userid", text(user, "userid"), "comid", text(staff, "comid")) != null) {
                        JsonObject row = new JsonObject();
                        row.addProperty("userid", text(user, "userid"));
                        row.addProperty("username", text(user, "name"));
                        row.addProperty("nickname", text(user, "nickname"));
                        row.addProperty("realname", text(user, "name"));
                        row.addProperty("headurl", text(user, "picurl"));
                        row.addProperty("usertel", text(user, "mtelephone"));
                        list.add(row);
                    }
                }
                return ok(rows(list, p));
            }
            default:
                return lotteryAndCoupons(store, method, p);
        }
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** Pages counted by start (0, 1, ..): the lottery, promotion and record lists ask so. */
    private static JsonArray page(List<JsonObject> list, JsonObject p) {
        JsonObject q = p.deepCopy();
        int number = num(s(p, "number"), 20);
        q.addProperty("start", String.valueOf(num(s(p, "start"), 0) * number));
        return rows(list, q);
    }

    private static JsonArray one(String field, String value) {
        JsonObject r = new JsonObject();
        r.addProperty(field, value);
        JsonArray info = new JsonArray();
        info.add(r);
        return info;
    }

    /** Lotteries (propertyWeb.do WQueryAcivityList, user.do entries and draws) and promotion coupons. */
    private JsonObject lotteryAndCoupons(Store store, String method, JsonObject p) {
        switch (method) {
            case "WQueryAcivityList": {
                List<JsonObject> list = store.where("oldLotteries", "comid", s(p, "comid"));
                return ok(page(s(p, "Isenabled").isEmpty() ? list : ofType(list, "isenabled", s(p, "Isenabled")), p));
            }
            case "GetParticipate": {
                JsonObject entry = store.first("oldEntries", "userid", s(p, "userid"), "acivitid", s(p, "acivitid"));
                return ok(one("norepeat", entry == null ? "" : text(entry, "norepeat")));
            }
            case "RegicterParticipate": {
                JsonObject lottery = store.first("oldLotteries", "acivitid", s(p, "acivitid"));
                if (lottery == null || now().compareTo(text(lottery, "estimatetime")) >= 0) {
                    return fail("该活动已结束");
                }
                if (store.first("oldEntries", "userid", s(p, "userid"), "acivitid", s(p, "acivitid")) != null) {
                    return fail("您已参与该活动");
                }
                JsonObject entry = p.deepCopy();
                entry.addProperty("norepeat", s(p, "acivitid") + String.format("%04d", store.where("oldEntries", "acivitid", s(p, "acivitid")).size() + 1));
                entry.addProperty("createtime", now());
                store.table("oldEntries").add(entry);
                return ok(one("norepeat", text(entry, "norepeat")));
            }
            case "Qreceives": {
                List<JsonObject> winners = store.where("oldWinners", "acivitid", s(p, "acivitid"));
                return winners.isEmpty() ? ok(new com.google.gson.JsonPrimitive("")) : ok(rows(winners, new JsonObject()));
            }
            case "LotteryBegan": {
                JsonObject lottery = store.first("oldLotteries", "acivitid", s(p, "acivitid"));
                JsonObject staff = store.first("oldStaff", "userid", s(p, "userid"));
                if (lottery == null || staff == null || !text(staff, "comid").equals(text(lottery, "comid"))) {
                    return fail("您无权开奖");
                }
                if (now().compareTo(text(lottery, "estimatetime")) < 0) {
                    return fail("还没有到开奖时间");
                }
                if (!store.where("oldWinners", "acivitid", s(p, "acivitid")).isEmpty()) {
                    return fail("该活动已开奖");
                }
                List<JsonObject> entries = new java.util.ArrayList<>(store.where("oldEntries", "acivitid", s(p, "acivitid")));
                java.util.Collections.shuffle(entries, random);
                for (JsonObject e : entries.subList(0, Math.min(entries.size(), num(text(lottery, "winningnum"), 1)))) {
                    JsonObject w = new JsonObject();
                    for (String f : new String[]{"mtelephone", "acivitid", "norepeat", "userid"}) {
                        w.addProperty(f, text(e, f));
                    }
                    w.addProperty("receivetime", now());
                    store.table("oldWinners").add(w);
                }
                return ok(rows(store.where("oldWinners", "acivitid", s(p, "acivitid")), new JsonObject()));
            }
            case "QueryAcivitysbyUser": {
                List<JsonObject> records = new java.util.ArrayList<>();
                for (JsonObject e : store.where("oldEntries", "userid", s(p, "userid"))) {
                    JsonObject r = e.deepCopy();
                    JsonObject lottery = store.first("oldLotteries", "acivitid", text(e, "acivitid"));
                    r.addProperty("activityContent", lottery == null ? "" : text(lottery, "activityContent"));
                    r.add("receive", rows(store.where("oldWinners", "acivitid", text(e, "acivitid")), new JsonObject()));
                    records.add(r);
                }
                return ok(page(records, p));
            }
            case "QueryPromotion":
                return ok(page(ofType(store.where("oldPromotions", "comid", s(p, "comid")), "status", s(p, "status")), p));
            case "CreateCoupon": {
                JsonObject promo = store.first("oldPromotions", "pcid", s(p, "pcid"));
                if (promo == null || store.first("oldUsers", "userid", s(p, "userid")) == null) {
                    return fail("该优惠不存在");
                }
                JsonObject coupon = store.first("oldCoupons", "userid", s(p, "userid"), "pcid", s(p, "pcid"));
                if (coupon == null) {
                    coupon = promo.deepCopy();
                    coupon.addProperty("couponId", "C" + store.newId());
                    coupon.addProperty("userid", s(p, "userid"));
                    coupon.addProperty("houid", s(p, "houid"));
                    coupon.addProperty("status", 1);
                    coupon.addProperty("createtime", now());
                    store.table("oldCoupons").add(coupon);
                }
                JsonObject info = new JsonObject();
                info.addProperty("couponId", text(coupon, "couponId"));
                return ok(info);
            }
            case "QueryMyCoupon": {
                // status 0: every coupon, else 1 unused, 2 used, 3 expired
                List<JsonObject> mine = store.where("oldCoupons", "userid", s(p, "userid"));
                return ok(rows("0".equals(s(p, "status")) ? mine : ofType(mine, "status", s(p, "status")), p));
            }
            case "UseCoupon": {
                JsonObject coupon = store.first("oldCoupons", "couponId", s(p, "couponid"));
                JsonObject staff = store.first("oldStaff", "userid", s(p, "userid"));
                if (coupon == null || staff == null || !text(staff, "comid").equals(text(coupon, "comid"))) {
                    return fail("无效的优惠券");
                }
                if (!"1".equals(text(coupon, "status"))) {
                    return fail("该优惠券已使用或已过期");
                }
                coupon.addProperty("status", 2);
                coupon.addProperty("usedtime", now());
                return ok(new com.google.gson.JsonPrimitive("使用成功"));
            }
            default:
                return fail("no such call: " + method);
        }
    }

    /** The rows whose field starts with the type code ("01" takes 0101..0199); all for a blank code. */
    private static List<JsonObject> ofType(List<JsonObject> list, String field, String type) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject row : list) {
            if (type.isEmpty() || text(row, field).startsWith(type)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Binds a room (a row of oldRooms) to the user with a role. */
    private static JsonObject bind(Store store, String userid, JsonObject room, String role) {
        if (store.first("oldHouses", "userid", userid, "houid", text(room, "houid")) != null) {
            return fail("该房产已绑定");
        }
        JsonObject comm = store.first("oldComms", "comid", text(room, "comid"));
        JsonObject house = new JsonObject();
        house.addProperty("houid", text(room, "houid"));
        house.addProperty("userid", userid);
        house.addProperty("comid", text(room, "comid"));
        house.addProperty("comname", comm == null ? "" : text(comm, "comname"));
        house.addProperty("houaddr", text(room, "houseno") + "-" + text(room, "unit") + "-" + text(room, "room"));
        house.addProperty("role", role);
        store.table("oldHouses").add(house);
        return ok(new com.google.gson.JsonPrimitive("绑定成功"));
    }

    /** The LoginInfo rows of a user: one per community of the user's houses (of comid when given). */
    private static JsonArray loginInfos(Store store, JsonObject user, String comid) {
        JsonArray out = new JsonArray();
        List<JsonObject> houses = store.where("oldHouses", "userid", text(user, "userid"));
        for (JsonObject house : houses) {
            if (!comid.isEmpty() && !comid.equals(text(house, "comid"))) {
                continue;
            }
            JsonObject comm = store.first("oldComms", "comid", text(house, "comid"));
            JsonObject info = base(user);
            info.addProperty("isbind", "1");
            info.addProperty("role", text(house, "role"));
            for (String f : LOGIN_FIELDS) {
                if (comm != null && comm.has(f)) {
                    info.add(f, comm.get(f).deepCopy());
                }
            }
            info.addProperty("communityId", text(house, "comid"));
            out.add(info);
        }
        if (out.size() == 0) {
            JsonObject info = base(user);
            info.addProperty("isbind", "0");
            info.addProperty("comid", comid.isEmpty() ? "0" : comid);
            out.add(info);
        }
        return out;
    }

    private static JsonObject base(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("userid", text(user, "userid"));
        info.addProperty("mtelephone", text(user, "mtelephone"));
        info.addProperty("username", text(user, "name"));
        info.addProperty("subscriberId", text(user, "userid"));
        info.addProperty("jifen", text(user, "jifen"));
        info.addProperty("dengji", text(user, "dengji"));
        return info;
    }
}
