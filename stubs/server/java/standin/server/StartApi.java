package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the start: communities of a city with a name search
 * (mcommunityFront/getComByCityId), the open-screen, loading-screen and plug-in ads and banners
 * (opencontrol/frontControl/...), and the APK version check (apkFront/getApkVersion, key
 * "DES_KEY_PLACEHOLDER" as MainActivity.update uses). Seed: standin/start.json.
 */
final class StartApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.seed("start.json");
        Store store = b.store();
        b.rest("mcommunityFront/getComByCityId", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject com : store.where("communities", "cityId", req.s("cityId"))) {
                if (text(com, "comName").contains(req.s("comname"))) {
                    rows.add(com);
                }
            }
            return Backend.Reply.page(rows, req);
        });
        b.rest("opencontrol/frontControl/openLoadingScreen", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject ad : store.table("loadingAds")) {
                if (current(ad)) {
                    data.add(ad.deepCopy());
                }
            }
            return Backend.Reply.ok(data);
        });
        b.rest("opencontrol/frontControl/checkShowOpenScreen", req -> {
            JsonObject ad = store.first("loadingAds", "id", req.s("id"));
            JsonObject data = new JsonObject();
            data.addProperty("showflag", ad != null && current(ad) ? text(ad, "showflag") : "0");
            return Backend.Reply.ok(data);
        });
        b.rest("opencontrol/frontControl/plugInScreen", req -> screen(store, "plugInAds", req.s("comid")));
        b.rest("opencontrol/frontControl/openScreen", req -> screen(store, "screenAds", req.s("comId")));
        b.rest("opencontrol/frontControl/bannerList", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject banner : store.where("bannerList", "comId", req.s("comId"))) {
                data.add(banner.deepCopy());
            }
            return Backend.Reply.ok(data);
        });
        b.rest("apkFront/getApkVersion", Backend.KEY_PLACEHOLDER, Backend.KEY_PLACEHOLDER, req -> {
            JsonObject apk = store.first("apk"); // one app: the newest version
            return apk == null ? Backend.Reply.fail("02", "暂无版本信息") : Backend.Reply.ok(apk.deepCopy());
        });
    }

    /** The community's current ad of a table, or "02" when it has none. */
    private static Backend.Reply screen(Store store, String table, String comid) {
        for (JsonObject ad : store.where(table, "comid", comid)) {
            if (current(ad)) {
                return Backend.Reply.ok(ad.deepCopy());
            }
        }
        return Backend.Reply.fail("02", "暂无广告");
    }

    /** Whether today lies within the row's begindate..enddate (yyyy-MM-dd; a blank end is open). */
    static boolean current(JsonObject row) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String begin = text(row, "begindate"), end = text(row, "enddate");
        return begin.compareTo(today) <= 0 && (end.isEmpty() || end.compareTo(today) >= 0);
    }
}
