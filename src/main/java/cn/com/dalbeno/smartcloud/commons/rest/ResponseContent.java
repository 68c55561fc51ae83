package cn.com.dalbeno.smartcloud.commons.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The decoded reply envelope: {"code":"00","msg":"...","data":...,"totalPages":N,"totalComments":N};
 * an upload reply has no code but {"result":"...","info":{...}}.
 */
public class ResponseContent {

    public static final String CODE_OK = "00";

    public String code;
    public String msg;
    /** outcome text of a code-less (upload) reply */
    public String result;
    /** parsed "info" of a code-less reply (NetManager fills it through the handler) */
    public Object info;
    public JsonElement data;
    public int totalPages;
    public int totalComments;
    /** why a call failed, kept out of Gson */
    public transient Throwable throwable;

    public boolean isOK() {
        return CODE_OK.equals(code);
    }

    /**
     * Reads an envelope; text that is no JSON object gives an envelope with no code and the
     * text as result.
     */
    public static ResponseContent createByJson(String json) {
        ResponseContent content = new ResponseContent();
        JsonObject obj;
        try {
            obj = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            content.result = json;
            content.throwable = e;
            return content;
        }
        content.code = string(obj.get("code"));
        content.msg = string(obj.get("msg"));
        content.result = string(obj.get("result"));
        content.data = obj.get("data");
        content.info = obj.get("info");
        content.totalPages = number(obj.get("totalPages"));
        content.totalComments = number(obj.get("totalComments"));
        return content;
    }

    private static String string(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int number(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : (int) Double.parseDouble(e.getAsString().trim());
        } catch (Exception ex) {
            return 0;
        }
    }
}
