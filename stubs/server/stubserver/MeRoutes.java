// Stand-in backend: the "me" area of the logged-in user (the bearer token's uid; none answers 401): the profile
// (users), its choice lists (selections), mall figures (users' points/deposit/coupons, mallPages), addresses and the
// region tree (addresses, geoAreas), messages (a row without uid is a notice to everyone, listed when sent after the
// request's timestamp and hidden for the users in its hiddenFor once they delete it), the user's article
// comments (articleComments) and favourites (favourites: {uid, sourceId, docType, orderIndex}).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Backend.ok;
import static stubserver.Backend.reply;
import static stubserver.PassportRoutes.str;

public class MeRoutes {
    private final Backend b;

    MeRoutes(Backend b) {
        this.b = b;
    }

    interface Mine {
        Object handle(Backend.Req req, JsonObject me) throws Exception;
    }

    void register() {
        b.route("GET", null, "passport/userinfo/get", mine((req, me) -> reply(200, "获取成功", profile(me))));
        b.route("POST", null, "passport/userinfo/modify", mine((req, me) -> {
            if (req.param("UserName") != null) me.addProperty("userName", req.param("UserName"));
            if (req.param("Birthday") != null) me.addProperty("birthdayTimestamp", Long.parseLong(req.param("Birthday")));
            // choices sent as "0" (not picked) leave the stored one as it is
            for (String k : new String[]{"GenderId", "EducationBackgroundId", "IndustryId", "ProfessionId"}) {
                String v = req.param(k);
                if (v != null && !v.isEmpty() && !v.equals("0")) me.addProperty(Character.toLowerCase(k.charAt(0)) + k.substring(1), Integer.parseInt(v));
            }
            for (String k : new String[]{"userPortrait", "userThumbnail"})
                if (req.param(k) != null && !req.param(k).isEmpty()) me.addProperty(k, req.param(k));
            return reply(200, "修改成功", profile(me));
        }));
        b.route("POST", null, "passport/signature/submit", mine((req, me) -> {
            me.addProperty("signature", req.param("signature"));
            return reply(200, "提交成功", profile(me));
        }));
        b.route("GET", null, "passport/userinfoselection/get", req -> ok(b.store.table("selections")));
        b.route("GET", null, "passport/userinfo/mall/get", mine((req, me) -> {
            JsonObject data = new JsonObject();
            data.add("pointInfo", mall(me, "point", "totalPoint", "points"));
            data.add("depositInfo", mall(me, "deposit", "totalDeposit", "deposit"));
            data.add("couponInfo", mall(me, "coupon", "totalCoupon", "coupons"));
            return ok(data);
        }));

        b.route("GET", null, "Order/getAddressList", mine((req, me) ->
                ok(page(rows("addresses", "uid", req.uid, "id", true), "id", req.param("orderIndex"), req.param("pageSize"), true))));
        b.route("POST", null, "Order/addAddress", mine((req, me) -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", b.store.nextId());
            a.addProperty("uid", req.uid);
            fill(a, req);
            a.addProperty("isDefault", rows("addresses", "uid", req.uid, "id", true).isEmpty() ? "1" : "0");
            b.store.insert("addresses", a);
            return reply(200, "添加成功", a);
        }));
        b.route("POST", null, "Order/editAddress", mine((req, me) -> {
            JsonObject a = address(req);
            if (a == null) return reply(404, "地址不存在", null);
            fill(a, req);
            return reply(200, "修改成功", null);
        }));
        b.route("POST", null, "Order/setDefault", mine((req, me) -> {
            JsonObject a = address(req);
            if (a == null) return reply(404, "地址不存在", null);
            boolean on = "1".equals(req.param("isDefault"));
            if (on) for (JsonObject o : rows("addresses", "uid", req.uid, "id", true)) o.addProperty("isDefault", "0");
            a.addProperty("isDefault", on ? "1" : "0");
            return reply(200, "设置成功", null);
        }));
        b.route("POST", null, "Order/deleteAddress", mine((req, me) -> {
            JsonObject a = address(req);
            if (a == null) return reply(404, "地址不存在", null);
            b.store.table("addresses").remove(a);
            return reply(200, "删除成功", null);
        }));
        b.route("GET", null, "Order/GetGeoAddressList", req -> {
            String parent = req.param("parentId") == null || req.param("parentId").isEmpty() ? "0" : req.param("parentId");
            JsonArray out = new JsonArray();
            for (JsonElement e : b.store.table("geoAreas"))
                if (parent.equals(str(e.getAsJsonObject(), "parentID"))) out.add(e);
            return ok(out);
        });

        b.route("GET", null, "message/list", mine((req, me) -> {
            int type = Integer.parseInt(req.param("type") == null ? "0" : req.param("type"));
            long since = Long.parseLong(req.param("timestamp") == null ? "0" : req.param("timestamp"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : b.store.table("messages")) {
                JsonObject m = e.getAsJsonObject();
                boolean seen = m.has("uid") ? req.uid.equals(str(m, "uid"))
                        : m.get("createTime").getAsLong() >= since
                        && !(m.has("hiddenFor") && m.getAsJsonArray("hiddenFor").contains(new JsonPrimitive(req.uid)));
                if (seen && (type == 0 || m.get("messageType").getAsInt() == type)) out.add(m);
            }
            out.sort(Comparator.comparingLong(m -> -m.get("orderIndex").getAsLong()));
            return ok(page(out, "orderIndex", req.param("orderIndex"), req.param("pageSize"), false));
        }));
        b.route("POST", null, "message/delete", mine((req, me) -> {
            for (JsonElement id : req.json.getAsJsonArray("messageIds")) {
                JsonObject m = b.store.find("messages", "messageId", id.getAsString());
                if (m != null && req.uid.equals(str(m, "uid"))) b.store.table("messages").remove(m);
                else if (m != null && !m.has("uid")) {
                    if (!m.has("hiddenFor")) m.add("hiddenFor", new JsonArray());
                    m.getAsJsonArray("hiddenFor").add(req.uid);
                }
            }
            return reply(200, "删除成功", null);
        }));

        b.route("GET", null, "comment/myList", mine((req, me) -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : page(rows("articleComments", "userId", req.uid, "id", false), "id", req.param("orderIndex"), req.param("pageSize"), false)) {
                JsonObject o = c.deepCopy();
                JsonObject article = b.store.find("articles", "globalId", str(c, "globalID"));
                o.addProperty("nickName", str(me, "userName"));
                o.addProperty("headUrl", str(me, "userThumbnail"));
                o.addProperty("createTime", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                        .format(Instant.ofEpochSecond(c.get("createTimeStamp").getAsLong()).atOffset(ZoneOffset.ofHours(8))));
                o.addProperty("documentTitle", str(article, "title"));
                o.addProperty("documentLink", str(article, "shareLink"));
                out.add(o);
            }
            return ok(out);
        }));
        b.route("POST", null, "comment/delete", mine((req, me) -> {
            if (req.param("ids") != null) for (String id : req.param("ids").split(",")) {
                JsonObject c = b.store.find("articleComments", "id", id);
                if (c == null || !req.uid.equals(str(c, "userId"))) continue;
                b.store.table("articleComments").remove(c);
                JsonObject article = b.store.find("articles", "globalId", str(c, "globalID"));
                if (article != null && article.get("commentCount").getAsInt() > 0)
                    article.addProperty("commentCount", article.get("commentCount").getAsInt() - 1);
            }
            return reply(200, "删除成功", null);
        }));

        b.route("GET", null, "collection/list", mine((req, me) -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : page(rows("favourites", "uid", req.uid, "orderIndex", false), "orderIndex", req.param("orderIndex"), req.param("pageSize"), false)) {
                JsonObject article = b.store.find("articles", "globalId", str(f, "sourceId"));
                if (article == null) continue;
                JsonObject o = article.deepCopy();
                o.addProperty("orderIndex", str(f, "orderIndex"));
                out.add(o);
            }
            return ok(out);
        }));
        b.route("POST", null, "collection/like", mine((req, me) -> {
            JsonObject f = favourite(req.uid, req.param("sourceId"), req.param("docType"));
            boolean on = "1".equals(req.param("status"));
            if (on && f == null) {
                f = new JsonObject();
                f.addProperty("uid", req.uid);
                f.addProperty("sourceId", req.param("sourceId"));
                f.addProperty("docType", Integer.parseInt(req.param("docType")));
                f.addProperty("orderIndex", Long.parseLong(b.store.nextId()));
                b.store.insert("favourites", f);
            } else if (!on && f != null) b.store.table("favourites").remove(f);
            return reply(200, on ? "收藏成功" : "已取消收藏", null);
        }));
        b.route("POST", null, "collection/CancelLike", mine((req, me) -> {
            for (JsonElement id : req.json.getAsJsonArray("sourceId")) {
                JsonObject f = favourite(req.uid, id.getAsString(), req.param("docType"));
                if (f != null) b.store.table("favourites").remove(f);
            }
            return reply(200, "已取消收藏", null);
        }));
    }

    /** Runs the handler with the token's user, or answers 401 when there is none. */
    private Backend.Handler mine(Mine h) {
        return req -> {
            JsonObject me = req.uid == null ? null : b.store.find("users", "uid", req.uid);
            return me == null ? PassportRoutes.unauthorized() : h.handle(req, me);
        };
    }

    /** The user as UserInfoBean reads it. */
    private JsonObject profile(JsonObject me) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"uid", "userName", "phone", "userPortrait", "userThumbnail", "signature"})
            p.addProperty(k, str(me, k));
        p.addProperty("birthdayTimestamp", me.has("birthdayTimestamp") ? me.get("birthdayTimestamp").getAsLong() : 0);
        p.addProperty("gender", choice(me, "genderId"));
        p.addProperty("educationBackground", choice(me, "educationBackgroundId"));
        p.addProperty("industry", choice(me, "industryId"));
        p.addProperty("profession", choice(me, "professionId"));
        JsonArray platforms = new JsonArray();
        // the bound accounts by platform number: the phone is platform 1, third-party accounts 2-4
        if (!str(me, "phone").isEmpty()) platforms.add(PassportRoutes.PHONE);
        if (me.has("bindings")) for (String k : me.getAsJsonObject("bindings").keySet()) platforms.add(Integer.parseInt(k));
        p.add("platforms", platforms);
        for (JsonObject a : rows("addresses", "uid", str(me, "uid"), "id", true))
            if ("1".equals(str(a, "isDefault"))) p.add("defaultPostAddress", a);
        p.addProperty("truename", str(me, "userName"));
        p.addProperty("head_pic", str(me, "userThumbnail"));
        return p;
    }

    /** The name of the user's chosen item (by id) from the choice lists, "" when none. */
    private String choice(JsonObject me, String field) {
        for (JsonElement type : b.store.table("selections"))
            for (JsonElement item : type.getAsJsonObject().getAsJsonArray("list"))
                if (!str(me, field).isEmpty() && str(me, field).equals(str(item.getAsJsonObject(), "id")))
                    return str(item.getAsJsonObject(), "name");
        return "";
    }

    private JsonObject mall(JsonObject me, String kind, String totalField, String userField) {
        JsonObject o = new JsonObject();
        o.addProperty(totalField, me.has(userField) ? str(me, userField) : "0");
        o.addProperty("remoteUrl", str(b.store.find("mallPages", "kind", kind), "remoteUrl"));
        return o;
    }

    private void fill(JsonObject address, Backend.Req req) {
        address.addProperty("name", req.param("Name"));
        address.addProperty("phone", req.param("Phone"));
        address.addProperty("address", req.param("Address"));
        address.addProperty("postCode", req.param("PostCode"));
    }

    /** The address the request's id names, when it is the user's. */
    private JsonObject address(Backend.Req req) {
        JsonObject a = b.store.find("addresses", "id", req.param("id"));
        return a != null && req.uid.equals(str(a, "uid")) ? a : null;
    }

    private JsonObject favourite(String uid, String sourceId, String docType) {
        for (JsonObject f : rows("favourites", "uid", uid, "orderIndex", false))
            if (str(f, "sourceId").equals(sourceId) && str(f, "docType").equals(docType)) return f;
        return null;
    }

    /** A table's rows whose field is the value, in rising or falling order of a number field. */
    private List<JsonObject> rows(String table, String field, String value, String key, boolean rising) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.store.table(table))
            if (str(e.getAsJsonObject(), field).equals(value)) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingLong(o -> (rising ? 1 : -1) * o.get(key).getAsLong()));
        return out;
    }

    /** One page of rows in order: those past the cursor (above it when rising, below when falling; none, "" or "0" starts), at most pageSize. */
    static List<JsonObject> page(List<JsonObject> rows, String key, String cursor, String pageSize, boolean rising) {
        long c = cursor == null || cursor.isEmpty() ? 0 : Long.parseLong(cursor);
        int size = pageSize == null || pageSize.isEmpty() ? 20 : Integer.parseInt(pageSize);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            long v = r.get(key).getAsLong();
            if (out.size() < size && (c == 0 || (rising ? v > c : v < c))) out.add(r);
        }
        return out;
    }
}
