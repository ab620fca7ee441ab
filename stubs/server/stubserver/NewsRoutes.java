// Stand-in backend: the news feed (hot search words, channel article lists with their banners, the live list)
// and the pictures the items name (a small PNG drawn from the path, so each picture has its own colour; uploaded
// pictures are served as they came).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static stubserver.Backend.ok;

public class NewsRoutes {
    private final Backend b;

    NewsRoutes(Backend b) {
        this.b = b;
    }

    void register() {
        b.route("GET", null, "hotsearch", req -> ok(b.store.table("hotWords")));
        b.route("GET", null, "channel/([^/]+)/articles", req -> {
            String channel = req.match.group(1);
            JsonObject data = new JsonObject();
            JsonArray banners = new JsonArray();
            for (JsonElement e : b.store.table("banners"))
                if (e.getAsJsonObject().get("channel").getAsString().equals(channel)) banners.add(e);
            data.add("topBanners", banners);
            data.add("articles", page(articlesOf(channel), req));
            return ok(data);
        });
        b.route("GET", null, "img/.*\\.(png|jpg)", req -> {
            Backend.Raw up = FileRoutes.uploaded(b.store, req.path);
            return up != null ? up : new Backend.Raw(200, png(req.path.hashCode()), "image/png");
        });
    }

    /** The channel's articles, newest (highest orderIndex) first. */
    List<JsonObject> articlesOf(String channel) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.store.table("articles"))
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("channels"))
                if (c.getAsString().equals(channel)) out.add(e.getAsJsonObject());
        out.sort((x, y) -> Long.compare(y.get("orderIndex").getAsLong(), x.get("orderIndex").getAsLong()));
        return out;
    }

    /** One page of rows sorted by falling orderIndex: those below the orderIndex cursor, at most pageSize. */
    static JsonArray page(List<JsonObject> rows, Backend.Req req) {
        String cursor = req.param("orderIndex");
        int size = req.param("pageSize") == null ? 20 : Integer.parseInt(req.param("pageSize"));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            if (out.size() == size) break;
            if (cursor == null || cursor.isEmpty() || row.get("orderIndex").getAsLong() < Long.parseLong(cursor)) out.add(row);
        }
        return out;
    }

    /** A 16x16 PNG of one colour taken from the seed. */
    static byte[] png(int seed) {
        int w = 16;
        byte[] raw = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++)
                for (int c = 0; c < 3; c++) raw[y * (w * 3 + 1) + 1 + x * 3 + c] = (byte) (seed >> (c * 8));
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
