package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in server calls of the door access area (mdAccessControlFront/...): the user's door keys
 * (getUserKeysList). Seed: standin/passcheck.json.
 */
final class PassCheckApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.seed("passcheck.json");
        Store store = b.store();
        b.rest("mdAccessControlFront/getUserKeysList", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject key : store.where("doorKeys", "userid", req.s("userId"))) {
                data.add(key.deepCopy());
            }
            return Backend.Reply.ok(data);
        });
    }
}
