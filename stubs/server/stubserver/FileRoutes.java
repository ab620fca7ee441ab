// Stand-in backend: files. Picture uploads (storage/uploadImage, multipart; the bytes are kept base64 in the table
// "uploads" and served back by the image route), the app version (appVersions, one row per platform number) with its
// APK, and the theme settings file (themes: the last row is the current theme) with its zip.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.Backend.ok;
import static stubserver.Backend.reply;
import static stubserver.PassportRoutes.str;

public class FileRoutes {
    private final Backend b;

    FileRoutes(Backend b) {
        this.b = b;
    }

    void register() {
        b.route("POST", null, "storage/uploadImage", req -> {
            if (req.uid == null) return PassportRoutes.unauthorized();
            byte[] file = req.files.isEmpty() ? null : req.files.values().iterator().next();
            if (file == null || file.length == 0) return reply(400, "请选择图片", null);
            boolean png = file.length > 1 && file[0] == (byte) 0x89 && file[1] == 'P';
            String id = b.store.nextId(), path = "img/upload/" + id + (png ? ".png" : ".jpg");
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("uid", req.uid);
            row.addProperty("path", path);
            row.addProperty("type", png ? "image/png" : "image/jpeg");
            row.addProperty("data", Base64.getEncoder().encodeToString(file));
            b.store.insert("uploads", row);
            return ok("https://images.app.example/" + path);
        });
        b.route("GET", null, "appVersion/(\\d+)", req -> {
            JsonObject v = b.store.find("appVersions", "platform", req.match.group(1));
            return v == null ? reply(404, "没有版本信息", null) : ok(v);
        });
        // Unlike a real APK, which Android can install, this download is a zip holding only
        // version.txt with the row's version text, so the system cannot install it.
        b.route("GET", null, "app/(.+\\.apk)", req -> {
            for (JsonElement e : b.store.table("appVersions"))
                if (str(e.getAsJsonObject(), "download").endsWith("/" + req.path))
                    return new Backend.Raw(200, zip(new String[]{"version.txt"}, str(e.getAsJsonObject(), "version")),
                            "application/vnd.android.package-archive");
            return new Backend.Raw(404, new byte[0], "text/plain");
        });
        b.route("GET", null, "AppSetting/getSettingFile", req -> {
            int n = b.store.table("themes").size();
            return n == 0 ? reply(404, "没有主题", null)
                    : ok("https://static.example/theme/" + str(b.store.table("themes").get(n - 1).getAsJsonObject(), "name") + ".zip");
        });
        b.route("GET", null, "theme/(\\w+)\\.zip", req -> {
            JsonObject theme = b.store.find("themes", "name", req.match.group(1));
            if (theme == null) return new Backend.Raw(404, new byte[0], "text/plain");
            String[] files = new String[theme.getAsJsonArray("files").size() + 1];
            files[0] = theme.get("name").getAsString() + "/";
            for (int i = 1; i < files.length; i++) files[i] = files[0] + theme.getAsJsonArray("files").get(i - 1).getAsString();
            return new Backend.Raw(200, zip(files, null), "application/zip");
        });
    }

    /** An uploaded picture by its path (img/upload/...), or null. */
    static Backend.Raw uploaded(Store store, String path) {
        JsonObject row = store.find("uploads", "path", path);
        return row == null ? null : new Backend.Raw(200, Base64.getDecoder().decode(str(row, "data")), str(row, "type"));
    }

    /** A zip of the named entries: directories (ending in "/"), PNG pictures, or else the given text. */
    private static byte[] zip(String[] names, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (String n : names) {
                z.putNextEntry(new ZipEntry(n));
                if (n.endsWith(".png")) z.write(NewsRoutes.png(n.hashCode()));
                else if (!n.endsWith("/")) z.write(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
