// Stand-in backend: comments on any item (CommentBiz: app.news.example/comment/list and comment/submit), reports
// (NewsBiz: report/reasonList, report/submit) and comment or web-page picture uploads (Upload/Pic). Comments live in
// articleComments (the table MeRoutes lists as "my comments"): {id, userId, globalID, pid, articleType,
// commentContent, supportCnt, createTimeStamp (s), sourceType, status, imgs}. articleType 2 is a forum thread
// (threads), any other type an item of the articles table (articles, picture sets, videos, live rooms); a new comment
// raises that row's commentCount. A comment's likes are the giveStars/click rows of docType 3 (ForumRoutes), counted
// on top of its stored supportCnt. Tables: reportReasons {id, reasonText}, reports (written).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stubserver.Backend.ok;
import static stubserver.Backend.reply;
import static stubserver.PassportRoutes.str;

public class CommentRoutes {
    private final Backend b;

    CommentRoutes(Backend b) {
        this.b = b;
    }

    void register() {
        // comment/list?articleType=&orderIndex=<last id seen; "", "0" or none: newest>&sourceId=&pageSize=
        b.route("GET", null, "comment/list", req -> {
            boolean thread = "2".equals(req.param("articleType"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : b.store.table("articleComments")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "globalID").equals(req.param("sourceId")) && "2".equals(str(c, "articleType")) == thread) rows.add(c);
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : MeRoutes.page(newestFirst(rows), "id", req.param("orderIndex"), req.param("pageSize"), false))
                out.add(view(c));
            return ok(out);
        });
        // comment/submit {userId (0), sourceId, commentContent, nickName, portrait, type}: the token's user comments
        b.route("POST", null, "comment/submit", req -> {
            if (req.uid == null) return reply(401, "请先登录", null);
            String text = req.param("commentContent"), source = req.param("sourceId");
            String type = req.param("type") == null ? "1" : req.param("type");
            if (text == null || text.trim().isEmpty()) return reply(400, "评论内容不能为空", null);
            JsonObject item = "2".equals(type) ? b.store.find("threads", "id", source) : b.store.find("articles", "globalId", source);
            if (item == null) return reply(404, "内容不存在", null);
            synchronized (b.store) {
                JsonObject c = new JsonObject();
                c.addProperty("id", Long.parseLong(b.store.nextId()));
                c.addProperty("userId", Long.parseLong(req.uid));
                c.addProperty("globalID", source);
                c.addProperty("pid", 0);
                c.addProperty("articleType", Integer.parseInt(type));
                c.addProperty("commentContent", text);
                c.addProperty("supportCnt", 0);
                c.addProperty("createTimeStamp", System.currentTimeMillis() / 1000);
                c.addProperty("sourceType", Integer.parseInt(type));
                c.addProperty("status", 1);
                c.add("imgs", new JsonArray());
                if (req.param("nickName") != null) c.addProperty("nickName", req.param("nickName"));
                if (req.param("portrait") != null) c.addProperty("portrait", req.param("portrait"));
                b.store.insert("articleComments", c);
                item.addProperty("commentCount", (item.has("commentCount") ? item.get("commentCount").getAsInt() : 0) + 1);
            }
            return reply(200, "评论成功", null);
        });
        // Upload/Pic?UploadType=5: a comment picture (CommentBiz, the file part unnamed) or one a web page sends
        // through the app (WebJsAndClientBiz, part "file"); no login. Kept in uploads, served by the image route.
        b.route("POST", null, "Upload/Pic", req -> {
            byte[] file = req.files.isEmpty() ? null : req.files.values().iterator().next();
            if (file == null || file.length == 0) return reply(400, "请选择图片", null);
            String id = b.store.nextId(), path = "img/upload/" + id + ".png";
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("path", path);
            row.addProperty("type", "image/png");
            row.addProperty("data", Base64.getEncoder().encodeToString(file));
            b.store.insert("uploads", row);
            JsonObject out = new JsonObject();
            out.addProperty("ResultCode", 200);
            out.addProperty("Url", "https://images.app.example/" + path);
            return out;
        });
        b.route("GET", null, "report/reasonList", req -> ok(b.store.table("reportReasons")));
        // report/submit {ReasonId, SourceType (2 comment, 1 thread), SourceId, ReporterNickName, ReporterHeadImg}
        b.route("POST", null, "report/submit", req -> {
            if (req.uid == null) return reply(401, "请先登录", null);
            if (b.store.find("reportReasons", "id", req.param("ReasonId")) == null) return reply(404, "举报理由不存在", null);
            JsonObject r = new JsonObject();
            r.addProperty("id", Long.parseLong(b.store.nextId()));
            r.addProperty("uid", req.uid);
            r.addProperty("reasonId", req.param("ReasonId"));
            r.addProperty("sourceType", req.param("SourceType"));
            r.addProperty("sourceId", req.param("SourceId"));
            r.addProperty("reporterNickName", req.param("ReporterNickName"));
            r.addProperty("createTimeStamp", System.currentTimeMillis() / 1000);
            b.store.insert("reports", r);
            return reply(200, "举报成功", null);
        });
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((x, y) -> Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong()));
        return rows;
    }

    /** A comment as CommentBiz reads it: the writer's name and head from users (else as sent), its likes counted in. */
    private JsonObject view(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject user = b.store.find("users", "uid", str(c, "userId"));
        String name = str(user, "userName"), head = str(user, "userThumbnail");
        o.addProperty("nickName", name.isEmpty() ? str(c, "nickName") : name);
        o.addProperty("headUrl", head.isEmpty() ? str(c, "portrait") : head);
        long at = c.get("createTimeStamp").getAsLong();
        o.addProperty("createTime", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(Instant.ofEpochSecond(at).atOffset(ZoneOffset.ofHours(8))));
        int likes = 0;
        for (JsonElement e : b.store.table("likes"))
            if ("3".equals(str(e.getAsJsonObject(), "docType")) && str(c, "id").equals(str(e.getAsJsonObject(), "id"))) likes++;
        o.addProperty("supportCnt", c.get("supportCnt").getAsInt() + likes);
        return o;
    }
}
