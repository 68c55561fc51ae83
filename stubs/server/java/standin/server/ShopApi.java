package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the shop: the two-level categories (productFront/getCatagory,
 * getCatagoryOne, getCatagoryTwo), the product detail (getProductDetailById20160504, the products
 * of TabsApi with their specifications and intro from table "productDetails"), the cart
 * (showShoppingCar20160504 and exShoppingCar20160510: add / exc / del / batdel, in table
 * "shopCars" that TabsApi counts), product collects (exCollectProduct, table "collects" that
 * MineApi lists), the points mall (getPointsFilter, getPointsProductList, getPointsProductDetail,
 * submitPointsShopOrder: spends the user's points of MineApi's table "points"), the group buy
 * (getGBProductDetailById, groupBuyFront/addNotice, submitGroupBuyShopOrder), the delivery addresses
 * (deliveryAddress/area, dAddressList, addAddress, modifyAddress, deleteAddress). Orders go to table
 * "orders" that MineApi lists; the cart checkout itself (goBalance, submitShopOrder) is TabsApi's.
 * Seed: standin/shop.json.
 */
final class ShopApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.seed("shop.json");
        Store store = b.store();
        b.rest("productFront/getCatagory", req -> all(store.where("shopTypes", "comid", req.s("comid"))));
        b.rest("productFront/getCatagoryOne", req -> all(store.where("shopTypes", "comid", req.s("comid"))));
        b.rest("productFront/getCatagoryTwo", req ->
                all(store.where("shopTypesTwo", "comid", req.s("comid"), "pid", req.s("catagoryId"))));
        b.rest("productFront/getProductDetailById20160504", req -> {
            JsonObject p = store.first("products", "productId", req.s("productid"), "comid", req.s("comid"));
            return p == null ? Backend.Reply.fail("01", "商品不存在") : Backend.Reply.ok(detail(store, p, req.s("userid")));
        });
        cart(b, store);
        b.rest("productFront/exCollectProduct", req -> {
            String control = req.s("control");
            for (String id : req.s("productid").split(",")) {
                JsonObject c = store.first("collects", "userid", req.s("userid"), "comid", req.s("comid"), "productId", id);
                if ("add".equals(control) && c == null) {
                    c = new JsonObject();
                    c.addProperty("userid", req.s("userid"));
                    c.addProperty("comid", req.s("comid"));
                    c.addProperty("productId", id);
                    c.addProperty("psid", "");
                    store.table("collects").add(c);
                } else if (!"add".equals(control) && c != null) {
                    store.table("collects").remove(c);
                }
            }
            return Backend.Reply.done("add".equals(control) ? "收藏成功" : "取消收藏成功");
        });
        points(b, store);
        groupBuy(b, store);
        addresses(b, store);
    }

    /** Delivery addresses of TabsApi's table "addresses" (its default one is the checkout's), and the area tree. */
    private static void addresses(Backend b, Store store) {
        b.rest("deliveryAddress/area", req -> all(store.table("addrAreas")));
        b.rest("deliveryAddress/dAddressList", req -> all(store.where("addresses", "userid", req.s("userid"))));
        Backend.Call save = req -> {
            JsonObject a = req.s("addressId").isEmpty() ? new JsonObject()
                    : store.first("addresses", "userid", req.s("userid"), "addressId", req.s("addressId"));
            if (a == null) {
                return Backend.Reply.fail("01", "地址不存在");
            }
            if ("1".equals(req.s("isDefault"))) {
                for (JsonObject other : store.where("addresses", "userid", req.s("userid"))) {
                    other.addProperty("isDefault", "0");
                }
            }
            if (!a.has("addressId")) {
                a.addProperty("addressId", "A" + store.newId());
                a.addProperty("userid", req.s("userid"));
                store.table("addresses").add(a);
            }
            a.addProperty("name", req.s("acceptName"));
            a.addProperty("detailAdress", req.s("detailAddress"));
            for (String f : new String[]{"mobile", "province", "city", "area", "areaId", "comName", "comId", "isDefault"}) {
                a.addProperty(f, req.s(f));
            }
            return Backend.Reply.done("保存成功");
        };
        b.rest("deliveryAddress/addAddress", save);
        b.rest("deliveryAddress/modifyAddress", save);
        b.rest("deliveryAddress/deleteAddress", req -> {
            JsonObject a = store.first("addresses", "userid", req.s("userId"), "addressId", req.s("addressId"));
            if (a == null) {
                return Backend.Reply.fail("01", "地址不存在");
            }
            store.table("addresses").remove(a);
            return Backend.Reply.done("删除成功");
        });
    }

    /** The cart of a user in a community: one row per product and specification. */
    private static void cart(Backend b, Store store) {
        b.rest("productFront/showShoppingCar20160504", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : store.where("shopCars", "userid", req.s("userid"), "comid", req.s("comid"))) {
                JsonObject p = store.first("products", "productId", text(c, "productId"));
                if (p == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", text(p, "productId"));
                row.addProperty("psid", text(c, "psid"));
                row.addProperty("picurl", text(p, "picurl"));
                row.addProperty("name", text(p, "productName"));
                row.addProperty("spec", specName(store, text(p, "productId"), text(c, "psid")));
                row.addProperty("countnum", text(c, "countnum"));
                row.addProperty("price", text(p, "price"));
                row.addProperty("upprice", text(p, "upprice"));
                row.addProperty("sellout", text(p, "sellout"));
                row.addProperty("point", text(p, "points"));
                row.addProperty("groupBuyId", "");
                row.addProperty("rule", text(p, "ruleA"));
                row.addProperty("intro", "");
                data.add(row);
            }
            return Backend.Reply.ok(data);
        });
        b.rest("productFront/exShoppingCar20160510", req -> {
            String user = req.s("userid"), com = req.s("comid"), control = req.s("control");
            if (user.isEmpty()) {
                return Backend.Reply.fail("01", "请先登录");
            }
            if ("batdel".equals(control)) {
                for (JsonElement e : req.params.getAsJsonArray("productData")) {
                    JsonObject n = e.getAsJsonObject();
                    store.table("shopCars").removeAll(store.where("shopCars", "userid", user, "comid", com,
                            "productId", text(n, "productid"), "psid", text(n, "psid")));
                }
                return Backend.Reply.done("删除成功");
            }
            JsonObject row = store.first("shopCars", "userid", user, "comid", com, "productId", req.s("productid"), "psid", req.s("psid"));
            if ("del".equals(control)) {
                if (row == null) {
                    return Backend.Reply.fail("01", "购物车中没有该商品");
                }
                store.table("shopCars").remove(row);
                return Backend.Reply.done("删除成功");
            }
            int count = req.num("count", 0);
            if (count < 1 || count > 999) {
                return Backend.Reply.fail("01", "数量应在1到999之间");
            }
            if ("exc".equals(control)) {
                if (row == null) {
                    return Backend.Reply.fail("01", "购物车中没有该商品");
                }
                row.addProperty("countnum", String.valueOf(count));
                return Backend.Reply.done("修改成功");
            }
            JsonObject p = store.first("products", "productId", req.s("productid"), "comid", com);
            if (!"add".equals(control) || p == null) {
                return Backend.Reply.fail("01", "商品不存在");
            }
            if (!"0".equals(text(p, "sellout"))) {
                return Backend.Reply.fail("01", "商品已售罄或已下架");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userid", user);
                row.addProperty("comid", com);
                row.addProperty("productId", req.s("productid"));
                row.addProperty("psid", req.s("psid"));
                row.addProperty("countnum", "0");
                store.table("shopCars").add(row);
            }
            row.addProperty("countnum", String.valueOf(Math.min(999, count + Integer.parseInt(text(row, "countnum")))));
            return Backend.Reply.done("加入购物车成功");
        });
    }

    /** The points mall: ranges, the list (category, range, order by points), the detail and the exchange. */
    private static void points(Backend b, Store store) {
        b.rest("productFront/getPointsFilter", req -> all(store.table("pointsFilters")));
        b.rest("productFront/getPointsProductList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : store.where("exchangeProducts", "comid", req.s("comid"))) {
                int points = Integer.parseInt(text(p, "points"));
                if ((req.s("catagroyId").isEmpty() || req.s("catagroyId").equals(text(p, "catagroyId")))
                        && points >= bound(req.s("lowPoints"), 0) && points <= bound(req.s("highPoints"), Integer.MAX_VALUE)) {
                    rows.add(p);
                }
            }
            if (!req.s("orderBy").isEmpty()) {
                Comparator<JsonObject> byPoints = Comparator.comparing(p -> Integer.parseInt(text(p, "points")));
                rows.sort("1".equals(req.s("orderBy")) ? byPoints.reversed() : byPoints);
            }
            return Backend.Reply.page(rows, req);
        });
        b.rest("productFront/getPointsProductDetail", req -> {
            JsonObject p = store.first("exchangeProducts", "productId", req.s("productid"), "comid", req.s("comid"));
            return p == null ? Backend.Reply.fail("01", "商品不存在") : Backend.Reply.ok(detail(store, p, req.s("userid")));
        });
        b.rest("shopOrderFront/submitPointsShopOrder", req -> {
            JsonObject account = store.first("points", "userid", req.s("userid"));
            int have = account == null ? 0 : Integer.parseInt(text(account, "points"));
            int need = 0;
            JsonArray lines = new JsonArray();
            for (JsonElement e : req.params.getAsJsonArray("productData")) {
                JsonObject n = e.getAsJsonObject();
                JsonObject p = store.first("exchangeProducts", "productId", text(n, "id"));
                if (p == null) {
                    return Backend.Reply.fail("01", "商品不存在");
                }
                int each = Integer.parseInt(text(p, "points"));
                need += each * Integer.parseInt(text(n, "num"));
                lines.add(line(store, p, text(n, "num"), text(n, "psid"), text(p, "price")));
            }
            if (account == null || need > have) {
                return Backend.Reply.fail("01", "积分不足");
            }
            account.addProperty("points", String.valueOf(have - need));
            JsonObject record = new JsonObject();
            record.addProperty("userid", req.s("userid"));
            record.addProperty("points", String.valueOf(need));
            record.addProperty("createDate", now());
            record.addProperty("status", "1");
            record.addProperty("description", "积分兑换");
            record.addProperty("type", "2");
            store.table("pointsRecords").add(record);
            // points pay the whole order: nothing is left to pay ("00"), it waits to be sent
            JsonObject order = order(store, req, "4", "2", "0", lines);
            order.addProperty("points", String.valueOf(need));
            return submitted(order, "00");
        });
    }

    /** Group buys: the product with its group price and period, the opening notice, the order. */
    private static void groupBuy(Backend b, Store store) {
        b.rest("productFront/getGBProductDetailById", req -> {
            JsonObject g = store.first("groupBuyProducts", "groupBuyId", req.s("groupBuyId"), "productId", req.s("productid"));
            JsonObject p = store.first("products", "productId", req.s("productid"), "comid", req.s("comid"));
            if (g == null || p == null) {
                return Backend.Reply.fail("01", "团购商品不存在");
            }
            JsonObject d = detail(store, p, req.s("userid"));
            for (String f : new String[]{"groupBuyId", "groupBuyDataId", "groupPrice", "groupPattern", "beginDate", "endDate", "buyUserNum"}) {
                d.addProperty(f, text(g, f));
            }
            JsonArray users = new JsonArray();
            for (JsonObject o : store.where("orders", "groupBuyId", text(g, "groupBuyId"))) {
                JsonObject u = new JsonObject();
                String name = text(o, "receiver");
                u.addProperty("showName", name.isEmpty() ? "***" : name.charAt(0) + "**");
                users.add(u);
            }
            d.add("userList", users);
            d.addProperty("usercount", String.valueOf(users.size()));
            d.addProperty("isNotice", store.first("groupBuyNotices", "userId", req.s("userid"),
                    "groupBuyDataId", text(g, "groupBuyDataId")) == null ? "1" : "0");
            return Backend.Reply.ok(d);
        });
        b.rest("groupBuyFront/addNotice", req -> {
            if (store.first("groupBuyNotices", "userId", req.s("userId"), "groupBuyDataId", req.s("groupBuyDataId")) != null) {
                return Backend.Reply.fail("01", "已设置开团提醒");
            }
            JsonObject n = new JsonObject();
            n.addProperty("userId", req.s("userId"));
            n.addProperty("groupBuyDataId", req.s("groupBuyDataId"));
            store.table("groupBuyNotices").add(n);
            return Backend.Reply.done("开团提醒设置成功");
        });
        b.rest("shopOrderFront/submitGroupBuyShopOrder", req -> {
            JsonObject g = store.first("groupBuyProducts", "groupBuyId", req.s("groupBuyId"), "productId", req.s("productid"));
            JsonObject p = store.first("products", "productId", req.s("productid"));
            long time = System.currentTimeMillis();
            if (g == null || p == null || time < Long.parseLong(text(g, "beginDate")) || time >= Long.parseLong(text(g, "endDate"))) {
                return Backend.Reply.fail("01", "团购未开始或已结束");
            }
            JsonArray lines = new JsonArray();
            lines.add(line(store, p, req.s("num"), req.s("psid"), text(g, "groupPrice")));
            String amount = new BigDecimal(text(g, "groupPrice")).multiply(new BigDecimal(req.s("num"))).toPlainString();
            JsonObject order = order(store, req, "2", "1", amount, lines);
            order.addProperty("groupBuyId", req.s("groupBuyId"));
            return submitted(order, "1");
        });
    }

    /** What a product costs now: its group price while a group buy of it runs, else its price. */
    static String price(Store store, JsonObject p) {
        JsonObject g = store.first("groupBuyProducts", "productId", text(p, "productId"));
        long time = System.currentTimeMillis();
        return g != null && time >= Long.parseLong(text(g, "beginDate")) && time < Long.parseLong(text(g, "endDate"))
                ? text(g, "groupPrice") : text(p, "price");
    }

    /** A product row of TabsApi's tables as the detail reply (RespProduct). */
    private static JsonObject detail(Store store, JsonObject p, String userid) {
        String id = text(p, "productId");
        JsonObject more = store.first("productDetails", "productId", id);
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("name", text(p, "productName"));
        for (String f : new String[]{"picurl", "homepicurl", "price", "upprice", "sellout", "points", "salesnum", "groupBuyId"}) {
            d.addProperty(f, text(p, f));
        }
        d.addProperty("rule", text(p, "ruleA"));
        d.addProperty("intro", more == null ? "" : text(more, "intro"));
        d.add("productSpecification", more == null ? new JsonArray() : more.getAsJsonArray("specs").deepCopy());
        d.addProperty("collected", store.first("collects", "userid", userid, "productId", id) == null ? "0" : "1");
        d.addProperty("shareurl", "http://server.example/files/news.html?id=" + id);
        d.addProperty("sharecontent", text(p, "productName"));
        d.addProperty("sharepicurl", text(p, "picurl"));
        return d;
    }

    private static String specName(Store store, String productId, String psid) {
        JsonObject more = store.first("productDetails", "productId", productId);
        if (more != null) {
            for (JsonElement s : more.getAsJsonArray("specs")) {
                if (psid.equals(text(s.getAsJsonObject(), "psid"))) {
                    return text(s.getAsJsonObject(), "productSpecification");
                }
            }
        }
        return "";
    }

    /** One product line of an order, as MineApi's orders hold them. */
    private static JsonObject line(Store store, JsonObject p, String num, String psid, String price) {
        JsonObject line = new JsonObject();
        line.addProperty("productId", text(p, "productId"));
        line.addProperty("introduction", text(p, "productName"));
        line.addProperty("count", num);
        line.addProperty("price", price);
        line.addProperty("productAmount", new BigDecimal(price).multiply(new BigDecimal(num)).toPlainString());
        line.addProperty("productType", text(p, "productType"));
        line.addProperty("specification", specName(store, text(p, "productId"), psid));
        line.addProperty("specificationid", psid);
        line.addProperty("homepicurl", text(p, "homepicurl"));
        return line;
    }

    /** Stores a new order of the user (type, status, amount) in MineApi's table "orders". */
    private static JsonObject order(Store store, Backend.Req req, String type, String status, String amount, JsonArray lines) {
        JsonObject order = new JsonObject();
        order.addProperty("userid", req.s("userid"));
        order.addProperty("orderId", "O" + store.newId());
        order.addProperty("orderType", type);
        order.addProperty("orderStatus", status);
        order.addProperty("payType", req.s("paytype"));
        order.addProperty("totalAmount", amount);
        order.addProperty("orderAmount", amount);
        order.addProperty("freightAmount", "0");
        order.addProperty("invitationAmount", "0");
        order.addProperty("commentStatus", "0");
        order.addProperty("points", "0");
        order.addProperty("wuyebaoPoints", "0");
        order.addProperty("createDate", now());
        order.addProperty("receiver", req.s("username"));
        order.addProperty("mobile", req.s("userphone"));
        order.addProperty("address", req.s("address"));
        order.addProperty("remarks", "");
        order.add("data", lines);
        store.table("orders").add(order);
        return order;
    }

    private static Backend.Reply submitted(JsonObject order, String payStatus) {
        JsonObject reply = new JsonObject();
        reply.addProperty("orderId", text(order, "orderId"));
        reply.addProperty("orderStatus", payStatus);
        return Backend.Reply.ok(reply);
    }

    /** A points bound: blank or "-1" = none. */
    private static int bound(String value, int none) {
        return value.isEmpty() || "-1".equals(value) ? none : Integer.parseInt(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static Backend.Reply all(List<JsonObject> rows) {
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            data.add(row.deepCopy());
        }
        return Backend.Reply.ok(data);
    }
}
