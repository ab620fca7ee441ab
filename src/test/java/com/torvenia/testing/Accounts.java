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

    /**
     * Waits until the requests on their way (a screen's first ones fetch a device token) have answered and their answers
     * have run, so that no device token overwrites the login that follows: no loopj request runs for 200 ms on end.
     */
    public static void settle() throws InterruptedException {
        long[] quietSince = {System.currentTimeMillis()};
        Loop.until("the requests on their way", () -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
                for (StackTraceElement call : stack)
                    if (call.getClassName().equals("com.loopj.android.http.AsyncHttpRequest"))
                        quietSince[0] = System.currentTimeMillis();
            return System.currentTimeMillis() - quietSince[0] >= 200;
        });
        Loop.idle();
    }

    public static void login(Context ctx) throws InterruptedException {
        login(ctx, PHONE, PASSWORD);
    }

    public static void login(Context ctx, String phone, String password) throws InterruptedException {
        settle();
        final AtomicReference<Integer> state = new AtomicReference<>();
        new AsyncHttpClientUtil(ctx).getToken(ctx, 1, phone, password, "device-1", (s, error, data) -> state.set(s));
        Loop.until("login", () -> state.get() != null);
        assertEquals("login of " + phone, Integer.valueOf(0), state.get());
    }
}
