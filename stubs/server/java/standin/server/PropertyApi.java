package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in server calls of the property area: the home tabs (fwButton/getfwButtonDiBu) and the
 * service buttons (fwButton/getfwButton) of a community, its notices (mproclamationFront/
 * proclamationList, paged, and recommendProclamation; both sent without DES).
 * Seed: standin/property.json.
 */
final class PropertyApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.seed("property.json");
        Store store = b.store();
        b.rest("fwButton/getfwButtonDiBu", req -> list(store, "homeTabs", req.s("comid")));
        b.rest("fwButton/getfwButton", req -> list(store, "fwButtons", req.s("comid")));
        b.rest("mproclamationFront/proclamationList", req ->
                Backend.Reply.page(store.where("notices", "comid", req.s("comid")), req));
        b.rest("mproclamationFront/recommendProclamation", req ->
                list(store, "notices", req.s("comid"), "recommend", "1"));
    }

    /** All rows of a table for a community (and further name/value pairs). */
    static Backend.Reply list(Store store, String table, String comid, String... more) {
        String[] match = new String[more.length + 2];
        match[0] = "comid";
        match[1] = comid;
        System.arraycopy(more, 0, match, 2, more.length);
        JsonArray data = new JsonArray();
        for (JsonObject row : store.where(table, match)) {
            data.add(row.deepCopy());
        }
        return Backend.Reply.ok(data);
    }
}
