package com.torvenia.testing;

import android.content.Context;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.MeFragment;
import com.torvenia.mysz.application.MyApplication;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** Logs a seeded user in the way the app does (token login through AsyncHttpClientUtil), or resets to nobody logged in. */
public final class Accounts {
    public static final String PHONE = "13800000001", PASSWORD = "abc123";

    private Accounts() {
    }

    /**
     * Nobody logged in: the app's prefs and the statics that outlive a test (the profile, the token's expiry, an
     * earlier test's me tab that a login would ping) are cleared.
     */
    public static void reset(Context ctx) {
        ctx.getSharedPreferences("data", 0).edit().clear().commit();
        MyApplication.userInfoBean = null;
        BaseApplication.exp = 0;
        MeFragment.mhandle = null;
    }

    public static void login(Context ctx) throws InterruptedException {
        login(ctx, PHONE, PASSWORD);
    }

    public static void login(Context ctx, String phone, String password) throws InterruptedException {
        final AtomicReference<Integer> state = new AtomicReference<>();
        new AsyncHttpClientUtil(ctx).getToken(ctx, 1, phone, password, "device-1", (s, error, data) -> state.set(s));
        Loop.until("login", () -> state.get() != null);
        assertEquals("login of " + phone, Integer.valueOf(0), state.get());
    }
}
