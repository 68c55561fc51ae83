/*
 * Community, forum and house-inspection calls answered from the in-memory store, so posts,
 * comments, likes, collections and inspection records last only until the store is reseeded.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static standin.server.Store.text;

/**
 * Stand-in server calls of the community parts: the photo-show list and its submission (table
 * "photoShows", shared with MineApi), news and photo-show detail, comments
 * (commentsFront/..., the list over OkHttp answered with the key "DES_KEY_PLACEHOLDER" that
 * NewsMediator decodes with), like and collect; the forum's new post (bbs/postFront/submitBbsPost), post detail, my posts, my replies, my
 * collections, comments (bbs/commentsFront/getComments answered with ForumMediator's key), comment
 * like and collect; the house inspection (status: charged while the house has unpaid bills; create,
 * items, problems add/update/delete, results,
 * handling status, decoration tips). News comments go in MineApi's table "comments", so that they
 * show among the user's sent comments. Seed: standin/community.json.
 */
final class CommunityApi implements Backend.Area {

    private Store store;

    @Override
    public void register(Backend b) {
        b.seed("community.json");
        store = b.store();

        // ---- news and photo shows
        b.rest("dailyNewsFront/getDailyNewsDetail", req -> detail(req, "dailyNews", "0"));
        b.rest("photoShowFront/getPhotoShowDetail", req -> detail(req, "photoShows", "1"));
        b.rest("photoShowFront/getPhotoshow", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ps : newest(new ArrayList<>(store.table("photoShows")))) {
                if ((text(ps, "title") + text(ps, "content")).contains(req.s("searchword"))) {
                    JsonObject user = store.first("users", "userid", text(ps, "userid"));
                    JsonObject d = ps.deepCopy();
                    JsonArray imgs = new JsonArray();
                    for (String url : text(ps, "imgurl").split(",")) {
                        if (!url.isEmpty()) {
                            imgs.add(url);
                        }
                    }
                    d.add("imgurl", imgs);
                    d.addProperty("ilike", store.first("likes", "userid", req.s("userid"), "mainid", text(ps, "id"), "maintype", "1") != null);
                    boolean hide = "1".equals(text(ps, "speakerhide")) || user == null;
                    d.addProperty("speakername", hide ? "匿名" : name(user));
                    d.addProperty("speakerheadurl", hide ? "" : text(user, "head"));
                    d.addProperty("saycount", String.valueOf(store.where("comments", "mainid", text(ps, "id"), "maintype", "1", "targetid", "").size()));
                    rows.add(d);
                }
            }
            return Backend.Reply.page(rows, req);
        });
        b.rest("photoShowFront/submitPhotoshow", req -> {
            JsonObject user = store.first("users", "userid", req.s("userid"));
            if (user == null || req.s("content").trim().isEmpty()) {
                return Backend.Reply.fail("01", "发布失败");
            }
            List<String> urls = new ArrayList<>();
            if (req.params.has("data") && req.params.get("data").isJsonArray()) {
                req.params.getAsJsonArray("data").forEach(e -> urls.add(text(e.getAsJsonObject(), "photoShowPictureUrl")));
            }
            JsonObject ps = new JsonObject();
            ps.addProperty("userid", req.s("userid"));
            ps.addProperty("id", store.newId());
            ps.addProperty("title", req.s("title"));
            ps.addProperty("content", req.s("content"));
            ps.addProperty("speakerhide", req.s("speakerhide"));
            ps.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            ps.addProperty("likecount", "0");
            ps.addProperty("saycount", "0");
            ps.addProperty("clicknum", "0");
            ps.addProperty("source", name(user));
            ps.addProperty("ilike", "0");
            // Every new photo show gets the same fixed placeholder page, not a page of its own.
            ps.addProperty("htmlUrl", "http://server.example/files/news.html");
            ps.addProperty("imgurl", String.join(",", urls));
            ps.addProperty("showstyle", urls.size() > 1 ? "2" : "1");
            store.table("photoShows").add(ps);
            return Backend.Reply.ok();
        });
        b.rest("likeFront/exLike", req -> {
            JsonObject target = "2".equals(req.s("maintype")) ? store.first("comments", "commentid", req.s("mainid"))
                    : store.first("1".equals(req.s("maintype")) ? "photoShows" : "dailyNews", "id", req.s("mainid"));
            return like(target, req.s("userid"), req.s("mainid"), req.s("maintype"), !"del".equals(req.s("control")));
        });
        b.rest("collectFront/exCollect", req -> {
            for (String id : req.s("mainid").split(",")) {
                JsonObject c = store.first("newsCollects", "userid", req.s("userid"), "newsId", id);
                if ("add".equals(req.s("control"))) {
                    if (c != null) {
                        return Backend.Reply.fail("01", "已收藏");
                    }
                    c = new JsonObject();
                    c.addProperty("userid", req.s("userid"));
                    c.addProperty("newsId", id);
                    c.addProperty("maintype", req.s("maintype"));
                    store.table("newsCollects").add(c);
                } else if (c != null) {
                    store.table("newsCollects").remove(c);
                }
            }
            return Backend.Reply.ok();
        });
        b.rest("commentsFront/getComments", Backend.KEY, Backend.KEY_PLACEHOLDER, req -> comments(req, "comments"));
        b.rest("commentsFront/submitComments", req -> publish(req, "comments"));
        b.rest("commentsFront/delComments", req -> delete(req, "comments"));

        // ---- forum
        b.rest("bbs/postFront/getPostDetail", req -> {
            JsonObject post = store.first("bbsPosts", "id", req.s("mainid"));
            if (post == null) {
                return Backend.Reply.fail("02", "帖子不存在");
            }
            JsonObject d = post.deepCopy();
            d.addProperty("icollect", store.first("bbsCollects", "userid", req.s("userid"), "mainid", req.s("mainid")) == null ? "0" : "1");
            d.addProperty("saycount", String.valueOf(store.where("bbsComments", "mainid", req.s("mainid"), "targetid", "").size()));
            return Backend.Reply.ok(d);
        });
        // a new post: stored in TabsApi's "bbsPosts" (newest on the forum tab), its author in "bbsPostAuthors";
        // its photos (data: PictureSortNo, PictureUrl) in order as imgList
        b.rest("bbs/postFront/submitBbsPost", req -> {
            JsonObject user = store.first("users", "userid", req.s("userid"));
            if (user == null) {
                return Backend.Reply.fail("01", "请先登录");
            }
            if (store.first("bbsTypes", "comid", req.s("comid"), "id", req.s("typeid")) == null) {
                return Backend.Reply.fail("01", "版块不存在");
            }
            if (req.s("title").trim().isEmpty() || req.s("content").trim().isEmpty()) {
                return Backend.Reply.fail("01", "标题和内容不能为空");
            }
            List<JsonObject> pics = new ArrayList<>();
            JsonElement data = req.params.get("data");
            for (JsonElement e : data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray()) {
                pics.add(e.getAsJsonObject());
            }
            pics.sort(Comparator.comparing((JsonObject pic) -> count(pic, "PictureSortNo")));
            JsonArray imgs = new JsonArray();
            for (JsonObject pic : pics) {
                imgs.add(text(pic, "PictureUrl"));
            }
            boolean hide = "1".equals(req.s("speakerhide"));
            JsonObject post = new JsonObject();
            post.addProperty("comid", req.s("comid"));
            post.addProperty("bbstypeid", req.s("typeid"));
            post.addProperty("id", store.newId());
            post.addProperty("istop", "0");
            post.addProperty("isgifts", "0");
            post.addProperty("title", req.s("title"));
            post.addProperty("content", req.s("content"));
            post.addProperty("authorname", hide ? "匿名" : name(user));
            post.addProperty("authorhead", hide ? "" : text(user, "head"));
            post.addProperty("saycount", "0");
            post.addProperty("clickcount", "0");
            // As with photo shows, each new post gets the same fixed placeholder page.
            post.addProperty("htmlUrl", "http://server.example/files/news.html");
            post.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            post.add("imgList", imgs);
            post.addProperty("showStyle", "0");
            post.addProperty("friendlyNeighborLabel", "");
            store.table("bbsPosts").add(post);
            JsonObject author = new JsonObject();
            author.addProperty("userid", req.s("userid"));
            author.addProperty("mainid", text(post, "id"));
            store.table("bbsPostAuthors").add(author);
            return Backend.Reply.done("发布成功");
        });
        b.rest("bbs/postFront/getMyBbsPost", req -> Backend.Reply.page(posts("bbsPostAuthors", req.s("userid")), pageOf10(req)));
        b.rest("bbs/collectFront/getMyBbsCollect", req -> Backend.Reply.page(posts("bbsCollects", req.s("userid")), pageOf10(req)));
        b.rest("bbs/collectFront/addCollect", req -> {
            if (store.first("bbsCollects", "userid", req.s("userid"), "mainid", req.s("mainid")) != null) {
                return Backend.Reply.fail("01", "已收藏");
            }
            JsonObject c = new JsonObject();
            c.addProperty("userid", req.s("userid"));
            c.addProperty("mainid", req.s("mainid"));
            store.table("bbsCollects").add(c);
            return Backend.Reply.ok();
        });
        b.rest("bbs/collectFront/delCollect", req -> {
            store.table("bbsCollects").removeAll(store.where("bbsCollects", "userid", req.s("userid"), "mainid", req.s("mainid")));
            return Backend.Reply.ok();
        });
        b.rest("bbs/likeFront/addlikeit", req ->
                like(store.first("bbsComments", "commentid", req.s("mainid")), req.s("userid"), req.s("mainid"), "bbs", true));
        b.rest("bbs/commentsFront/getComments", Backend.KEY, Backend.KEY_FORUM, req -> comments(req, "bbsComments"));
        b.rest("bbs/commentsFront/getSentComments", req -> Backend.Reply.page(newest(store.where("bbsComments", "userid", req.s("userid"))), pageOf10(req)));
        b.rest("bbs/commentsFront/submitComments", req -> publish(req, "bbsComments"));
        b.rest("bbs/commentsFront/delComments", req -> delete(req, "bbsComments"));

        // ---- house inspection
        // the house's inspection, if any; the inspection is charged (daijiao "1", offline "0") while the
        // house has unpaid bills (PropertyScreensApi's table "bills", status "1")
        b.rest("houseInspectionFront/queryHouseInspectionStatus", req -> {
            JsonObject i = store.first("houseInspections", "houseId", req.s("houseId"), "userid", req.s("userid"));
            // Whether the inspection is charged rests only on unpaid rows in the store's bills
            // table.
            boolean owes = !store.where("bills", "houid", req.s("houseId"), "status", "1").isEmpty();
            JsonObject d = new JsonObject();
            d.addProperty("inspectionId", i == null ? "" : text(i, "inspectionId"));
            d.addProperty("offline", owes ? "0" : "1");
            d.addProperty("daijiao", owes ? "1" : "0");
            return Backend.Reply.ok(d);
        });
        b.rest("houseInspectionFront/existHouseInspection", req -> {
            JsonObject i = store.first("houseInspections", "houseId", req.s("houseId"), "userid", req.s("userid"));
            JsonObject d = new JsonObject();
            d.addProperty("isExits", i == null ? "0" : "1");
            d.addProperty("inspectionId", i == null ? "" : text(i, "inspectionId"));
            d.addProperty("createDate", i == null ? "" : text(i, "createDate"));
            return Backend.Reply.ok(d);
        });
        b.rest("houseInspectionFront/createHouseInspection", req -> {
            JsonObject i = new JsonObject();
            i.addProperty("inspectionId", store.newId());
            i.addProperty("houseId", req.s("houseId"));
            i.addProperty("userid", req.s("userid"));
            i.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            store.table("houseInspections").add(i);
            return Backend.Reply.ok(i.deepCopy());
        });
        b.rest("houseInspectionFront/gethouseInspectionItemsList", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject item : store.table("inspectionItems")) {
                JsonObject d = item.deepCopy();
                d.addProperty("totalProblem", String.valueOf(store.where("houseProblems",
                        "inspectionId", req.s("inspectionId"), "itemsId", text(item, "itemsId")).size()));
                data.add(d);
            }
            return Backend.Reply.ok(data);
        });
        b.rest("houseInspectionFront/getHouseProblemList", req ->
                Backend.Reply.page(store.where("houseProblems", "inspectionId", req.s("inspectionId"), "itemsId", req.s("itemsId")), req));
        b.rest("houseInspectionFront/submitHouseProblem", req -> {
            if (store.first("houseInspections", "inspectionId", req.s("inspectionId")) == null) {
                return Backend.Reply.fail("01", "验房记录不存在");
            }
            JsonObject p = new JsonObject();
            p.addProperty("problemId", store.newId());
            p.addProperty("inspectionId", req.s("inspectionId"));
            p.addProperty("itemsId", req.s("itemsId"));
            p.addProperty("handleStatus", "0");
            store.table("houseProblems").add(p);
            return setProblem(p, req);
        });
        b.rest("houseInspectionFront/updHouseProblem", req -> {
            JsonObject p = store.first("houseProblems", "problemId", req.s("problemId"));
            return p == null ? Backend.Reply.fail("01", "问题不存在") : setProblem(p, req);
        });
        b.rest("houseInspectionFront/delHouseProblem", req ->
                store.table("houseProblems").removeAll(store.where("houseProblems", "problemId", req.s("problemId")))
                        ? Backend.Reply.ok() : Backend.Reply.fail("01", "问题不存在"));
        b.rest("houseInspectionFront/getItemsProblemList", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject item : store.table("inspectionItems")) {
                List<JsonObject> problems = store.where("houseProblems", "inspectionId", req.s("inspectionId"), "itemsId", text(item, "itemsId"));
                if (!problems.isEmpty()) {
                    JsonObject d = item.deepCopy();
                    JsonArray list = new JsonArray();
                    problems.forEach(p -> list.add(p.deepCopy()));
                    d.add("problemList", list);
                    data.add(d);
                }
            }
            return Backend.Reply.ok(data);
        });
        b.rest("houseInspectionFront/updateHandleStatus", req -> {
            JsonObject p = store.first("houseProblems", "problemId", req.s("problemId"));
            if (p == null) {
                return Backend.Reply.fail("01", "问题不存在");
            }
            p.addProperty("handleStatus", req.s("handleStatus"));
            return Backend.Reply.ok();
        });
        b.rest("decorationTipsFront/getDecorationTipsList", req -> Backend.Reply.page(store.table("decorationTips"), req));
    }

    private Backend.Reply detail(Backend.Req req, String table, String type) {
        JsonObject row = store.first(table, "id", req.s("mainid"));
        if (row == null) {
            return Backend.Reply.fail("02", "内容不存在");
        }
        JsonObject d = row.deepCopy();
        d.addProperty("ilike", store.first("likes", "userid", req.s("userid"), "mainid", req.s("mainid"), "maintype", type) == null ? "0" : "1");
        d.addProperty("icollect", store.first("newsCollects", "userid", req.s("userid"), "newsId", req.s("mainid")) == null ? "0" : "1");
        return Backend.Reply.ok(d);
    }

    /** A like ("add") or its withdrawal by one user, counted on the target's likecount. */
    private Backend.Reply like(JsonObject target, String userid, String mainid, String type, boolean add) {
        if (target == null || userid.isEmpty()) {
            return Backend.Reply.fail("01", "点赞失败");
        }
        JsonObject like = store.first("likes", "userid", userid, "mainid", mainid, "maintype", type);
        if (add == (like != null)) {
            return Backend.Reply.fail("01", add ? "已点赞" : "未点赞");
        }
        if (add) {
            like = new JsonObject();
            like.addProperty("userid", userid);
            like.addProperty("mainid", mainid);
            like.addProperty("maintype", type);
            store.table("likes").add(like);
        } else {
            store.table("likes").remove(like);
        }
        target.addProperty("likecount", String.valueOf(count(target, "likecount") + (add ? 1 : -1)));
        return Backend.Reply.ok();
    }

    /** One page (10 by default) of the comments on mainid, or of the replies to targetid, with totalComments. */
    private Backend.Reply comments(Backend.Req req, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.where(table, "mainid", req.s("mainid"), "targetid", req.s("targetid"))) {
            if (req.s("maintype").isEmpty() || req.s("maintype").equals(text(c, "maintype"))) {
                JsonObject d = c.deepCopy();
                d.addProperty("saycount", String.valueOf(store.where(table, "targetid", text(c, "commentid")).size()));
                d.addProperty("ilike", store.first("likes", "userid", req.s("userid"), "mainid", text(c, "commentid")) == null ? "0" : "1");
                rows.add(d);
            }
        }
        Collections.reverse(rows);
        Comparator<JsonObject> order = Comparator.comparing((JsonObject c) -> text(c, "createtime"));
        if ("hot".equals(req.s("sorttype"))) {
            order = Comparator.comparing((JsonObject c) -> count(c, "likecount")).thenComparing(order);
        }
        rows.sort("asc".equals(req.s("sorttype")) ? order : order.reversed());
        return Backend.Reply.page(rows, pageOf10(req)).with("totalComments", rows.size());
    }

    /** The request with the page size the app leaves blank ("") set to 10, the size of the app's other pages. */
    private static Backend.Req pageOf10(Backend.Req req) {
        if (req.s("pageSize").isEmpty()) {
            req.params.addProperty("pageSize", "10");
        }
        return req;
    }

    private Backend.Reply publish(Backend.Req req, String table) {
        JsonObject user = store.first("users", "userid", req.s("speakerid"));
        if (user == null || req.s("content").trim().isEmpty()) {
            return Backend.Reply.fail("01", "评论失败");
        }
        JsonObject target = store.first(table, "commentid", req.s("targetid"));
        JsonObject listener = store.first("users", "userid", req.s("listenerid"));
        JsonObject main = store.first("3".equals(req.s("maintype")) ? "bbsPosts" : "1".equals(req.s("maintype")) ? "photoShows" : "dailyNews",
                "id", req.s("mainid"));
        String id = store.newId();
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("commentid", id);
        c.addProperty("userid", req.s("speakerid"));
        c.addProperty("speakerid", req.s("speakerid"));
        c.addProperty("speakername", name(user));
        c.addProperty("speakerheadurl", text(user, "head"));
        c.addProperty("listenerid", req.s("listenerid"));
        c.addProperty("listenername", listener == null ? "" : name(listener));
        c.addProperty("touserid", listener != null ? req.s("listenerid") : target != null ? text(target, "speakerid") : "");
        c.addProperty("mainid", req.s("mainid"));
        c.addProperty("maintype", req.s("maintype"));
        c.addProperty("commentstype", req.s("commentstype"));
        c.addProperty("targetid", target == null ? "" : req.s("targetid"));
        c.addProperty("content", req.s("content"));
        c.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.addProperty("likecount", "0");
        c.addProperty("reflag", target == null ? "0" : "1");
        c.addProperty("maintitle", main == null ? "" : text(main, "title"));
        c.addProperty("recontent", target == null ? "" : text(target, "content"));
        store.table(table).add(c);
        return Backend.Reply.ok();
    }

    /** Removes a comment and the replies to it. */
    private Backend.Reply delete(Backend.Req req, String table) {
        JsonObject c = store.first(table, "commentid", req.s("commentid"));
        if (c == null) {
            return Backend.Reply.fail("01", "评论不存在");
        }
        store.table(table).removeAll(store.where(table, "targetid", req.s("commentid")));
        store.table(table).remove(c);
        return Backend.Reply.ok();
    }

    /** The forum posts that a link table (userid, mainid) gives one user. */
    private List<JsonObject> posts(String links, String userid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject link : store.where(links, "userid", userid)) {
            JsonObject post = store.first("bbsPosts", "id", text(link, "mainid"));
            if (post != null) {
                rows.add(post);
            }
        }
        return rows;
    }

    private Backend.Reply setProblem(JsonObject p, Backend.Req req) {
        p.addProperty("problemDescription", req.s("problemDescription"));
        p.addProperty("key", req.s("problemImg"));
        List<String> urls = new ArrayList<>();
        for (String key : req.s("problemImg").split(",")) {
            if (!key.isEmpty()) {
                urls.add(key.startsWith("http") ? key : "http://server.example/files/" + key);
            }
        }
        p.addProperty("problemImg", String.join(",", urls));
        return Backend.Reply.ok();
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "createtime")).reversed());
        return rows;
    }

    private static String name(JsonObject user) {
        return text(user, "nickname").isEmpty() ? text(user, "name") : text(user, "nickname");
    }

    private static int count(JsonObject row, String field) {
        try {
            return Integer.parseInt(text(row, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
