package com.torvenia.testing;

import android.content.Context;

import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** Logs a seeded user in the way the app does (token login through AsyncHttpClientUtil), for tests that need a user. */
public final class Accounts {
    public static final String PHONE = "13800000001", PASSWORD = "abc123";

    private Accounts() {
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
