package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the mine pages: the user's shop orders (shopOrderFront/...: list by type
 * and status, cancel "5" / delete "6", count by status, the pre-payment checks and the Alipay,
 * WeChat and UnionPay order data, which only describe the payment: nothing here pays) and the
 * user's points (mpointsFront/getUserPoints), feedback (feedbackFront/submitFeedback, kept in table
 * "feedbacks") and the password change (muserFront/modifyPassword, MD5 texts); the first content
 * of the other mine screens: points records and rule, collected products (joined with TabsApi's
 * products) and news (its dailyNews), comments sent and received, photo shows (deleted by
 * photoShowFront/exMyPhotoShow), questions to
 * merchants (replied "0" / not "1"; asked through businessmanReplyFront/addBusinessmanReply), product evaluations
 * (an order's, stored by shopOrderCommentsFront/toCommentsFront; a product's, getProductComments), the community's property hotline and the
 * push switch. Seed: standin/mine.json.
 */
final class MineApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.seed("mine.json");
        Store store = b.store();
        b.rest("shopOrderFront/getShopOrderList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : store.where("orders", "userid", req.s("userid"))) {
                if ((req.s("orderType").isEmpty() || req.s("orderType").equals(text(o, "orderType")))
                        && (req.s("orderStatus").isEmpty() || req.s("orderStatus").equals(text(o, "orderStatus")))) {
                    rows.add(o);
                }
            }
            return Backend.Reply.page(rows, req);
        });
        Backend.Call del = req -> {
            JsonObject order = store.first("orders", "orderId", req.s("orderId"));
            if (order == null) {
                return Backend.Reply.fail("01", "订单不存在");
            }
            if ("6".equals(req.s("orderStatus"))) {
                store.table("orders").remove(order);
                return Backend.Reply.done("删除成功");
            }
            if (!"1".equals(text(order, "orderStatus"))) {
                return Backend.Reply.fail("01", "订单不能取消");
            }
            order.addProperty("orderStatus", "5");
            return Backend.Reply.done("取消成功");
        };
        b.rest("shopOrderFront/delShopOrder", del);
        b.rest("shopOrderFront/delShopOrderHengHui", del);
        b.rest("shopOrderFront/orderCount", req -> {
            JsonArray data = new JsonArray();
            for (String status : new String[]{"1", "2", "3", "4"}) {
                JsonObject c = new JsonObject();
                c.addProperty("orderStatus", status);
                c.addProperty("orderCount", String.valueOf(store.where("orders", "userid", req.s("userId"), "orderStatus", status).size()));
                data.add(c);
            }
            return Backend.Reply.ok(data);
        });
        b.rest("shopOrderFront/checkOrderProduct", req -> {
            JsonObject order = store.first("orders", "orderId", req.s("orderid"));
            JsonObject data = new JsonObject();
            data.addProperty("orderid", req.s("orderid"));
            data.addProperty("reflag", order == null ? "1" : "0");
            data.addProperty("showmsg", order == null ? "订单不存在" : "");
            return Backend.Reply.ok(data);
        });
        b.rest("shopOrderFront/getAliorder", req -> {
            JsonElement ids = req.params.get("data");
            String orderId = ids != null && ids.isJsonArray() && ids.getAsJsonArray().size() > 0
                    ? text(ids.getAsJsonArray().get(0).getAsJsonObject(), "orderId") : "";
            JsonObject order = store.first("orders", "orderId", orderId);
            if (order == null) {
                return Backend.Reply.fail("01", "订单不存在");
            }
            JsonObject data = payData(order);
            // The Alipay order text here carries only out_trade_no and total_fee, each in quotes.
            // An order string for the Alipay app SDK also needs fields such as the partner, the
            // seller and a notify address, and it must be signed with the merchant's key. The SDK
            // therefore cannot start a real payment from this text.
            data.addProperty("aliorder", "out_trade_no=\"" + orderId + "\"&total_fee=\"" + text(order, "totalAmount") + "\"");
            return Backend.Reply.ok(data);
        });
        b.rest("shopOrderFront/getPrepayId", req -> {
            JsonObject order = store.first("orders", "orderId", req.s("orderId"));
            if (order == null) {
                return Backend.Reply.fail("01", "订单不存在");
            }
            JsonObject data = payData(order);
            // The app id and partner id are fixed texts, the prepay id is "wx" plus the order id,
            // and sign is the fixed text "standin". WeChat Pay issues the prepay id from its
            // unified order call and expects sign to be computed over appid, partnerid, prepayid,
            // package, noncestr and timestamp with the merchant API key. The WeChat SDK cannot
            // complete a payment with these values.
            data.addProperty("appid", "wx-standin");
            data.addProperty("partnerid", "standin");
            data.addProperty("prepayid", "wx" + req.s("orderId"));
            data.addProperty("noncestr", store.newId());
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("packagename", "Sign=WXPay");
            data.addProperty("sign", "standin");
            return Backend.Reply.ok(data);
        });
        b.rest("shopOrderFront/getUnionPayTn", req -> {
            JsonObject order = store.first("orders", "orderId", req.s("orderId"));
            if (order == null) {
                return Backend.Reply.fail("01", "订单不存在");
            }
            JsonObject data = payData(order);
            // The tn here is "tn" plus the order id. A UnionPay transaction number is issued by
            // UnionPay for each order, so the UnionPay plug-in cannot pay with this value.
            data.addProperty("tnNo", "tn" + req.s("orderId"));
            return Backend.Reply.ok(data);
        });
        b.rest("feedbackFront/submitFeedback", req -> {
            if (req.s("content").trim().isEmpty()) {
                return Backend.Reply.fail("01", "内容不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userid", req.s("userid"));
            row.addProperty("comid", req.s("comid"));
            row.addProperty("content", req.s("content"));
            store.table("feedbacks").add(row);
            return Backend.Reply.done("提交成功");
        });
        b.rest("muserFront/modifyPassword", Backend.KEY_PLACEHOLDER, Backend.KEY_PLACEHOLDER, req -> {
            JsonObject user = store.first("users", "userid", req.s("userid"));
            if (user == null || !req.s("oldPwd").equalsIgnoreCase(text(user, "password"))) {
                return Backend.Reply.fail("01", "原密码错误");
            }
            user.addProperty("password", req.s("newPwd"));
            return Backend.Reply.done("修改成功");
        });
        b.rest("mpointsFront/getPointsRecordsByUserId", req -> pointsRecords(store, req));
        b.rest("mpointsFront/getPointsRecordsByUserIdHengHui", req -> pointsRecords(store, req));
        b.rest("pointsRuleFront/pointsRule", req -> {
            JsonObject rule = store.first("pointsRules");
            return rule == null ? Backend.Reply.fail("02", "暂无数据") : Backend.Reply.ok(rule.deepCopy());
        });
        b.rest("collectFront/getMyCollectProduct", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.where("collects", "userid", req.s("userid"), "comid", req.s("comid"))) {
                JsonObject p = store.first("products", "productId", text(c, "productId"));
                if (p != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", text(p, "productId"));
                    row.addProperty("name", text(p, "productName"));
                    row.addProperty("price", text(p, "price"));
                    row.addProperty("picurl", text(p, "picurl"));
                    row.addProperty("psid", text(c, "psid"));
                    row.addProperty("unsell", text(p, "sellout"));
                    row.addProperty("productType", text(p, "productType"));
                    row.addProperty("groupBuyId", text(p, "groupBuyId"));
                    rows.add(row);
                }
            }
            return Backend.Reply.page(rows, req);
        });
        b.rest("collectFront/getMyCollectRecommend", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.where("newsCollects", "userid", req.s("userid"))) {
                JsonObject news = store.first("dailyNews", "id", text(c, "newsId"));
                if (news != null) {
                    rows.add(news);
                }
            }
            return Backend.Reply.page(rows, req);
        });
        b.rest("commentsFront/getSentComments", req -> Backend.Reply.page(newest(store.where("comments", "userid", req.s("userid"))), req));
        b.rest("commentsFront/getRecivedComments", req -> Backend.Reply.page(newest(store.where("comments", "touserid", req.s("userid"))), req));
        b.rest("photoShowFront/getMyPhotoShow", req -> Backend.Reply.page(newest(store.where("photoShows", "userid", req.s("userid"))), req));
        // deletes the user's own photo shows: control "del" one id, "batdel" ids joined by ","
        b.rest("photoShowFront/exMyPhotoShow", req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (String id : req.s("targetid").split(",")) {
                JsonObject ps = store.first("photoShows", "userid", req.s("userid"), "id", id);
                if (ps == null || !("del".equals(req.s("control")) || "batdel".equals(req.s("control")))) {
                    return Backend.Reply.fail("01", "作品不存在或已删除");
                }
                mine.add(ps);
            }
            store.table("photoShows").removeAll(mine);
            return Backend.Reply.done("删除成功");
        });
        b.rest("businessmanReplyFront/getBusinessmanReplyList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : store.where("questions", "userId", req.s("userId"))) {
                String status = text(q, "chatContentsReply").isEmpty() ? "1" : "0";
                if ((req.s("productId").isEmpty() || req.s("productId").equals(text(q, "productId")))
                        && (req.s("status").isEmpty() || req.s("status").equals(status))) {
                    rows.add(q);
                }
            }
            return Backend.Reply.page(rows, req);
        });
        b.rest("businessmanReplyFront/addBusinessmanReply", req -> {
            JsonObject user = store.first("users", "userid", req.s("userId"));
            JsonObject p = store.first("products", "productId", req.s("productId"));
            if (user == null || p == null) {
                return Backend.Reply.fail("01", user == null ? "请先登录" : "商品不存在");
            }
            if (req.s("chatContents").trim().isEmpty()) {
                return Backend.Reply.fail("01", "提问内容不能为空");
            }
            JsonObject q = new JsonObject(); // waits for the merchant's reply (status "1")
            q.addProperty("userId", req.s("userId"));
            q.addProperty("productId", req.s("productId"));
            q.addProperty("head", text(user, "head"));
            q.addProperty("userName", text(user, "name"));
            q.addProperty("productName", text(p, "productName"));
            q.addProperty("chatContents", req.s("chatContents"));
            q.addProperty("speakerHide", req.s("speakerHide"));
            q.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            q.addProperty("chatContentsReply", "");
            store.table("questions").add(q);
            return Backend.Reply.done("提问成功");
        });
        b.rest("shopOrderCommentsFront/toCommentsFront", req -> {
            JsonObject order = store.first("orders", "orderId", req.s("orderid"), "userid", req.s("userid"));
            JsonObject user = store.first("users", "userid", req.s("userid"));
            if (order == null || user == null) {
                return Backend.Reply.fail("01", "订单不存在");
            }
            if ("1".equals(text(order, "commentStatus"))) {
                return Backend.Reply.fail("01", "该订单已评价");
            }
            JsonArray list = req.params.getAsJsonArray("productlist");
            for (JsonElement e : list) { // one evaluation per product line of the order
                JsonObject in = e.getAsJsonObject();
                if (line(order, text(in, "productid")) == null || text(in, "content").trim().isEmpty() || text(in, "score").isEmpty()) {
                    return Backend.Reply.fail("01", "请补全商品评价");
                }
            }
            for (JsonElement e : list) {
                JsonObject in = e.getAsJsonObject();
                JsonObject line = line(order, text(in, "productid"));
                JsonObject p = store.first("products", "productId", text(in, "productid"));
                JsonObject ev = new JsonObject();
                ev.addProperty("userid", req.s("userid"));
                ev.addProperty("comid", p != null ? text(p, "comid") : text(user, "comid"));
                ev.addProperty("orderid", req.s("orderid"));
                ev.addProperty("productid", text(in, "productid"));
                ev.addProperty("productname", text(line, "introduction"));
                ev.addProperty("productPic", text(line, "homepicurl"));
                ev.addProperty("specificationid", text(in, "specificationid"));
                ev.addProperty("specificationname", text(line, "specification"));
                ev.addProperty("productNum", text(line, "count"));
                ev.addProperty("producttype", text(line, "productType"));
                ev.addProperty("score", text(in, "score"));
                ev.addProperty("content", text(in, "content"));
                ev.addProperty("name", "1".equals(req.s("ishide")) ? "匿名用户" : text(user, "name"));
                ev.addProperty("userpic", "1".equals(req.s("ishide")) ? "" : text(user, "head"));
                ev.addProperty("payDate", text(order, "createDate"));
                ev.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                ev.addProperty("recontent", "");
                store.table("evaluations").add(ev);
            }
            order.addProperty("commentStatus", "1");
            return Backend.Reply.done("评价成功");
        });
        // a product's evaluations (ProductEvaluateFragment): type "0" = all of them, newest first
        b.rest("shopOrderCommentsFront/getProductComments", req ->
                Backend.Reply.page(newest(store.where("evaluations", "productid", req.s("productid"), "comid", req.s("comid"))), req));
        b.rest("shopOrderCommentsFront/getMyComments", Backend.KEY_PLACEHOLDER, Backend.KEY_PLACEHOLDER, req ->
                Backend.Reply.page(store.where("evaluations", "userid", req.s("userid"), "comid", req.s("comid")), req));
        b.rest("mpropertyFront/getPropertyInfo", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject p : store.where("properties", "comid", req.s("comid"))) {
                data.add(p.deepCopy());
            }
            return data.size() == 0 ? Backend.Reply.fail("02", "暂无数据") : Backend.Reply.ok(data);
        });
        // switchStatus "0" = open (the default), "1" = closed
        b.rest("umpush/pushMsg/qurPushSwitchStatus", req -> {
            JsonObject row = store.first("pushSwitches", "userId", req.s("userId"));
            JsonObject status = new JsonObject();
            status.addProperty("switchStatus", row == null ? "0" : text(row, "switchStatus"));
            JsonArray data = new JsonArray();
            data.add(status);
            return Backend.Reply.ok(data);
        });
        b.rest("umpush/pushMsg/updPushSwitchStatus", req -> {
            JsonObject row = store.first("pushSwitches", "userId", req.s("userId"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", req.s("userId"));
                store.table("pushSwitches").add(row);
            }
            row.addProperty("switchStatus", "1".equals(req.s("switchStatus")) ? "1" : "0");
            return Backend.Reply.ok();
        });
        b.rest("mpointsFront/getUserPoints", req -> {
            JsonObject p = store.first("points", "userid", req.s("userid"));
            JsonObject data = new JsonObject();
            data.addProperty("points", p == null ? "0" : text(p, "points"));
            return Backend.Reply.ok(data);
        });
    }

    /** The order's line of a product, or null. */
    private static JsonObject line(JsonObject order, String productId) {
        for (JsonElement l : order.getAsJsonArray("data")) {
            if (text(l.getAsJsonObject(), "productId").equals(productId)) {
                return l.getAsJsonObject();
            }
        }
        return null;
    }

    /** A user's points records, newest first: status "0" = earned, "1" = spent, "" = all. */
    private static Backend.Reply pointsRecords(Store store, Backend.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : store.where("pointsRecords", "userid", req.s("userid"))) {
            if (req.s("status").isEmpty() || req.s("status").equals(text(r, "status"))) {
                rows.add(r);
            }
        }
        return Backend.Reply.page(newest(rows), req);
    }

    /** The rows by their date ("createtime" or "createDate"), newest first. */
    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "createtime") + text(r, "createDate")).reversed());
        return rows;
    }

    /** What is left to pay: orderstatus "1" = to pay, "0" = nothing to pay (already paid). */
    private static JsonObject payData(JsonObject order) {
        JsonObject data = new JsonObject();
        data.addProperty("orderstatus", "1".equals(text(order, "orderStatus")) ? "1" : "0");
        data.addProperty("orderamount", text(order, "totalAmount"));
        return data;
    }
}
