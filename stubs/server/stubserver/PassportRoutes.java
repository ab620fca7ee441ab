// Stand-in backend: the account (passport/...): token login and refresh, registration, the picture captchas and SMS
// codes it makes and keeps per phone (tables "captchas" and "smsCodes", rows {phone, code}), forgotten and changed
// passwords, binding a phone or a third-party account, changing the bound phone.
// Codes: 301 wrong password, 302 phone not registered, 303 already registered / bound, 304 account not registered,
// 305 wrong picture captcha, 306 wrong SMS code, 307 platform not bound, 311 the old phone's SMS code is wrong.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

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
                ? unauthorized() : tokenReply(b.store.find("users", "uid", req.uid)));
        b.route("POST", null, "passport/register", this::registerUser);
        b.route("GET", null, "passport/(validatecode/?|password/forgot/validatecode|bind/validatecode|bind/change/phone/check/validatecode)", req -> {
            String code = digits(4);
            keep("captchas", req.param("phone"), code);
            return new Backend.Raw(200, captcha(code), "image/png");
        });
        // SMS codes: each request shows the picture captcha of its phone (the new phone's request shows the old phone's SMS code)
        b.route("POST", null, "passport/smscheckcode/get", req -> byPhone(req.param("phone")) != null
                ? reply(303, "该手机号已注册", null) : sms(req));
        b.route("POST", null, "passport/smscheckcode/password/forgot", req -> byPhone(req.param("phone")) == null
                ? reply(302, "该手机号未注册", null) : sms(req));
        b.route("POST", null, "passport/bind/smscheckcode", req -> req.uid == null ? unauthorized()
                : byPhone(req.param("phone")) != null ? reply(303, "该手机号已注册", null) : sms(req));
        b.route("POST", null, "passport/bind/change/phone/check/smscheckcode", req -> req.uid == null ? unauthorized()
                : !str(me(req), "phone").equals(req.param("phone")) ? reply(302, "不是当前绑定的手机号", null) : sms(req));
        b.route("POST", null, "passport/bind/change/phone/bind/smscheckcode", req -> {
            if (req.uid == null) return unauthorized();
            String old = req.param("phone"), fresh = req.param("newPhone");
            if (!str(me(req), "phone").equals(old) || !codeIs("smsCodes", old, req.param("validateCode")))
                return reply(311, "原手机号验证码错误，请重新验证", null);
            if (byPhone(fresh) != null) return reply(303, "该手机号已注册", null);
            keep("smsCodes", fresh, digits(6));
            return reply(200, "验证码已发送", null);
        });
        b.route("POST", null, "passport/password/forgot/submit", req -> {
            JsonObject user = byPhone(req.param("phone"));
            if (user == null) return reply(302, "该手机号未注册", null);
            if (!takeSms(req.param("phone"), req.param("code"))) return reply(306, "短信验证码错误", null);
            user.addProperty("password", req.param("newPassword"));
            return reply(200, "密码设置成功", null);
        });
        b.route("POST", null, "passport/password/change", req -> {
            JsonObject me = me(req);
            if (me == null) return unauthorized();
            if (!str(me, "phone").equals(req.param("Phone")) || !str(me, "password").equals(req.param("Password")))
                return reply(301, "原密码错误", null);
            me.addProperty("password", req.param("NewPassword"));
            return reply(200, "密码修改成功", null);
        });
        b.route("POST", null, "passport/bind/submit", this::bind);
        b.route("POST", null, "passport/bind/disbind", req -> {
            JsonObject me = me(req);
            if (me == null) return unauthorized();
            return bindings(me).remove(req.param("platform")) == null ? reply(307, "未绑定该账号", null) : reply(200, "解绑成功", null);
        });
        b.route("POST", null, "passport/bind/change/phone/bind/submit", req -> {
            JsonObject me = me(req);
            if (me == null) return unauthorized();
            String phone = req.param("phone");
            if (byPhone(phone) != null) return reply(303, "该手机号已注册", null);
            if (!takeSms(phone, req.param("validateCode"))) return reply(306, "短信验证码错误", null);
            me.addProperty("phone", phone);
            return reply(200, "绑定成功", null);
        });
    }

    /** The answer to a call that needs a logged-in user but carries no valid token. */
    static Backend.Raw unauthorized() {
        return new Backend.Raw(401, new byte[0], "text/plain");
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
        } else if (platform == PHONE) {
            user = byPhone(credentials);
            if (user == null) return reply(302, "该手机号未注册", null);
            if (!str(user, "password").equals(req.param("password"))) return reply(301, "手机号或密码错误", null);
        } else {
            user = byBinding(platform, credentials);
            if (user == null) return reply(304, "该账号未注册", null);
        }
        return tokenReply(user);
    }

    /** A new account: a phone with its SMS code and password, or a third-party account (openId) with its name and picture. */
    private Object registerUser(Backend.Req req) {
        int platform = Integer.parseInt(req.param("platform"));
        String credentials = req.param("credentials");
        JsonObject user = new JsonObject();
        if (platform == PHONE) {
            if (byPhone(credentials) != null) return reply(303, "该手机号已注册", null);
            if (!takeSms(credentials, req.param("smsValidateMessage"))) return reply(306, "短信验证码错误", null);
            user.addProperty("phone", credentials);
            user.addProperty("password", req.param("password"));
        } else {
            if (byBinding(platform, credentials) != null) return reply(303, "该账号已注册", null);
            bindings(user).addProperty(String.valueOf(platform), credentials);
        }
        user.addProperty("uid", b.store.nextId());
        user.addProperty("role", "user");
        user.addProperty("userName", req.param("userName"));
        user.addProperty("userPortrait", req.param("userThumbnail"));
        user.addProperty("userThumbnail", req.param("userThumbnail"));
        b.store.insert("users", user);
        return reply(200, "注册成功", null);
    }

    /** Binds a phone (with its SMS code and a password) or a third-party account to the logged-in user. */
    private Object bind(Backend.Req req) {
        JsonObject me = me(req);
        if (me == null) return unauthorized();
        int platform = Integer.parseInt(req.param("platform"));
        String credentials = req.param("credentials");
        JsonObject other = platform == PHONE ? byPhone(credentials) : byBinding(platform, credentials);
        if (other != null && other != me) return reply(303, platform == PHONE ? "该手机号已注册" : "该账号已绑定其他用户", null);
        if (platform == PHONE) {
            if (!takeSms(credentials, req.param("smsValidateMessage"))) return reply(306, "短信验证码错误", null);
            me.addProperty("phone", credentials);
            me.addProperty("password", req.param("password"));
        } else {
            bindings(me).addProperty(String.valueOf(platform), credentials);
        }
        return reply(200, "绑定成功", null);
    }

    private JsonObject tokenReply(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("token", tokens.issue(user.get("uid").getAsString(), user.has("role") ? user.get("role").getAsString() : "user"));
        return ok(data);
    }

    /** Sends (keeps) a new SMS code for the phone once the picture captcha shown for it is right. */
    private Object sms(Backend.Req req) {
        String phone = req.param("phone");
        if (!codeIs("captchas", phone, req.param("validateCode"))) return reply(305, "图片验证码错误", null);
        keep("smsCodes", phone, digits(6));
        return reply(200, "验证码已发送", null);
    }

    private JsonObject me(Backend.Req req) {
        return req.uid == null ? null : b.store.find("users", "uid", req.uid);
    }

    private JsonObject byPhone(String phone) {
        return b.store.find("users", "phone", phone);
    }

    private JsonObject byBinding(int platform, String openId) {
        for (JsonElement e : b.store.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (openId != null && u.has("bindings") && u.getAsJsonObject("bindings").has(String.valueOf(platform))
                    && openId.equals(str(u.getAsJsonObject("bindings"), String.valueOf(platform)))) return u;
        }
        return null;
    }

    /** The user's third-party accounts by platform number, created empty when missing. */
    static JsonObject bindings(JsonObject user) {
        if (!user.has("bindings")) user.add("bindings", new JsonObject());
        return user.getAsJsonObject("bindings");
    }

    /** A field as text, "" when missing or null. */
    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /** Keeps the code as the phone's current one in the table (one row per phone). */
    private void keep(String table, String phone, String code) {
        JsonObject row = b.store.find(table, "phone", phone);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("phone", phone);
            b.store.insert(table, row);
        }
        row.addProperty("code", code);
    }

    private boolean codeIs(String table, String phone, String code) {
        JsonObject row = b.store.find(table, "phone", phone);
        return row != null && code != null && code.equals(str(row, "code"));
    }

    /** True when the SMS code is the phone's current one, which is then used up. */
    private boolean takeSms(String phone, String code) {
        if (!codeIs("smsCodes", phone, code)) return false;
        b.store.table("smsCodes").remove(b.store.find("smsCodes", "phone", phone));
        return true;
    }

    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(ThreadLocalRandom.current().nextInt(10));
        return s.toString();
    }

    /** The code drawn as a PNG in a 3x5 pixel font, each pixel 4x4, dark grey on light grey. */
    static byte[] captcha(String code) throws IOException {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
        int s = 4;
        BufferedImage img = new BufferedImage((code.length() * 4 + 1) * s, 7 * s, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) {
                int cx = x / s - 1, cy = y / s - 1;
                boolean on = cx >= 0 && cx % 4 < 3 && cx / 4 < code.length() && cy >= 0 && cy < 5
                        && font[code.charAt(cx / 4) - '0'].charAt(cy * 3 + cx % 4) == '1';
                img.setRGB(x, y, on ? 0x333333 : 0xEEEEEE);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
