// Tokens of the stand-in backend: JWT-style base64url(header).base64url(JSON with sub, uid, exp, role).base64url(HMAC).
// "sub" is the store's user id, which the stand-in reads back; "uid", which the app stores, is "0" for a visitor's device.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Tokens {
    public static final String ROLE_CLAIM = "http://schemas.microsoft.com/ws/2008/06/identity/claims/role";
    /** How long a token lives, in seconds. */
    public static volatile long lifeSeconds = 2 * 60 * 60;
    private static final byte[] SECRET = "stand-in backend".getBytes(StandardCharsets.UTF_8);
    /** Makes every token its own, even two issued in the same second. */
    private static final AtomicLong SERIAL = new AtomicLong();
    private static final Base64.Encoder ENC = Base64.getUrlEncoder().withoutPadding();

    public String issue(String uid, String role) {
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", uid);
        payload.addProperty("uid", "guest".equals(role) ? "0" : uid);
        payload.addProperty("exp", System.currentTimeMillis() / 1000 + lifeSeconds);
        payload.addProperty(ROLE_CLAIM, role);
        payload.addProperty("jti", SERIAL.incrementAndGet());
        String head = ENC.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = ENC.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + sign(head + "." + body);
    }

    /** The store's user id (sub) of a well-signed token that has not expired, else null. */
    public String uidOf(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) return null;
        JsonObject p = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return p.get("exp").getAsLong() * 1000 > System.currentTimeMillis() ? p.get("sub").getAsString() : null;
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return ENC.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
