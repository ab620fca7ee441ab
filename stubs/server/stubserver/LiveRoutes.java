// Stand-in backend: the live area on app.citynews.example (LiveBiz): a live room's detail (article/live/{id}), its
// picture-and-text posts (article/textLive/{id}) and a short video's detail (article/video/{id}). Tables: lives,
// textLives, videos; the title (and a room's status, a video's source and comment count) come from the article row of
// the same globalId in seed-news.json, so lists and details agree. The chat itself is ChatServer's.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Backend.ok;
import static stubserver.Backend.reply;
import static stubserver.ForumRoutes.str;

public class LiveRoutes {
    private final Backend b;

    LiveRoutes(Backend b) {
        this.b = b;
    }

    void register() {
        b.route("GET", null, "article/live/([^/]+)", req -> {
            JsonObject live = b.store.find("lives", "globalId", req.match.group(1));
            return live == null ? reply(404, "直播不存在", null) : ok(withArticle(live, "title", "roomStatus"));
        });
        b.route("GET", null, "article/textLive/([^/]+)", req -> {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement e : b.store.table("textLives"))
                if (req.match.group(1).equals(str(e.getAsJsonObject(), "liveId"))) posts.add(e.getAsJsonObject());
            return ok(ForumRoutes.page(posts, req));
        });
        b.route("GET", null, "article/video/([^/]+)", req -> {
            String id = req.match.group(1);
            JsonObject video = b.store.find("videos", "globalId", id);
            if (video == null) return reply(404, "视频不存在", null);
            JsonObject out = withArticle(video, "title", "articleFrom", "commentCount");
            ArticleRoutes.likesAndFavourite(b.store, req.uid, id, video.get("likeCount").getAsInt(), out);
            return ok(out);
        });
    }

    /** A copy of the row, with the named fields it lacks taken from the article of the same globalId. */
    private JsonObject withArticle(JsonObject row, String... fields) {
        JsonObject out = row.deepCopy();
        JsonObject article = b.store.find("articles", "globalId", str(row, "globalId"));
        for (String f : fields)
            if (!out.has(f) && article != null && article.has(f)) out.addProperty(f, str(article, f));
        return out;
    }
}
