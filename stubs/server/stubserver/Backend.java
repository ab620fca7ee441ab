// The stand-in backend: answers every host the app calls (told apart by the Host header where paths clash),
// computing each answer from the store and the request. Signatures (AppID, Sign, TT) are accepted and not checked.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend implements HttpHandler {
    public static final Gson GSON = new Gson();
    public volatile Store store;
    /** Every request seen since the last reset, oldest first. */
    public final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
    private final List<Route> routes = new ArrayList<>();
    private final Tokens tokens = new Tokens();
    /** While true every request fails with 503, as when the servers cannot be reached; reset() clears it. */
    public volatile boolean offline;

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A reply with its own HTTP status and body, for answers outside the usual envelope. */
    public static class Raw {
        final int status;
        final byte[] body;
        final String type;

        public Raw(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static class Route {
        final String method;
        final String host;
        final Pattern path;
        final Handler handler;

        Route(String method, String host, String path, Handler handler) {
            this.method = method;
            this.host = host;
            this.path = Pattern.compile(path, Pattern.CASE_INSENSITIVE);
            this.handler = handler;
        }
    }

    public Backend(Store store) {
        this.store = store;
        new PassportRoutes(this, tokens).register();
        new NewsRoutes(this).register();
        new ForumRoutes(this).register();
        new LiveRoutes(this).register();
        new MeRoutes(this).register();
        new FileRoutes(this).register();
        new CommentRoutes(this).register();
        new ArticleRoutes(this).register();
        new ChannelRoutes(this).register();
        new ShopRoutes(this).register();
    }

    void reset(Store seeded) {
        store = seeded;
        requests.clear();
        offline = false;
    }

    /** Adds a route; path is a regex over the path without its leading slash; host null matches any host. */
    public void route(String method, String host, String path, Handler handler) {
        routes.add(new Route(method, host, path, handler));
    }

    public Req last(String pathPart) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--)
                if (requests.get(i).path.contains(pathPart)) return requests.get(i);
        }
        return null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            // Unlike servers that truly cannot be reached, where the connection itself fails and
            // no HTTP reply arrives, this still accepts the connection and answers with a 503
            // status and an empty body.
            if (offline) {
                send(ex, 503, new byte[0], "text/plain");
                return;
            }
            Req req = new Req(ex, tokens);
            requests.add(req);
            Object out = dispatch(req);
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                send(ex, raw.status, raw.body, raw.type);
            } else {
                send(ex, 200, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req req) throws Exception {
        for (Route r : routes) {
            if (!r.method.equals(req.method) || (r.host != null && !r.host.equalsIgnoreCase(req.host))) continue;
            Matcher m = r.path.matcher(req.path);
            if (m.matches()) {
                req.match = m;
                return r.handler.handle(req);
            }
        }
        return new Raw(404, ("no route for " + req.method + " " + req.host + "/" + req.path).getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The usual envelope: {code, message, data}. */
    public static JsonObject reply(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? null : (data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data)));
        return o;
    }

    public static JsonObject ok(Object data) {
        return reply(200, "success", data);
    }

    /** One request as the stand-in saw it. */
    public static class Req {
        public final String method, host, path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        /** The file parts of a multipart body, by part name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;
        public JsonObject json;
        public Matcher match;
        /** The uid of a valid bearer token, or null. */
        public final String uid;

        Req(HttpExchange ex, Tokens tokens) throws IOException {
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            String p = ex.getRequestURI().getPath();
            path = p.startsWith("/") ? p.substring(1) : p;
            parse(ex.getRequestURI().getRawQuery(), query);
            headers = ex.getRequestHeaders();
            body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.contains("json") && !text.trim().isEmpty())
                json = JsonParser.parseString(text).getAsJsonObject();
            else if (type != null && type.contains("x-www-form-urlencoded"))
                parse(text, form);
            else if (type != null && type.contains("multipart/form-data"))
                multipart(type, body, form, files);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            uid = auth != null && auth.startsWith("Bearer ") ? tokens.uidOf(auth.substring(7)) : null;
        }

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** A parameter from the query, the form or the JSON body, in that order. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) return json.get(name).getAsString();
            return null;
        }

        private static void parse(String raw, Map<String, String> into) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                // a repeated key (ids=1&ids=2) gives its values joined by commas ("1,2")
                into.merge(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"), (a, c) -> a + "," + c);
            }
        }

        /** Splits a multipart body at its boundary: parts with a filename go to files, the others to form. */
        private static void multipart(String type, byte[] body, Map<String, String> form, Map<String, byte[]> files) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (!name.find()) continue;
                byte[] value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) files.put(name.group(1), value);
                else form.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
