package standin.server;

import com.google.gson.JsonObject;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the user area: muserFront/login (password as the app's MD5; an empty
 * password logs in a phone whose SMS code was just checked) and muserFront/modifyUserInfo (an
 * empty field keeps its value).
 * Seed: standin/user.json (users).
 */
final class UserApi implements Backend.Area {

    static final String[] USER_FIELDS = {"userid", "mtelephone", "name", "nickname", "head", "signature",
            "comid", "isbind", "bindstatus"};

    @Override
    public void register(Backend b) {
        b.seed("user.json");
        Store store = b.store();
        b.rest("muserFront/login", req -> {
            JsonObject user = store.first("users", "mtelephone", req.s("username"));
            String password = req.s("password");
            if (user == null) {
                return Backend.Reply.fail("01", "该用户不存在");
            }
            boolean ok = password.isEmpty() ? b.sms().takeVerified(req.s("username"))
                    : password.equalsIgnoreCase(text(user, "password"));
            if (!ok) {
                return Backend.Reply.fail("01", "用户名或密码错误");
            }
            return Backend.Reply.ok(userView(store, user, req.s("comid")));
        });
        b.rest("muserFront/modifyUserInfo", req -> {
            JsonObject user = store.first("users", "userid", req.s("userid"));
            if (user == null) {
                return Backend.Reply.fail("01", "该用户不存在");
            }
            for (String field : new String[]{"name", "nickname", "signature", "email", "head"}) {
                if (req.params.has(field) && !req.params.get(field).isJsonNull() && !req.s(field).isEmpty()) {
                    user.addProperty(field, req.s(field));
                }
            }
            return Backend.Reply.ok();
        });
    }

    /** The user as the app's RespUserLogin reads it; the community falls back to the one asked for. */
    static JsonObject userView(Store store, JsonObject user, String comid) {
        JsonObject view = new JsonObject();
        for (String f : USER_FIELDS) {
            view.addProperty(f, text(user, f));
        }
        if (text(user, "comid").isEmpty()) {
            view.addProperty("comid", comid);
        }
        JsonObject com = store.first("communities", "comId", text(view, "comid"));
        view.addProperty("comname", com == null ? "" : text(com, "comName"));
        return view;
    }
}
