package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the native tab pages: the life-buy home (categories, ads, banners, hot
 * and exchange products, group-buy banners, cart count), the community page's news
 * (dailyNewsFront/getDailyNews) and the forum (bbs/postFront/getbbsPost, getBbsType).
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
                boolean type = req.s("catagroyId").isEmpty() ? !"0".equals(req.s("homerecommened"))
                        && "1".equals(text(p, "homerecommened")) : req.s("catagroyId").equals(text(p, "catagroyId"));
                if (type && text(p, "productName").contains(req.s("productName"))) {
                    rows.add(p);
                }
            }
            return Backend.Reply.page(rows, req);
        });
        b.rest("productFront/getExchangeProduct", req ->
                Backend.Reply.page(store.where("exchangeProducts", "comid", req.s("comid")), req));
        b.rest("groupBuyFront/groupBuyList", req -> all(store.where("groupBuys", "comid", req.s("comid"))));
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
    }

    private static Backend.Reply all(List<JsonObject> rows) {
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            data.add(row.deepCopy());
        }
        return Backend.Reply.ok(data);
    }
}
