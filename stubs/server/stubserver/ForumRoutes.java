// Stand-in backend: the community (forum) area. LoveBiz calls https://forum.example/forum/...; the thread detail, "my
// threads" and thread delete go to https://app.citynews.example/forum/... (same paths, so any host). Also the likes
// (giveStars/click, every docType; docType 2 is a thread). Tables: navs, plates, threads, follows (type 1 plate,
// 2 person), likes; people are the users
// table, else what their newest thread names.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;

import static stubserver.Backend.ok;
import static stubserver.Backend.reply;

public class ForumRoutes {
    private final Backend b;

    ForumRoutes(Backend b) {
        this.b = b;
    }

    void register() {
        b.route("GET", null, "forum/navTypeList", req -> ok(b.store.table("navs")));
        b.route("GET", null, "forum/plateList", req -> ok(plates(null, req.uid)));
        b.route("GET", null, "forum/plateInNavList", req -> ok(plates(req.param("navId"), req.uid)));
        b.route("GET", null, "forum/plateDetail", req -> {
            JsonObject plate = b.store.find("plates", "id", req.param("id"));
            return plate == null ? reply(404, "版块不存在", null) : ok(plate(plate, req.uid));
        });
        b.route("GET", null, "forum/threadList", req -> ok(page(threads(t -> Objects.equals(str(t, "plateId"), req.param("plate"))), req)));
        b.route("GET", null, "forum/threadNavListAll", req -> ok(page(threads(t -> {
            JsonObject plate = b.store.find("plates", "id", str(t, "plateId"));
            return plate != null && Objects.equals(str(plate, "navType"), req.param("navId"));
        }), req)));
        b.route("GET", null, "forum/myThreadList", req -> {
            if (req.uid == null) return login();
            JsonArray out = page(threads(t -> req.uid.equals(str(t, "userId"))), req);
            for (JsonElement e : out)
                e.getAsJsonObject().add("plate", plate(b.store.find("plates", "id", str(e.getAsJsonObject(), "plateId")), req.uid));
            return ok(out);
        });
        b.route("GET", null, "forum/threadDetail", this::threadDetail);
        b.route("POST", null, "forum/threadNew", this::threadNew);
        b.route("POST", null, "forum/threadModify", this::threadModify);
        b.route("POST", null, "forum/threadDel", this::threadDel);
        b.route("GET", null, "forum/concernPlateList", req -> concerned(req, "1"));
        b.route("GET", null, "forum/concernPersonList", req -> concerned(req, "2"));
        b.route("GET", null, "forum/personDetail", this::personDetail);
        b.route("POST", null, "forum/concern", this::concern);
        b.route("POST", null, "giveStars/click", this::like);
    }

    private static Object login() {
        return reply(401, "请先登录", null);
    }

    // ---- reads

    /** Plates (of one nav type when navId is given), highest orderIndex first. */
    private JsonArray plates(String navId, String uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.store.table("plates"))
            if (navId == null || navId.equals(str(e.getAsJsonObject(), "navType"))) rows.add(e.getAsJsonObject());
        JsonArray out = new JsonArray();
        for (JsonObject p : desc(rows)) out.add(plate(p, uid));
        return out;
    }

    /** A plate with its nav name, counts, the heads of its newest 4 posters and whether the user follows it. */
    private JsonObject plate(JsonObject p, String uid) {
        if (p == null) return null;
        JsonObject out = p.deepCopy();
        String id = str(p, "id");
        List<JsonObject> threads = desc(threads(t -> id.equals(str(t, "plateId"))));
        Set<String> people = new LinkedHashSet<>();
        JsonArray heads = new JsonArray();
        for (JsonObject t : threads)
            if (people.add(str(t, "userId")) && heads.size() < 4) heads.add(person(str(t, "userId")).get("headImage"));
        JsonObject nav = b.store.find("navs", "id", str(p, "navType"));
        out.addProperty("navName", nav == null ? "" : str(nav, "navName"));
        out.addProperty("threadCount", threads.size());
        out.addProperty("numOfPart", people.size());
        out.add("headImges", heads);
        out.addProperty("isConcern", follow(uid, "1", id) != null ? 1 : 0);
        return out;
    }

    /** The threads that pass the test, each as the lists show it (with its plate's name and the poster's head). */
    private List<JsonObject> threads(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.store.table("threads")) {
            JsonObject t = e.getAsJsonObject();
            if (!test.test(t)) continue;
            JsonObject view = t.deepCopy();
            JsonObject plate = b.store.find("plates", "id", str(t, "plateId"));
            view.addProperty("plateName", plate == null ? "" : str(plate, "title"));
            view.addProperty("headImage", str(t, "portrait"));
            out.add(view);
        }
        return out;
    }

    /** A person: the users row (userName, userThumbnail, signature), else the name and head of their newest thread; null if neither. */
    private JsonObject person(String uid) {
        JsonObject user = b.store.find("users", "uid", uid);
        List<JsonObject> threads = desc(threads(t -> Objects.equals(uid, str(t, "userId"))));
        JsonObject last = threads.isEmpty() ? null : threads.get(0);
        if (user == null && last == null) return null;
        JsonObject p = new JsonObject();
        p.addProperty("id", Long.parseLong(uid));
        p.addProperty("nickName", or(first(user, "userName", "nickName"), first(last, "nickName")));
        p.addProperty("headImage", or(first(user, "userThumbnail"), first(last, "portrait")));
        p.addProperty("summary", or(first(user, "signature"), ""));
        p.addProperty("threadCount", threads.size());
        return p;
    }

    private Object threadDetail(Backend.Req req) {
        JsonObject t = b.store.find("threads", "id", req.param("id"));
        if (t == null) return reply(404, "帖子不存在", null);
        t.addProperty("readCount", t.get("readCount").getAsInt() + 1);
        JsonObject out = threads(x -> x == t).get(0);
        out.addProperty("plateTitle", out.get("plateName").getAsString());
        Set<String> heads = new LinkedHashSet<>();
        for (JsonElement e : b.store.table("likes")) {
            JsonObject like = e.getAsJsonObject();
            JsonObject liker = "2".equals(str(like, "docType")) && str(t, "id").equals(str(like, "id")) && str(like, "uid") != null
                    ? person(str(like, "uid")) : null;
            if (liker != null && !liker.get("headImage").getAsString().isEmpty()) heads.add(liker.get("headImage").getAsString());
        }
        JsonArray headList = new JsonArray();
        for (String h : heads) headList.add(h);
        out.add("headList", headList);
        out.addProperty("canLike", 1);
        return ok(out);
    }

    private Object personDetail(Backend.Req req) {
        String id = req.param("concernId");
        JsonObject p = person(id);
        if (p == null) return reply(404, "用户不存在", null);
        int fans = 0;
        for (JsonElement e : b.store.table("follows"))
            if ("2".equals(str(e.getAsJsonObject(), "type")) && id.equals(str(e.getAsJsonObject(), "targetId"))) fans++;
        p.addProperty("concernCount", fans);
        p.addProperty("isConcern", follow(req.uid, "2", id) != null ? 1 : 0);
        p.add("threadList", page(threads(t -> id.equals(str(t, "userId"))), req));
        return ok(p);
    }

    /** The user's followed plates (type 1) or people (type 2), most recently followed first, paged by the follow's orderIndex. */
    private Object concerned(Backend.Req req, String type) {
        if (req.uid == null) return login();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.store.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (!req.uid.equals(str(f, "uid")) || !type.equals(str(f, "type"))) continue;
            JsonObject row = "1".equals(type) ? plate(b.store.find("plates", "id", str(f, "targetId")), req.uid) : person(str(f, "targetId"));
            if (row == null) continue;
            row.addProperty("orderIndex", f.get("orderIndex").getAsLong());
            row.addProperty("isConcern", 1);
            rows.add(row);
        }
        return ok(page(rows, req));
    }

    // ---- writes

    private Object threadNew(Backend.Req req) {
        if (req.uid == null) return login();
        JsonObject plate = b.store.find("plates", "id", req.param("plateId"));
        if (plate == null) return reply(404, "版块不存在", null);
        long now = System.currentTimeMillis() / 1000;
        JsonObject t = new JsonObject();
        synchronized (b.store) {
            String id = b.store.nextId();
            t.addProperty("id", Long.parseLong(id));
            t.addProperty("orderIndex", nextOrder("threads"));
            t.addProperty("plateId", plate.get("id").getAsLong());
            t.addProperty("userId", Long.parseLong(req.uid));
            t.addProperty("nickName", req.param("nickName"));
            t.addProperty("portrait", req.param("portrait"));
            t.addProperty("title", req.param("title"));
            t.addProperty("contentBody", or(req.param("contentBody"), ""));
            t.addProperty("address", req.param("address"));
            t.add("images", images(req));
            t.addProperty("creatTimeStamp", now);
            t.addProperty("creatTime", time(now));
            t.addProperty("submitTime", now);
            t.addProperty("isTop", 0);
            t.addProperty("isQuintessence", false);
            t.addProperty("readCount", 0);
            t.addProperty("likeCount", 0);
            t.addProperty("commentCount", 0);
            t.addProperty("likeCoeffi", 0);
            t.addProperty("activityLink", "https://forum.example/share/thread/" + id);
            b.store.insert("threads", t);
        }
        return reply(200, "发帖成功", null);
    }

    private Object threadModify(Backend.Req req) {
        if (req.uid == null) return login();
        JsonObject t = b.store.find("threads", "id", req.param("threadId"));
        if (t == null) return reply(404, "帖子不存在", null);
        if (!req.uid.equals(str(t, "userId"))) return reply(403, "只能修改自己的帖子", null);
        t.addProperty("title", req.param("title"));
        if (req.param("contentBody") != null) t.addProperty("contentBody", req.param("contentBody"));
        t.addProperty("nickName", req.param("nickName"));
        t.addProperty("portrait", req.param("portrait"));
        t.add("images", images(req));
        return reply(200, "修改成功", null);
    }

    private Object threadDel(Backend.Req req) {
        if (req.uid == null) return login();
        JsonObject t = b.store.find("threads", "id", req.param("id"));
        if (t == null) return reply(404, "帖子不存在", null);
        if (!req.uid.equals(str(t, "userId"))) return reply(403, "只能删除自己的帖子", null);
        synchronized (b.store) {
            b.store.table("threads").remove(t);
        }
        return reply(200, "删除成功", null);
    }

    /** POST concern?id=&type=1 plate|2 person&actionType=1 follow|0 unfollow. */
    private Object concern(Backend.Req req) {
        if (req.uid == null) return login();
        String id = req.param("id"), type = req.param("type");
        if ("1".equals(type) ? b.store.find("plates", "id", id) == null : person(id) == null) return reply(404, "关注对象不存在", null);
        synchronized (b.store) {
            JsonObject row = follow(req.uid, type, id);
            if ("1".equals(req.param("actionType"))) {
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("uid", req.uid);
                    row.addProperty("type", Integer.parseInt(type));
                    row.addProperty("targetId", id);
                    row.addProperty("orderIndex", nextOrder("follows"));
                    b.store.insert("follows", row);
                }
                return reply(200, "关注成功", null);
            }
            if (row != null) b.store.table("follows").remove(row);
            return reply(200, "取消关注成功", null);
        }
    }

    /** One like per device (identiId) and document; a thread's (docType 2) likeCount goes up. 400: already liked. */
    private Object like(Backend.Req req) {
        String docType = req.param("docType"), id = req.param("id"), device = req.param("identiId");
        synchronized (b.store) {
            for (JsonElement e : b.store.table("likes")) {
                JsonObject l = e.getAsJsonObject();
                if (Objects.equals(docType, str(l, "docType")) && Objects.equals(id, str(l, "id")) && Objects.equals(device, str(l, "identiId")))
                    return reply(400, "已经点过赞了", null);
            }
            JsonObject like = new JsonObject();
            like.addProperty("docType", Integer.parseInt(docType));
            like.addProperty("id", id);
            like.addProperty("identiId", device);
            like.addProperty("uid", req.uid);
            b.store.insert("likes", like);
            JsonObject thread = "2".equals(docType) ? b.store.find("threads", "id", id) : null;
            if (thread != null) thread.addProperty("likeCount", thread.get("likeCount").getAsInt() + 1);
        }
        return reply(200, "点赞成功", null);
    }

    // ---- helpers

    private JsonObject follow(String uid, String type, String targetId) {
        for (JsonElement e : b.store.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (uid != null && uid.equals(str(f, "uid")) && Objects.equals(type, str(f, "type")) && Objects.equals(targetId, str(f, "targetId")))
                return f;
        }
        return null;
    }

    /** The posted imagesJson ([{img}]), or none. */
    private static JsonArray images(Backend.Req req) {
        return req.json != null && req.json.has("imagesJson") ? req.json.getAsJsonArray("imagesJson").deepCopy() : new JsonArray();
    }

    private long nextOrder(String table) {
        long max = 0;
        for (JsonElement e : b.store.table(table)) max = Math.max(max, e.getAsJsonObject().get("orderIndex").getAsLong());
        return max + 1;
    }

    /** Sorts by falling orderIndex. */
    static List<JsonObject> desc(List<JsonObject> rows) {
        rows.sort((x, y) -> Long.compare(y.get("orderIndex").getAsLong(), x.get("orderIndex").getAsLong()));
        return rows;
    }

    /** One page by falling orderIndex: below the orderIndex cursor (none, "" or "0": from the top), at most pageSize (20). */
    static JsonArray page(List<JsonObject> rows, Backend.Req req) {
        String cursor = req.param("orderIndex");
        long below = cursor == null || cursor.isEmpty() || "0".equals(cursor) ? Long.MAX_VALUE : Long.parseLong(cursor);
        int size = req.param("pageSize") == null ? 20 : Integer.parseInt(req.param("pageSize"));
        JsonArray out = new JsonArray();
        for (JsonObject row : desc(rows))
            if (out.size() < size && row.get("orderIndex").getAsLong() < below) out.add(row);
        return out;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    /** The first of the keys with a non-empty text, or null. */
    private static String first(JsonObject o, String... keys) {
        for (String k : keys)
            if (str(o, k) != null && !str(o, k).isEmpty()) return str(o, k);
        return null;
    }

    private static String or(String a, String b) {
        return a != null ? a : b == null ? "" : b;
    }

    static String time(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(seconds * 1000));
    }
}
