/*
 * Answers every path under /bo_web/rest/ through one handler: the handler reads the URL-decoded
 * query pairs and the raw body, `answer` picks the reply by the rest of the path, and the reply
 * goes back with status 200, where a RuntimeException while answering becomes a failure reply.
 * Orders live in oldOrders as rows holding "userorder" and "userorderDetails". Lookups scan that
 * table in order. `move` only advances an order from status 3 to 4 or from 4 to 5. Lists are paged
 * by "number" and "start", and all rows come back when "number" is missing or not a number. The
 * signing key is an RSA 1024 key made on first use and kept for the run.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Store.text;

/**
 * Stand-in for the older generation's campaign service (not the real one): the REST calls on
 * /bo_web/rest/ (group-buy campaigns, user orders, the merchant's payment parameters), each a POST
 * with its parameters in the query string (createUserorder: a JSON body), answered like the
 * JSON-RPC with {"result":"<code>-<text>","info":..}. Orders: status 0 unpaid (payment goes through
 * the billing stand-in, which never pays), 1/2 to deliver, 3 sent, 4 delivered, 5 received.
 * Seed: standin/oldapp.json (tables oldCampaigns, oldProducts, oldOrders, oldMerchants).
 */
final class OldCampaignApi {

    /** The merchant's signing key, made once per run (PKCS#8, Base64): the app signs its order text with it. */
    private static String privateKey;

    void register(Backend b) {
        Store store = b.store();
        b.prefix("/bo_web/rest/", ex -> {
            String call = ex.getRequestURI().getPath().substring("/bo_web/rest/".length());
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonObject reply;
            try {
                reply = answer(store, call, query(ex), new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                reply = OldAppApi.fail("请求无法解析");
            }
            Backend.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> out = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return out;
    }

    private static JsonObject answer(Store store, String call, Map<String, String> q, String body) {
        String orderId = q.getOrDefault("userorderId", "");
        switch (call) {
            case "campaign/getCampaignListByComid": {
                List<JsonObject> found = store.where("oldCampaigns", "communityId", q.getOrDefault("communityId", ""),
                        "type", q.getOrDefault("type", ""), "state", q.getOrDefault("state", ""));
                return OldAppApi.ok(page(found, q));
            }
            case "campaign/getGroupbuyCampaignById": {
                JsonArray products = new JsonArray();
                for (JsonObject p : store.where("oldProducts", "campaignId", q.getOrDefault("id", ""))) {
                    JsonObject entry = new JsonObject();
                    JsonObject entity = p.deepCopy();
                    JsonElement pics = entity.remove("pictures");
                    entry.add("productEntity", entity);
                    entry.add("productsPic", pics == null ? new JsonArray() : pics);
                    products.add(entry);
                }
                if (products.size() == 0) {
                    return OldAppApi.fail("该活动不存在");
                }
                JsonObject info = new JsonObject();
                info.add("products", products);
                return OldAppApi.ok(info);
            }
            case "userorder/createUserorder": {
                JsonObject in = JsonParser.parseString(body).getAsJsonObject();
                JsonObject order = in.getAsJsonObject("userorder").deepCopy();
                if (store.first("oldCampaigns", "id", text(order, "campaignId")) == null) {
                    return OldAppApi.fail("该活动不存在");
                }
                BigDecimal total = BigDecimal.ZERO;
                JsonArray details = new JsonArray();
                for (JsonElement e : in.getAsJsonArray("userorderDetails")) {
                    JsonObject d = e.getAsJsonObject().deepCopy();
                    JsonObject product = store.first("oldProducts", "id", text(d, "productId"));
                    if (product == null) {
                        return OldAppApi.fail("该商品不存在");
                    }
                    total = total.add(new BigDecimal(text(d, "createprice")).multiply(new BigDecimal(text(d, "num"))));
                    JsonObject view = product.deepCopy();
                    view.remove("pictures");
                    d.add("product", view);
                    details.add(d);
                }
                String id = store.newId();
                order.addProperty("id", id);
                // the app writes paystyle/deliverytype; its bean reads payStyle/deliveryType
                order.add("payStyle", order.remove("paystyle"));
                order.add("deliveryType", order.remove("deliverytype"));
                order.addProperty("status", "0");
                order.addProperty("totalamount", total.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
                order.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
                JsonObject row = new JsonObject();
                row.add("userorder", order);
                row.add("userorderDetails", details);
                store.table("oldOrders").add(row);
                JsonObject info = new JsonObject();
                info.addProperty("userorderid", id);
                return OldAppApi.ok(info);
            }
            case "userorder/getUserorderbyId": {
                JsonObject row = order(store, orderId);
                return row == null ? OldAppApi.fail("该订单不存在") : OldAppApi.ok(row.deepCopy());
            }
            case "userorder/getUserorderListByUserid":
                return OldAppApi.ok(page(orders(store, "subscriberId", q.getOrDefault("subscriberId", ""),
                        q.getOrDefault("communityId", ""), null), q));
            case "userorder/getUserorderListByComid":
                return OldAppApi.ok(page(orders(store, "campaignId", q.getOrDefault("compaignId", ""),
                        q.getOrDefault("communityId", ""), q.getOrDefault("status", "")), q));
            case "userorder/deliverUserOrder":
                return move(store, orderId, "3", "4", "已送达");
            case "userorder/confirmUserOrder":
                return move(store, orderId, "4", "5", "已收货");
            case "enterpriseAccount/getpaymentparameters": {
                JsonObject m = store.first("oldMerchants", "communityId", q.getOrDefault("communityId", ""),
                        "type", q.getOrDefault("type", ""));
                if (m == null) {
                    return OldAppApi.fail("收款方信息不存在");
                }
                JsonObject info = m.deepCopy();
                info.addProperty("privatekey", merchantKey());
                return OldAppApi.ok(info);
            }
            default:
                return OldAppApi.fail("no such call: " + call);
        }
    }

    private static JsonObject order(Store store, String id) {
        for (JsonObject row : store.table("oldOrders")) {
            if (id.equals(text(row.getAsJsonObject("userorder"), "id"))) {
                return row;
            }
        }
        return null;
    }

    /** The orders whose field equals value (blank = any), of the community, of the status (null or blank = any). */
    private static List<JsonObject> orders(Store store, String field, String value, String communityId, String status) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject row : store.table("oldOrders")) {
            JsonObject o = row.getAsJsonObject("userorder");
            if ((value.isEmpty() || value.equals(text(o, field))) && communityId.equals(text(o, "communityId"))
                    && (status == null || status.isEmpty() || status.equals(text(o, "status")))) {
                out.add(row);
            }
        }
        return out;
    }

    private static JsonObject move(Store store, String id, String from, String to, String done) {
        JsonObject row = order(store, id);
        if (row == null) {
            return OldAppApi.fail("该订单不存在");
        }
        JsonObject o = row.getAsJsonObject("userorder");
        if (!from.equals(text(o, "status"))) {
            return OldAppApi.fail("订单状态不符");
        }
        o.addProperty("status", to);
        JsonObject r = OldAppApi.ok(new JsonPrimitive(done));
        r.addProperty("result", "0-" + done + "成功");
        return r;
    }

    /** One page: start is the page number from 1, number the page size. */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> q) {
        int number = num(q.get("number"), Integer.MAX_VALUE);
        int from = number == Integer.MAX_VALUE ? 0 : (Math.max(1, num(q.get("start"), 1)) - 1) * number;
        JsonArray out = new JsonArray();
        for (int i = from; i < rows.size() && out.size() < number; i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static synchronized String merchantKey() {
        if (privateKey == null) {
            try {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(1024);
                privateKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return privateKey;
    }
}
