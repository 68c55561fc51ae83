package standin.server;

import com.google.gson.JsonObject;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the push messages (umpush/pushMsg/...): a user's messages, paged
 * (pushMsgList), mark read "1" (all of them with an empty Id) / delete "2" (pushMsgChangeState), the unread count
 * (pushMsgUnreadNew, data {"data":"N"}). Seed: standin/message.json.
 */
final class MessageApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        b.seed("message.json");
        Store store = b.store();
        b.rest("umpush/pushMsg/pushMsgList", req ->
                Backend.Reply.page(store.where("messages", "userid", req.s("userid")), req));
        b.rest("umpush/pushMsg/pushMsgChangeState", req -> {
            if (req.s("Id").isEmpty() && "1".equals(req.s("type"))) { // 全部已读
                for (JsonObject row : store.where("messages", "userid", req.s("userid"))) {
                    row.addProperty("read", "1");
                }
                return Backend.Reply.ok();
            }
            JsonObject msg = store.first("messages", "Id", req.s("Id"), "userid", req.s("userid"));
            if (msg == null) {
                return Backend.Reply.fail("01", "消息不存在");
            } else if ("2".equals(req.s("type"))) {
                store.table("messages").remove(msg);
            } else {
                msg.addProperty("read", "1");
            }
            return Backend.Reply.ok();
        });
        b.rest("umpush/pushMsg/pushMsgUnreadNew", req -> {
            int unread = 0;
            for (JsonObject msg : store.where("messages", "userid", req.s("userid"))) {
                unread += "1".equals(text(msg, "read")) ? 0 : 1;
            }
            JsonObject data = new JsonObject();
            data.addProperty("data", String.valueOf(unread));
            return Backend.Reply.ok(data);
        });
    }
}
