/*
 * Registers the tab-page routes on the Backend, and each handler reads the shared Store through
 * where/first filters on the request's community and user fields. Most list answers go out either
 * whole, as deep copies through all, or through Backend.Reply.page after filtering by name or
 * title and sorting. Checkout looks each productData line up in products and then in
 * exchangeProducts. Submitting an order appends a row to the orders table and removes the matching
 * shopCars rows, so the Store's contents change.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the native tab pages: the life-buy home (categories, ads, banners, hot
 * and exchange products, group-buy banners, cart count), the community page's news
 * (dailyNewsFront/getDailyNews), the forum (bbs/postFront/getbbsPost, getBbsType) and the checkout of the
 * cart (goBalance, the default delivery address, submitting an order: it is stored unpaid in the orders
 * that MineApi lists and pays).
 * Seed: standin/tabs.json.
 */
final class TabsApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.seed("tabs.json");
        Store store = b.store();
        b.rest("productFront/getCatagoryNew", req -> all(store.where("shopTypes", "comid", req.s("comid"))));
        b.rest("adFront/getAdFront", req -> all(store.where("adFront", "comId", req.s("comId"))));
        // GET_BANNER answers plain JSON (PersonnalTailorNewFragment reads it without decoding).
        b.restPlain("adFront/getBanner", req ->
                all(store.where("banners", "comId", req.s("comId"), "adType", req.s("adType"))));
        b.rest("productFront/getProductByCatagoryId", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : store.where("products", "comid", req.s("comid"))) {
                // no category: the recommended products, or with homerecommened "0" (the search) all of the community
                boolean type = req.s("catagroyId").isEmpty() ? "0".equals(req.s("homerecommened"))
                        || "1".equals(text(p, "homerecommened")) : req.s("catagroyId").equals(text(p, "catagroyId"));
                if (type && text(p, "productName").contains(req.s("productName"))) {
                    rows.add(p);
                }
            }
            // orderBy: "0" by sales (most first), "2" by price up, "3" by price down, "" as stored
            Comparator<JsonObject> byPrice = Comparator.comparing(p -> new BigDecimal(text(p, "price")));
            if ("0".equals(req.s("orderBy"))) {
                rows.sort(Comparator.comparing((JsonObject p) -> Integer.parseInt(text(p, "salesnum"))).reversed());
            } else if ("2".equals(req.s("orderBy")) || "3".equals(req.s("orderBy"))) {
                rows.sort("2".equals(req.s("orderBy")) ? byPrice : byPrice.reversed());
            }
            return Backend.Reply.page(rows, req);
        });
        b.rest("productFront/getExchangeProduct", req ->
                Backend.Reply.page(store.where("exchangeProducts", "comid", req.s("comid")), req));
        b.rest("groupBuyFront/groupBuyList", req -> all(store.where("groupBuys", "comId", req.s("comId"))));
        b.rest("productFront/getShoppingCarCount", req -> {
            JsonObject count = new JsonObject();
            count.addProperty("count", String.valueOf(
                    store.where("shopCars", "userid", req.s("userid"), "comid", req.s("comid")).size()));
            return Backend.Reply.ok(count);
        });
        b.rest("dailyNewsFront/getDailyNews", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : store.where("dailyNews", "comid", req.s("comid"))) {
                if (text(n, "title").contains(req.s("searchword"))) {
                    rows.add(n);
                }
            }
            rows.sort(Comparator.comparing((JsonObject n) -> text(n, "createtime")).reversed());
            return Backend.Reply.page(rows, req);
        });
        b.rest("bbs/postFront/getBbsType", req -> Backend.Reply.page(store.where("bbsTypes", "comid", req.s("comid")), req));
        b.rest("bbs/postFront/getbbsPost", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : store.where("bbsPosts", "comid", req.s("comid"))) {
                if ((req.s("bbstypeid").isEmpty() || req.s("bbstypeid").equals(text(p, "bbstypeid")))
                        && text(p, "title").contains(req.s("searchword"))) {
                    rows.add(p);
                }
            }
            Comparator<JsonObject> order = "hot".equals(req.s("flag"))
                    ? Comparator.comparing((JsonObject p) -> Integer.parseInt(text(p, "clickcount")))
                    : Comparator.comparing((JsonObject p) -> text(p, "createtime"));
            rows.sort(order.reversed());
            return Backend.Reply.page(rows, req);
        });
        checkout(b, store);
    }

    /** Checkout: the sum of the chosen products, the user's default address, and the order stored unpaid. */
    private static void checkout(Backend b, Store store) {
        b.rest("productFront/goBalance", req -> {
            // an invite code takes its discount off the sum; a code not in table "inviteCodes" is refused
            JsonObject invite = store.first("inviteCodes", "code", req.s("invitationCode"));
            if (!req.s("invitationCode").isEmpty() && invite == null) {
                return Backend.Reply.fail("01", "邀请码无效");
            }
            BigDecimal sum = BigDecimal.ZERO;
            JsonArray products = new JsonArray();
            for (JsonElement e : req.params.getAsJsonArray("productData")) {
                JsonObject n = e.getAsJsonObject();
                JsonObject p = product(store, text(n, "id"));
                if (p == null) {
                    return Backend.Reply.fail("01", "商品不存在");
                }
                sum = sum.add(new BigDecimal(ShopApi.price(store, p)).multiply(new BigDecimal(text(n, "num"))));
                JsonObject d = new JsonObject();
                d.addProperty("id", text(n, "id"));
                d.addProperty("name", text(p, "productName"));
                d.addProperty("picurl", text(p, "picurl"));
                d.addProperty("num", text(n, "num"));
                d.addProperty("psid", text(n, "psid"));
                products.add(d);
            }
            sum = sum.setScale(2, java.math.RoundingMode.HALF_UP);
            BigDecimal off = invite == null ? BigDecimal.ZERO : new BigDecimal(text(invite, "discount")).min(sum).setScale(2);
            JsonObject balance = new JsonObject();
            balance.addProperty("priceAll", sum.toPlainString());
            balance.addProperty("priceExp", "0.00");
            balance.addProperty("priceInvitation", off.toPlainString());
            balance.addProperty("priceReal", sum.subtract(off).toPlainString());
            balance.add("productData", products);
            return Backend.Reply.ok(balance);
        });
        b.rest("deliveryAddress/getDefaultAddress", req -> {
            JsonObject addr = store.first("addresses", "userid", req.s("userid"), "isDefault", "1");
            return addr == null ? Backend.Reply.fail("02", "暂无默认地址") : Backend.Reply.ok(addr.deepCopy());
        });
        Backend.Call submit = req -> {
            if (req.s("userid").isEmpty()) {
                return Backend.Reply.fail("01", "请先登录");
            }
            JsonArray lines = new JsonArray();
            for (JsonElement e : req.params.getAsJsonArray("productData")) {
                JsonObject n = e.getAsJsonObject();
                JsonObject p = product(store, text(n, "id"));
                if (p == null) {
                    return Backend.Reply.fail("01", "商品不存在");
                }
                JsonObject line = new JsonObject();
                line.addProperty("productId", text(n, "id"));
                line.addProperty("introduction", text(p, "productName"));
                line.addProperty("count", text(n, "num"));
                line.addProperty("price", text(p, "price"));
                line.addProperty("productAmount", new BigDecimal(text(p, "price")).multiply(new BigDecimal(text(n, "num"))).toPlainString());
                line.addProperty("productType", text(p, "productType"));
                line.addProperty("specificationid", text(n, "psid"));
                line.addProperty("homepicurl", text(p, "homepicurl"));
                lines.add(line);
            }
            JsonObject order = new JsonObject();
            String orderId = "O" + store.newId();
            order.addProperty("userid", req.s("userid"));
            order.addProperty("orderId", orderId);
            order.addProperty("orderType", "1");
            order.addProperty("orderStatus", "1");
            order.addProperty("payType", req.s("paytype"));
            order.addProperty("totalAmount", req.s("priceAll"));
            order.addProperty("orderAmount", req.s("priceReal"));
            order.addProperty("freightAmount", req.s("priceExp"));
            order.addProperty("invitationAmount", req.s("priceInvitation"));
            order.addProperty("commentStatus", "0");
            order.addProperty("points", req.s("points"));
            order.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            order.addProperty("receiver", req.s("username"));
            order.addProperty("mobile", req.s("userphone"));
            order.addProperty("address", req.s("address"));
            order.add("data", lines);
            store.table("orders").add(order);
            for (JsonElement e : req.params.getAsJsonArray("productData")) { // the ordered lines leave the cart
                store.table("shopCars").removeAll(store.where("shopCars", "userid", req.s("userid"), "comid", req.s("comid"),
                        "productId", text(e.getAsJsonObject(), "id"), "psid", text(e.getAsJsonObject(), "psid")));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("orderId", orderId);
            reply.addProperty("orderStatus", "1");
            return Backend.Reply.ok(reply);
        };
        b.rest("shopOrderFront/submitShopOrder", submit);
        b.rest("shopOrderFront/submitShopOrderHenghui", submit);
    }

    private static JsonObject product(Store store, String id) {
        JsonObject p = store.first("products", "productId", id);
        return p != null ? p : store.first("exchangeProducts", "productId", id);
    }


    private static Backend.Reply all(List<JsonObject> rows) {
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            data.add(row.deepCopy());
        }
        return Backend.Reply.ok(data);
    }
}
