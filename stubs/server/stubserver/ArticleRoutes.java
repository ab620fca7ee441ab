// Stand-in backend: the detail pages of the items the lists show (NewsBiz on app.citynews.example): an article
// (article/graphText/{id}), a picture set (Article/picSet/{id}), a topic (article/feature/{id}) and a link
// (article/link/{id}). The item itself is its row in articles (title, source, type, comment count, readCount, which
// a detail read raises); what only the detail has is in articleDetails (htmlContent, summary, author, share
// link/picture, canLike, canComment, likeCount, a picture set's content, a link's url, a topic's banner imageUrl
// and sections [{channelId, channelName}] whose articles are those of that channel, an article's ad: the globalId of
// another item). Likes are the giveStars/click rows of docType 1 (ForumRoutes), favourites those of MeRoutes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Backend.ok;
import static stubserver.Backend.reply;
import static stubserver.PassportRoutes.str;

public class ArticleRoutes {
    private final Backend b;

    ArticleRoutes(Backend b) {
        this.b = b;
    }

    void register() {
        b.route("GET", null, "article/graphText/([^/]+)", req -> {
            JsonObject a = item(req), d = detail(a);
            if (a == null) return reply(404, "文章不存在", null);
            JsonObject out = common(req, a, d);
            out.addProperty("htmlContent", d.has("htmlContent") ? str(d, "htmlContent") : "<p>" + str(a, "title") + "</p>");
            out.addProperty("author", str(d, "author"));
            out.addProperty("articleFrom", str(a, "articleFrom"));
            out.addProperty("globalId", str(a, "globalId"));
            out.addProperty("publishTime", time(a));
            JsonObject ad = d.has("ad") ? b.store.find("articles", "globalId", str(d, "ad")) : null;
            if (ad != null) {
                JsonObject o = new JsonObject();
                o.addProperty("globalId", str(ad, "globalId"));
                o.addProperty("title", str(ad, "title"));
                o.addProperty("articleType", ad.get("articleType").getAsInt());
                o.addProperty("imageUrl", str(ad, "thumbnail"));
                out.add("adList", o);
            }
            out.add("relatedArticle", related(a, true));
            return ok(out);
        });
        b.route("GET", null, "Article/picSet/([^/]+)", req -> {
            JsonObject a = item(req), d = detail(a);
            if (a == null) return reply(404, "图集不存在", null);
            JsonObject out = common(req, a, d);
            out.add("content", d.has("content") ? d.get("content") : new JsonArray());
            out.add("relatedArticle", related(a, false));
            return ok(out);
        });
        b.route("GET", null, "article/feature/([^/]+)", req -> {
            JsonObject a = item(req), d = detail(a);
            if (a == null) return reply(404, "专题不存在", null);
            JsonObject out = common(req, a, d);
            out.addProperty("imageUrl", str(d, "imageUrl"));
            JsonArray children = new JsonArray();
            if (d.has("sections")) for (JsonElement e : d.getAsJsonArray("sections")) {
                JsonObject section = e.getAsJsonObject().deepCopy();
                JsonArray rows = new JsonArray();
                for (JsonObject r : new NewsRoutes(b).articlesOf(str(section, "channelId"))) rows.add(r);
                section.add("featureChannelArticleData", rows);
                children.add(section);
            }
            JsonObject data = new JsonObject();
            data.add("childrenChannels", children);
            out.add("channelArticleData", data);
            return ok(out);
        });
        b.route("GET", null, "article/link/([^/]+)", req -> {
            JsonObject a = item(req), d = detail(a);
            if (a == null) return reply(404, "链接不存在", null);
            JsonObject out = common(req, a, d);
            out.addProperty("url", str(d, "url"));
            return ok(out);
        });
    }

    /** The item the path names; a read counts as a view. */
    private JsonObject item(Backend.Req req) {
        JsonObject a = b.store.find("articles", "globalId", req.match.group(1));
        if (a != null) a.addProperty("readCount", (a.has("readCount") ? a.get("readCount").getAsInt() : 0) + 1);
        return a;
    }

    private JsonObject detail(JsonObject a) {
        JsonObject d = a == null ? null : b.store.find("articleDetails", "globalId", str(a, "globalId"));
        return d == null ? new JsonObject() : d;
    }

    /** What every detail page carries: title, summary, share data, counts, and the user's like and favourite. */
    private JsonObject common(Backend.Req req, JsonObject a, JsonObject d) {
        String id = str(a, "globalId");
        JsonObject out = new JsonObject();
        out.addProperty("title", str(a, "title"));
        out.addProperty("summary", d.has("summary") ? str(d, "summary") : str(a, "title"));
        out.addProperty("shareLink", d.has("shareLink") ? str(d, "shareLink") : "https://news.portal.example/article/graphtext/" + id + ".html");
        out.addProperty("shareThumbnail", d.has("shareThumbnail") ? str(d, "shareThumbnail") : str(a, "thumbnail"));
        out.addProperty("canLike", d.has("canLike") ? d.get("canLike").getAsInt() : 1);
        out.addProperty("canComment", d.has("canComment") ? d.get("canComment").getAsInt() : 1);
        out.addProperty("commentCount", str(a, "commentCount"));
        out.addProperty("viewCount", a.get("readCount").getAsInt());
        likesAndFavourite(b.store, req.uid, id, d.has("likeCount") ? d.get("likeCount").getAsInt() : 0, out);
        return out;
    }

    /**
     * Puts an item's likeCount (its own count plus the giveStars/click likes of docType 1), whether the user liked it
     * (liked) and whether it is among the user's favourites (isFavourited) into out.
     */
    static void likesAndFavourite(Store store, String uid, String id, int ownLikes, JsonObject out) {
        int likes = ownLikes, liked = 0, fav = 0;
        for (JsonElement e : store.table("likes")) {
            JsonObject l = e.getAsJsonObject();
            if (!"1".equals(str(l, "docType")) || !id.equals(str(l, "id"))) continue;
            likes++;
            if (uid != null && uid.equals(str(l, "uid"))) liked = 1;
        }
        for (JsonElement e : store.table("favourites")) {
            JsonObject f = e.getAsJsonObject();
            if (uid != null && uid.equals(str(f, "uid")) && id.equals(str(f, "sourceId")) && "1".equals(str(f, "docType"))) fav = 1;
        }
        out.addProperty("likeCount", likes);
        out.addProperty("liked", liked);
        out.addProperty("isFavourited", fav);
    }

    /** Up to 3 other items of the same type, newest first: of a channel the item is in (sameChannel), else of any. */
    private JsonArray related(JsonObject a, boolean sameChannel) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.store.table("articles")) {
            JsonObject o = e.getAsJsonObject();
            if (o == a || o.get("articleType").getAsInt() != a.get("articleType").getAsInt()) continue;
            boolean shared = false;
            for (JsonElement c : o.getAsJsonArray("channels")) shared |= a.getAsJsonArray("channels").contains(c);
            if (shared || !sameChannel) rows.add(o);
        }
        rows.sort((x, y) -> Long.compare(y.get("orderIndex").getAsLong(), x.get("orderIndex").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject o : rows.subList(0, Math.min(3, rows.size()))) {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"title", "articleFrom", "articleType", "globalId", "publishTimestamp"}) r.add(k, o.get(k));
            r.addProperty("imageUrl", str(o, "thumbnail"));
            r.addProperty("publishTime", time(o));
            out.add(r);
        }
        return out;
    }

    private static String time(JsonObject a) {
        return ForumRoutes.time(a.get("publishTimestamp").getAsLong());
    }
}
