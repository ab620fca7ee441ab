// Stand-in backend: token login and refresh (passport/token, passport/token/refresh).
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.Backend.ok;
import static stubserver.Backend.reply;

public class PassportRoutes {
    /** Platform numbers the app sends: 1 phone and password, 2-4 third-party accounts, 5 the device itself. */
    public static final int PHONE = 1, DEVICE = 5;
    private final Backend b;
    private final Tokens tokens;

    PassportRoutes(Backend b, Tokens tokens) {
        this.b = b;
        this.tokens = tokens;
    }

    void register() {
        b.route("POST", null, "passport/token", this::login);
        b.route("POST", null, "passport/token/refresh", req -> req.uid == null
                ? new Backend.Raw(401, new byte[0], "text/plain") : tokenReply(b.store.find("users", "uid", req.uid)));
    }

    private Object login(Backend.Req req) {
        int platform = Integer.parseInt(req.param("platform"));
        String credentials = req.param("credentials");
        JsonObject user;
        if (platform == DEVICE) {
            user = b.store.find("users", "uuid", credentials);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("uid", b.store.nextId());
                user.addProperty("uuid", credentials);
                user.addProperty("role", "guest");
                b.store.insert("users", user);
            }
        } else if (platform == PHONE || platform == 0) {
            user = b.store.find("users", "phone", credentials);
            if (user == null) return reply(302, "该手机号未注册", null);
            if (!user.get("password").getAsString().equals(req.param("password"))) return reply(301, "手机号或密码错误", null);
        } else {
            user = null;
            for (com.google.gson.JsonElement e : b.store.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.has("bindings") && u.getAsJsonObject("bindings").has(String.valueOf(platform))
                        && u.getAsJsonObject("bindings").get(String.valueOf(platform)).getAsString().equals(credentials)) user = u;
            }
            if (user == null) return reply(304, "该账号未注册", null);
        }
        return tokenReply(user);
    }

    private JsonObject tokenReply(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("token", tokens.issue(user.get("uid").getAsString(), user.has("role") ? user.get("role").getAsString() : "user"));
        return ok(data);
    }
}
