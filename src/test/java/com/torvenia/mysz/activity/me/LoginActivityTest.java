/*
 * Robolectric tests of signing in against the Stubs backend, whose users, bindings and recorded
 * requests are read directly. They cover a phone and password login from the me tab, client-side
 * and server refusals, and QQ and WeChat sign-in. After each login the tests check the token, uid,
 * phone and platform saved through BaseApplication, and the name shown on the me tab. The static
 * helpers boundTo, loginThirdParty and type are reused by the password tests in this package.
 */
package com.torvenia.mysz.activity.me;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.Backend;
import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Backend backend;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        backend = Stubs.start();
        ctx = RuntimeEnvironment.getApplication();
        Accounts.reset(ctx);
    }

    /** The stored user whose account on the platform is openId, or null. */
    static JsonObject boundTo(Backend backend, String platform, String openId) {
        for (JsonElement e : backend.store.table("users")) {
            JsonObject bindings = e.getAsJsonObject().getAsJsonObject("bindings");
            if (bindings != null && bindings.has(platform) && openId.equals(bindings.get(platform).getAsString()))
                return e.getAsJsonObject();
        }
        return null;
    }

    /** Logs in a third-party account (platform 2-4, its openId) the way the app does after the platform's sign-in. */
    static void loginThirdParty(Context ctx, int platform, String openId) throws InterruptedException {
        AtomicReference<Integer> state = new AtomicReference<>();
        MeBiz.getInstance().login(ctx, platform, openId, "", "device-1", (s, msg, data) -> state.set(s));
        Loop.until("the login answer", () -> state.get() != null);
        assertEquals(Integer.valueOf(0), state.get());
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void phoneLoginStoresTheTokenAndTheMeTabShowsTheProfile() throws Exception {
        MainActivity main = Screens.meTab();
        Screens.me(main).findViewById(R.id.tv_login).performClick();
        LoginActivity login = Screens.open(main, LoginActivity.class);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "abc123");
        Accounts.settle();
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishing is the sign that the whole login has completed.
        Loop.until("the login screen closes", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        String token = BaseApplication.obtainData(ctx, "token", null);
        assertNotNull(token);
        // After the login, the uid and the phone are saved next to the token.
        assertEquals("1001", BaseApplication.obtainData(ctx, "uid", null));
        assertEquals("13800000001", BaseApplication.obtainData(ctx, "phone", null));

        Screens.back(main, login);
        View me = Screens.me(main);
        TextView name = me.findViewById(R.id.tv_nickName);
        // The name appears only after the profile request, so it is awaited rather than read at
        // once.
        Loop.until("the user's name", () -> "小明".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_head).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.rl_login).getVisibility());
        // the profile request after the login carries the new token, and the server knows the user by it
        Backend.Req profile = backend.last("passport/userinfo/get");
        // The profile request sends the saved token as a Bearer Authorization header, and the
        // backend maps it to uid 1001.
        assertEquals("Bearer " + token, profile.header("Authorization"));
        assertEquals("1001", profile.uid);
    }

    @Test
    public void malformedPhoneAndWrongPasswordAreRefused() throws Exception {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A ten-digit phone is refused on the device, so no token request is made.
        type(login, R.id.et_phone, "1380000000");
        type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("passport/token"));

        type(login, R.id.et_phone, "13800000001");
        // An empty password is refused on the device as well.
        type(login, R.id.et_password, "");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "abc124");
        login.findViewById(R.id.tv_login).performClick();
        // A wrong password reaches the server; the screen stays open and no token is saved.
        Loop.until("the server's answer", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(BaseApplication.obtainData(ctx, "token", null));

        // leaving by the back arrow without a login reports no success
        login.onBack(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }

    @Test
    public void qqLoginRegistersThePlatformAccountAndTheMeTabShowsIt() throws Exception {
        MainActivity main = Screens.meTab();
        Screens.me(main).findViewById(R.id.tv_login).performClick();
        LoginActivity login = Screens.open(main, LoginActivity.class);
        Accounts.settle();
        login.findViewById(R.id.tv_qq).performClick();
        Loop.until("the login screen closes", login::isFinishing);

        // the stand-in QQ account "qq_user" became a user of its own, named after the account, and is logged in
        JsonObject user = boundTo(backend, "2", "qq_user");
        assertNotNull(user);
        assertEquals("QQ user", user.get("userName").getAsString());
        assertEquals(user.get("uid").getAsString(), BaseApplication.obtainData(ctx, "uid", null));
        assertEquals(2, BaseApplication.obtainIntData(ctx, "platform", 0));
        assertEquals("2", backend.last("passport/token").param("platform"));
        // the account has no phone yet, so binding one is offered
        Screens.started(login, BindPhoneActivity.class);

        Screens.back(main, login);
        TextView name = Screens.me(main).findViewById(R.id.tv_nickName);
        Loop.until("the user's name", () -> "QQ user".contentEquals(name.getText()));
    }

    @Test
    public void weChatLoginSignsInTheAccountAlreadyRegistered() throws Exception {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The user count is read first, so the WeChat login can be shown to add no user.
        int users = backend.store.table("users").size();
        login.findViewById(R.id.tv_wx).performClick();
        Loop.until("the login screen closes", login::isFinishing);
        // "wechat_user" is the seeded user 1002: the register call answers 303 and the login goes on
        assertEquals(users, backend.store.table("users").size());
        assertEquals("1002", BaseApplication.obtainData(ctx, "uid", null));
        assertEquals(3, BaseApplication.obtainIntData(ctx, "platform", 0));
        // an earlier test's profile answer may still arrive: wait for this user's
        Loop.until("the WeChat user's profile", () -> MyApplication.userInfoBean != null
                && "微信用户".equals(MyApplication.userInfoBean.getUserName()));
    }
}
