package standin.server;

import com.google.gson.JsonObject;

/**
 * Stand-in server calls of accounts: send a verification code to the SMS outbox
 * (muserFront/getVerify, type "0" register, "1" reset, "2" quick login; the reply's count = accounts
 * of that phone), check it (muserFront/checkVerify), register (muserFront/register) and reset the
 * password (muserFront/resetPassword), both only for a phone whose code was just checked.
 * Paths as ApiConst names them; users live in the "users" table of {@link UserApi}.
 */
final class AccountApi implements Backend.Area {

    @Override
    public void register(Backend b) {
        Store store = b.store();
        b.rest("muserFront/getVerify", req -> {
            String phone = req.s("telephone");
            boolean exists = store.first("users", "mtelephone", phone) != null;
            if (!phone.matches("1\\d{10}")) {
                return Backend.Reply.fail("01", "手机号格式不正确");
            } else if ("0".equals(req.s("type")) && exists) {
                return Backend.Reply.fail("01", "该手机号已注册");
            } else if ("1".equals(req.s("type")) && !exists) {
                return Backend.Reply.fail("01", "该手机号未注册");
            }
            b.sms().send(phone);
            return Backend.Reply.done("验证码已发送").with("count", exists ? "1" : "0");
        });
        b.rest("muserFront/checkVerify", req -> b.sms().check(req.s("telephone"), req.s("validateCode"))
                ? Backend.Reply.ok() : Backend.Reply.fail("01", "验证码错误"));
        b.rest("muserFront/register", req -> {
            String phone = req.s("mtelephone");
            if (!b.sms().isVerified(phone)) {
                return Backend.Reply.fail("01", "请先验证手机号");
            } else if (store.first("users", "mtelephone", phone) != null) {
                return Backend.Reply.fail("01", "该手机号已注册");
            } else if (req.s("password").isEmpty()) {
                return Backend.Reply.fail("01", "密码不能为空");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userid", store.newId());
            user.addProperty("mtelephone", phone);
            user.addProperty("password", req.s("password"));
            user.addProperty("name", "");
            user.addProperty("nickname", phone);
            user.addProperty("invitationCode", req.s("invitationCode"));
            user.addProperty("isbind", "0");
            user.addProperty("bindstatus", "0");
            store.table("users").add(user);
            return Backend.Reply.done("注册成功");
        });
        b.rest("muserFront/resetPassword", req -> {
            String phone = req.s("username");
            JsonObject user = store.first("users", "mtelephone", phone);
            if (user == null) {
                return Backend.Reply.fail("01", "该手机号未注册");
            } else if (req.s("password").isEmpty()) {
                return Backend.Reply.fail("01", "密码不能为空");
            } else if (!b.sms().takeVerified(phone)) {
                return Backend.Reply.fail("01", "请先验证手机号");
            }
            user.addProperty("password", req.s("password"));
            return Backend.Reply.done("重置成功");
        });
    }
}
