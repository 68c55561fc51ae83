/*
 * Wires each property-screen call to a handler over one shared Store seeded from
 * property-screens.json. Handlers change the stored rows in place (signs, points, bindings, bills,
 * work orders, visitors), so later calls in the same run see the change. getHouseNo with no
 * houseNo lists the distinct buildings of a community in first-seen order, and with a houseNo it
 * lists that building's rooms. Sign-in keeps a streak that goes on only when the last date is
 * yesterday and earns min(days, 7) × 5 points, so a fourth day in a row earns 20 and announces 25
 * for tomorrow. getAliorder counts points as hundredths of a yuan: 150 points off 12.00 leaves
 * 10.50, which becomes an order string. Only a rest of zero marks the bills paid and takes the
 * points. Uploads to /miwc2/ are stored under /files/work/ with a key of "w" plus a new id. Lease
 * lists treat a page size of "1" as the request for the filter choices.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the property screens: cities, buildings and rooms (mcommunityFront/getCity,
 * getHouseNo; key "DES_KEY_PLACEHOLDER"), house binding (mhouseFront/getHouseMessage, bindHouse,
 * getBindHouse, unBindHouse; type "1" = the owner's data is on file and the app checks it, "0" = the
 * property reviews the request, status "3"), bills (mbillFront/getBillByUserId, getAliorder: points
 * at 100 a yuan pay first, a rest is an Alipay order that stays unpaid until paid), work orders
 * (mworkOrderFront/..., the uploads at /miwc2/), visitor passes (mdAccessControlFront/...), the car
 * areas, the convenience hotlines (hotlineFront/...), the lease lists (leaseFront/..., type "0"
 * lease, "1" sale) and the daily sign-in (mpointsFront/sign, getSignStatus "0" = signed today). Seed: standin/property-screens.json.
 */
final class PropertyScreensApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.seed("property-screens.json");
        Store store = b.store();
        String ph = Backend.KEY_PLACEHOLDER;
        b.rest("mcommunityFront/getCity", ph, ph, req -> Backend.Reply.page(store.table("cities"), req));
        b.rest("mcommunityFront/getHouseNo", ph, ph, req -> {
            List<JsonObject> rows = new ArrayList<>();
            if (req.s("houseNo").isEmpty()) {
                Set<String> buildings = new LinkedHashSet<>();
                for (JsonObject h : store.where("houses", "comId", req.s("comId"))) {
                    buildings.add(text(h, "houseNo"));
                }
                for (String no : buildings) {
                    rows.add(obj("houseNo", no));
                }
            } else {
                rows.addAll(store.where("houses", "comId", req.s("comId"), "houseNo", req.s("houseNo")));
            }
            return Backend.Reply.page(rows, req);
        });
        house(b, store);
        bills(b, store);
        work(b, store);
        visitors(b, store);
        b.rest("hotlineFront/getHotlineType", req -> Backend.Reply.page(
                store.where("hotlineTypes", "comid", req.s("comid")), req));
        b.rest("hotlineFront/getHotlineList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : store.where("hotlines", "comid", req.s("comid"))) {
                if ("1".equals(req.s("homerecommened")) ? "1".equals(text(h, "recommend"))
                        : text(h, "hotlineid").equals(req.s("hotlineid"))) {
                    rows.add(h);
                }
            }
            return Backend.Reply.page(rows, req);
        });
        b.rest("hotlineFront/getHotlineDetail", req -> {
            JsonObject h = store.first("hotlines", "hotlinBusinessid", req.s("hotlinBusinessid"));
            if (h == null) {
                return Backend.Reply.fail("02", "暂无数据");
            }
            Backend.Reply r = Backend.Reply.ok();
            for (String f : new String[]{"picture", "address", "phone", "content", "name"}) {
                r.with(f, text(h, f)); // the detail screen reads them beside code and msg
            }
            return r;
        });
        b.rest("mpointsFront/getSignStatus", req -> {
            JsonObject sign = store.first("signs", "userid", req.s("userid"));
            return Backend.Reply.ok(obj("status", sign != null && day(0).equals(text(sign, "date")) ? "0" : "1"));
        });
        b.rest("mpointsFront/sign", req -> {
            JsonObject sign = store.first("signs", "userid", req.s("userid"));
            if (sign != null && day(0).equals(text(sign, "date"))) {
                return Backend.Reply.fail("01", "今天已签到");
            }
            int days = sign != null && day(-1).equals(text(sign, "date")) ? Integer.parseInt(text(sign, "days")) + 1 : 1;
            if (sign == null) {
                sign = obj("userid", req.s("userid"));
                store.table("signs").add(sign);
            }
            sign.addProperty("date", day(0));
            sign.addProperty("days", String.valueOf(days));
            int earned = Math.min(days, 7) * SIGN_POINTS; // more for each day in a row, up to a week
            JsonObject points = store.first("points", "userid", req.s("userid"));
            if (points == null) {
                points = obj("userid", req.s("userid"), "points", "0");
                store.table("points").add(points);
            }
            points.addProperty("points", String.valueOf(Integer.parseInt(text(points, "points")) + earned));
            return Backend.Reply.ok(obj("signPints", String.valueOf(earned), "signday", String.valueOf(days),
                    "tomPoints", String.valueOf(Math.min(days + 1, 7) * SIGN_POINTS)));
        });
        b.rest("leaseFront/getLeaseHouse", req -> lease(store, "leaseHouses", req, "room", "roomList"));
        b.rest("leaseFront/getLeaseCar", req -> lease(store, "leaseCars", req, "ground", "groundList"));
    }

    private static void house(Backend b, Store store) {
        b.rest("mhouseFront/getHouseMessage", req -> {
            JsonObject h = store.first("houses", "houseId", req.s("houseId"));
            if (h == null) {
                return Backend.Reply.fail("01", "房间不存在");
            }
            JsonObject data = new JsonObject();
            for (String f : new String[]{"ptorname", "ptorphone", "hcaptcha"}) {
                data.addProperty(f, text(h, f));
            }
            return Backend.Reply.ok(data).with("type", text(h, "ptorphone").isEmpty() ? "0" : "1");
        });
        b.rest("mhouseFront/bindHouse", req -> {
            JsonObject h = store.first("houses", "houseId", req.s("houseId"));
            if (h == null) {
                return Backend.Reply.fail("01", "房间不存在");
            }
            if (store.first("bindings", "houseId", req.s("houseId"), "userid", req.s("userid")) != null) {
                return Backend.Reply.fail("01", "您已绑定该房产");
            }
            JsonObject row = obj("houseId", req.s("houseId"), "userid", req.s("userid"), "roleid", req.s("roleid"),
                    "status", "0".equals(req.s("type")) ? "3" : "1", "words", req.s("words"));
            JsonObject user = store.first("users", "userid", req.s("userid"));
            row.addProperty("name", req.s("name").isEmpty() && user != null ? text(user, "name") : req.s("name"));
            row.addProperty("mtelephone", req.s("mtelephone").isEmpty() && user != null ? text(user, "mtelephone") : req.s("mtelephone"));
            store.table("bindings").add(row);
            return Backend.Reply.done("绑定成功");
        });
        b.rest("mhouseFront/getBindHouse", req -> {
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> bindings = req.s("houseId").isEmpty() ? store.where("bindings", "userid", req.s("userid"))
                    : store.where("bindings", "houseId", req.s("houseId"));
            for (JsonObject bind : bindings) {
                JsonObject h = store.first("houses", "houseId", text(bind, "houseId"));
                JsonObject com = h == null ? null : store.first("communities", "comId", text(h, "comId"));
                JsonObject v = bind.deepCopy();
                v.addProperty("comid", h == null ? "" : text(h, "comId"));
                v.addProperty("comname", com == null ? "" : text(com, "comName"));
                // "building-room" as the app expects it ("3-2-401"); the app adds 号楼 / 单元 / 号房 itself
                v.addProperty("houseaddr", h == null ? "" : text(h, "houseNo") + "-" + text(h, "houseAddr"));
                v.addProperty("openwyb", "0");
                rows.add(v);
            }
            return Backend.Reply.page(rows, req);
        });
        b.rest("mhouseFront/unBindHouse", req -> {
            JsonObject bind = store.first("bindings", "houseId", req.s("houseId"), "userid", req.s("userid"));
            if (bind == null) {
                return Backend.Reply.fail("01", "未绑定该房产");
            }
            store.table("bindings").remove(bind);
            return Backend.Reply.done("解绑成功");
        });
    }

    private static void bills(Backend b, Store store) {
        b.rest("mbillFront/getBillByUserId", req -> Backend.Reply.page(
                store.where("bills", "houid", req.s("houid"), "status", req.s("status")), req));
        b.rest("mbillFront/getAliorder", req -> {
            BigDecimal sum = BigDecimal.ZERO;
            List<JsonObject> bills = new ArrayList<>();
            JsonElement ids = req.params.get("data");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                JsonObject bill = store.first("bills", "billid", text(id.getAsJsonObject(), "billid"), "status", "1");
                if (bill == null) {
                    return Backend.Reply.fail("01", "账单不存在或已缴");
                }
                bills.add(bill);
                sum = sum.add(new BigDecimal(text(bill, "amount")));
            }
            if (bills.isEmpty()) {
                return Backend.Reply.fail("01", "请选择账单");
            }
            JsonObject points = store.first("points", "userid", req.s("userid"));
            int have = points == null ? 0 : Integer.parseInt(text(points, "points"));
            int use = req.num("points", 0);
            if (use < 0 || use > have) {
                return Backend.Reply.fail("01", "积分不足");
            }
            BigDecimal rest = sum.subtract(BigDecimal.valueOf(use, 2)).max(BigDecimal.ZERO);
            JsonObject data = new JsonObject();
            data.addProperty("orderamount", rest.toPlainString());
            if (rest.signum() == 0) { // paid by points
                points.addProperty("points", String.valueOf(have - use));
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                for (JsonObject bill : bills) {
                    bill.addProperty("status", "0");
                    bill.addProperty("paytime", now);
                }
                data.addProperty("orderstatus", "0");
                data.addProperty("aliorder", "");
            } else {
                data.addProperty("orderstatus", "1");
                data.addProperty("aliorder", "out_trade_no=\"B" + store.newId() + "\"&total_fee=\"" + rest.toPlainString() + "\"");
            }
            return Backend.Reply.ok(data);
        });
    }

    private static void work(Backend b, Store store) {
        b.prefix("/miwc2/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            String key = "w" + store.newId();
            b.putFile("/files/work/" + key, body);
            JsonObject reply = new JsonObject();
            reply.addProperty("result", "0");
            reply.add("info", obj("key", key, "url", "http://server.example/files/work/" + key));
            Backend.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        b.rest("mworkOrderFront/getWorkOrderList", req -> {
            List<JsonObject> rows = new ArrayList<>(store.where("workOrders", "comid", req.s("comid"),
                    "userid", req.s("userid"), "type", req.s("type")));
            rows.sort((x, y) -> text(y, "createtime").compareTo(text(x, "createtime")));
            return Backend.Reply.page(rows, req);
        });
        b.rest("mworkOrderFront/submitWorkorderByUser", req -> {
            if (req.s("key").isEmpty() || req.s("userid").isEmpty()) {
                return Backend.Reply.fail("01", "工单信息不完整");
            }
            JsonObject row = obj("woid", store.newId(), "status", "0", "grade", "0", "gradecomment", "",
                    "handlername", "", "handlecomment", "", "handleridresult", "",
                    "createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "filekeys", req.s("key"));
            for (String f : new String[]{"comid", "userid", "type", "comments", "bname", "btelephone", "baddr"}) {
                row.addProperty(f, req.s(f));
            }
            store.table("workOrders").add(row);
            return Backend.Reply.done("提交成功");
        });
        b.rest("mworkOrderFront/gradeWorkOrder", req -> {
            JsonObject row = store.first("workOrders", "woid", req.s("woid"), "status", "2");
            if (row == null) {
                return Backend.Reply.fail("01", "工单未处理完成");
            }
            row.addProperty("grade", req.s("grade"));
            row.addProperty("gradecomment", req.s("gradecomment"));
            return Backend.Reply.done("评价成功");
        });
    }

    private static void visitors(Backend b, Store store) {
        b.rest("mdAccessControlFront/getValidComm", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject bind : store.where("bindings", "userid", req.s("userId"), "status", "1")) {
                JsonObject h = store.first("houses", "houseId", text(bind, "houseId"));
                JsonObject com = store.first("communities", "comId", text(h, "comId"));
                data.add(obj("comId", text(h, "comId"), "comName", com == null ? "" : text(com, "comName"),
                        "houId", text(h, "houseId"), "houseNo", text(h, "houseNo") + "号楼" + text(h, "houseAddr") + "号房",
                        "lockTypes", text(h, "lockTypes")));
                JsonArray types = new JsonArray();
                for (String t : text(h, "lockTypes").split(",")) {
                    types.add(t);
                }
                data.get(data.size() - 1).getAsJsonObject().add("lockTypeList", types);
            }
            return Backend.Reply.ok(data);
        });
        b.rest("mdAccessControlFront/addVisitorRecords", req -> {
            JsonObject h = store.first("bindings", "userid", req.s("userId"), "houseId", req.s("houseId"), "status", "1");
            if (h == null) {
                return Backend.Reply.fail("01", "未绑定该房产");
            }
            String id = store.newId();
            JsonObject row = obj("id", id, "isShare", "0");
            for (String f : new String[]{"userId", "houseId", "comid", "visitType", "permissionType", "visitorName",
                    "visitorMobile", "visitorCarNumber", "visitorBeginDate", "visitorEndDate"}) {
                row.addProperty(f, req.s(f));
            }
            String url = "http://server.example/files/pass.html?id=" + id;
            row.addProperty("url", url);
            store.table("visitors").add(row);
            return Backend.Reply.ok(obj("title", "访客通行证", "content", req.s("visitorName") + " " + req.s("visitorBeginDate")
                    + "至" + req.s("visitorEndDate"), "imageurl", "", "url", url));
        });
        b.rest("mdAccessControlFront/getVisitorRecordsList", req -> {
            List<JsonObject> rows = new ArrayList<>(store.where("visitors", "userId", req.s("userId"), "visitType", req.s("visitType")));
            rows.sort((x, y) -> Integer.compare(Integer.parseInt(text(y, "id")), Integer.parseInt(text(x, "id"))));
            return Backend.Reply.page(rows, req);
        });
        b.rest("mdAccessControlFront/delVisitorRecords", req -> {
            JsonObject row = store.first("visitors", "id", req.s("id"));
            if (row == null) {
                return Backend.Reply.fail("01", "记录不存在");
            }
            store.table("visitors").remove(row);
            return Backend.Reply.done("删除成功");
        });
        b.rest("mdAccessControlFront/visitorRecordsDetail", req -> {
            JsonObject row = store.first("visitors", "id", req.s("id"));
            if (row == null) {
                return Backend.Reply.fail("01", "记录不存在");
            }
            JsonObject data = row.deepCopy();
            data.addProperty("imageurl", "");
            data.addProperty("content", text(row, "visitorName"));
            Backend.Reply opens = Backend.Reply.page(store.where("openRecords", "visitorId", req.s("id")), req);
            data.add("openDoorRecordsList", opens.env.get("data"));
            data.addProperty("totalPages", opens.env.get("totalPages").getAsString());
            return Backend.Reply.ok(data);
        });
        b.rest("mcarportFront/getAllCaridModel", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject area : store.table("carAreas")) {
                JsonObject one = new JsonObject();
                one.add(text(area, "province"), area.get("letters").deepCopy());
                data.add(one);
            }
            return Backend.Reply.ok(data);
        });
    }

    /**
     * A lease list: filters community / the second filter / price ("" = any). A page size of "1" is the
     * filter call, which answers the choices in data.communityList, data.&lt;list2&gt;, data.moneyList.
     */
    private static Backend.Reply lease(Store store, String table, Backend.Req req, String filter2, String list2) {
        JsonObject data = new JsonObject();
        if ("1".equals(req.s("pageSize"))) {
            data.add("communityList", store.table("leaseCommunities").isEmpty() ? new JsonArray() : choices(store, "leaseCommunities"));
            data.add(list2, choices(store, table + "Filter"));
            data.add("moneyList", choices(store, "leaseMoney"));
            return Backend.Reply.ok(data).with("totalPages", 1);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.where(table, "type", req.s("type"))) {
            if ((req.s("comid").isEmpty() || req.s("comid").equals(text(row, "comid")))
                    && (req.s(filter2).isEmpty() || req.s(filter2).equals(text(row, filter2 + "id")))
                    && (req.s("money").isEmpty() || req.s("money").equals(text(row, "moneyid")))) {
                rows.add(row);
            }
        }
        Backend.Reply page = Backend.Reply.page(rows, req);
        data.add("data", page.env.get("data"));
        return Backend.Reply.ok(data).with("totalPages", page.env.get("totalPages"));
    }

    private static JsonArray choices(Store store, String table) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.table(table)) {
            out.add(c.deepCopy());
        }
        return out;
    }

    private static final int SIGN_POINTS = 5;

    /** yyyy-MM-dd of today plus the given days. */
    private static String day(int plus) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plus * 86400000L));
    }

    private static JsonObject obj(String... nameValue) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < nameValue.length; i += 2) {
            o.addProperty(nameValue[i], nameValue[i + 1]);
        }
        return o;
    }
}
