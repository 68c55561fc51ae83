/*
 * Appointment calls answered from the in-memory store, so each order and its added sale last only
 * until the store is reseeded; no payment or merchant step runs here.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the appointment products (productType "1" 两人团, "3" 微预约): the detail
 * (productFront/getProductDetailByIdForYuYue: a row of the shared table "products" joined with its
 * merchant and intro from table "appointProducts") and the appointment order
 * (shopOrderFront/submitAppointmentOrder, key "DES_KEY_PLACEHOLDER"): stored as orderType "3" in
 * MineApi's table "orders", unpaid ("1", isPay "1") when the product asks a deposit, else waiting for
 * the merchant ("2", isPay "0"); each counts one more appointment (salesnum). Paying goes through
 * MineApi's payment calls, which pay nothing. Seed: standin/appoint.json.
 */
final class AppointApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.seed("appoint.json");
        Store store = b.store();
        b.rest("productFront/getProductDetailByIdForYuYue", req -> {
            JsonObject p = store.first("products", "productId", req.s("productId"), "comid", req.s("comid"));
            JsonObject more = store.first("appointProducts", "productId", req.s("productId"));
            if (p == null || more == null) {
                return Backend.Reply.fail("01", "商品不存在");
            }
            JsonObject d = more.deepCopy();
            d.remove("productId");
            d.addProperty("id", text(p, "productId"));
            d.addProperty("name", text(p, "productName"));
            for (String f : new String[]{"picurl", "homepicurl", "price", "upprice", "sellout", "salesnum"}) {
                d.addProperty(f, text(p, f));
            }
            d.addProperty("collected", store.first("collects", "userid", req.s("userId"), "productId", text(p, "productId")) == null ? "0" : "1");
            // Every product shares one fixed placeholder page as its share link, not a page of its
            // own.
            d.addProperty("shareurl", "http://server.example/files/news.html?id=" + text(p, "productId"));
            d.addProperty("sharecontent", text(p, "productName"));
            d.addProperty("sharepicurl", text(p, "picurl"));
            return Backend.Reply.ok(d);
        });
        b.rest("shopOrderFront/submitAppointmentOrder", Backend.KEY_PLACEHOLDER, Backend.KEY_PLACEHOLDER, req -> {
            JsonObject p = store.first("products", "productId", req.s("productId"), "comid", req.s("comid"));
            JsonObject more = store.first("appointProducts", "productId", req.s("productId"));
            if (req.s("userId").isEmpty()) {
                return Backend.Reply.fail("01", "请先登录");
            } else if (p == null || more == null || !"0".equals(text(p, "sellout"))) {
                return Backend.Reply.fail("01", "该商品暂不可预约");
            } else if (req.s("userName").trim().isEmpty() || !req.s("userPhone").matches("1\\d{10}") || req.s("address").trim().isEmpty()) {
                return Backend.Reply.fail("01", "请填写正确的联系信息");
            }
            // the deposit is the product's price, whatever the client sends
            String price = text(p, "price").isEmpty() ? "0" : text(p, "price");
            boolean toPay = new BigDecimal(price).signum() > 0;
            JsonObject line = new JsonObject();
            line.addProperty("productId", text(p, "productId"));
            line.addProperty("introduction", text(p, "productName"));
            line.addProperty("count", "1");
            line.addProperty("price", price);
            line.addProperty("productAmount", price);
            line.addProperty("productType", text(p, "productType"));
            line.addProperty("specification", "");
            line.addProperty("specificationid", "");
            line.addProperty("homepicurl", text(p, "homepicurl"));
            for (String f : new String[]{"businessmanName", "businessmanPhone", "businessmanAddr"}) {
                line.addProperty(f, text(more, f));
            }
            JsonArray lines = new JsonArray();
            lines.add(line);
            JsonObject order = new JsonObject();
            order.addProperty("userid", req.s("userId"));
            order.addProperty("comid", req.s("comid"));
            order.addProperty("orderId", "Y" + store.newId());
            order.addProperty("orderType", "3");
            order.addProperty("orderStatus", toPay ? "1" : "2");
            order.addProperty("payType", "1");
            for (String f : new String[]{"totalAmount", "orderAmount"}) {
                order.addProperty(f, price);
            }
            for (String f : new String[]{"freightAmount", "invitationAmount", "commentStatus", "points", "wuyebaoPoints"}) {
                order.addProperty(f, "0");
            }
            order.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            order.addProperty("receiver", req.s("userName"));
            order.addProperty("mobile", req.s("userPhone"));
            order.addProperty("address", req.s("address"));
            order.addProperty("servicephone", text(more, "businessmanPhone"));
            order.addProperty("remarks", req.s("remarks"));
            order.add("data", lines);
            store.table("orders").add(order);
            p.addProperty("salesnum", String.valueOf(Integer.parseInt(text(p, "salesnum").isEmpty() ? "0" : text(p, "salesnum")) + 1));
            JsonObject reply = new JsonObject();
            reply.addProperty("orderId", text(order, "orderId"));
            reply.addProperty("isPay", toPay ? "1" : "0");
            return Backend.Reply.ok(reply);
        });
    }
}
