// Stand-in backend: channels and search on app.citynews.example (NewsBiz): the channels under a parent
// (channel?parentId=), the events list (article/activity/list), and the searches over articles (search/{key},
// searchtype) and products (searchproduct). A channel's articles and the short-video list (channel/video/articles)
// are NewsRoutes'. Tables: channels, events (seed-channels.json), articles, products (ShopRoutes', shown as its lists show them).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import static stubserver.Backend.ok;
import static stubserver.ForumRoutes.str;

public class ChannelRoutes {
    private final Backend b;

    ChannelRoutes(Backend b) {
        this.b = b;
    }

    void register() {
        b.route("GET", null, "channel", req -> {
            List<JsonObject> out = rows("channels", c -> Objects.equals(str(c, "parentId"), req.param("parentId")));
            out.sort((x, y) -> Integer.compare(x.get("sort").getAsInt(), y.get("sort").getAsInt()));
            return ok(out);
        });
        b.route("GET", null, "article/activity/list", req -> {
            String isEn = req.param("isEn") == null ? "0" : req.param("isEn");
            return ok(MeRoutes.page(desc(rows("events", e -> isEn.equals(str(e, "isEn")))), "orderIndex",
                    req.param("orderIndex"), req.param("pageSize"), false));
        });
        b.route("GET", null, "search/(.+)", req -> ok(byGlobalId(rows("articles",
                a -> contains(str(a, "title"), req.match.group(1))), req)));
        b.route("GET", null, "searchtype", req -> ok(byGlobalId(rows("articles",
                a -> Objects.equals(str(a, "articleType"), req.param("articleType")) && contains(str(a, "title"), req.param("key"))), req)));
        b.route("GET", null, "searchproduct", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : MeRoutes.page(desc(rows("products", p -> contains(str(p, "productName"), req.param("key")))),
                    "orderIndex", req.param("OrderIndex"), req.param("PageSize"), false))
                out.add(ShopRoutes.productCell(p));
            return ok(out);
        });
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.store.table(table))
            if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> desc(List<JsonObject> rows) {
        return ForumRoutes.desc(rows);
    }

    /** A search word matches a text holding it, letter case aside; an empty word matches nothing. */
    private static boolean contains(String text, String key) {
        return text != null && key != null && !key.trim().isEmpty() && text.toLowerCase().contains(key.trim().toLowerCase());
    }

    /** One page by falling globalId: below the GlobalId cursor ("0" or none: from the top), at most PageSize (10). */
    private static JsonArray byGlobalId(List<JsonObject> rows, Backend.Req req) {
        rows.sort((x, y) -> Long.compare(y.get("globalId").getAsLong(), x.get("globalId").getAsLong()));
        List<JsonObject> page = MeRoutes.page(rows, "globalId", req.param("GlobalId"),
                req.param("PageSize") == null ? "10" : req.param("PageSize"), false);
        JsonArray out = new JsonArray();
        for (JsonObject row : page) out.add(row);
        return out;
    }
}
