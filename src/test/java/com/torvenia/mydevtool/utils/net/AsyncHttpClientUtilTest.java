/*
 * Runs AsyncHttpClientUtil against a local Backend that records each request. A successful login
 * must store the token, uid, expiry and platform, and a later refresh must go out with the stored
 * token and the app's signing headers and query fields. A rejected login must hand the server's
 * code to the callback and store no token.
 */
package com.torvenia.mydevtool.utils.net;

import android.content.Context;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.model.Urls;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.Backend;
import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientUtilTest {
    private Context ctx;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh Backend per test, so last() sees only this test's requests.
        backend = Stubs.start();
        ctx = RuntimeEnvironment.getApplication();
        // The login and refresh URLs are set before any client is built.
        AsyncHttpClientUtil.init(Urls.TOKENLOGIN, Urls.TOKENREFRESH);
    }

    @Test
    public void loginStoresTokenAndSignedRequestsCarryIt() throws Exception {
        Accounts.login(ctx);
        String token = BaseApplication.obtainData(ctx, "token", null);
        assertNotNull(token);
        assertEquals("1001", BaseApplication.obtainData(ctx, "uid", null));
        long expire = BaseApplication.obtainLongData(ctx, "token_expire", 0);
        // The stored expiry must lie more than an hour ahead.
        assertTrue(expire > System.currentTimeMillis() + 60 * 60 * 1000L);
        // The expiry is also held in BaseApplication.exp.
        assertEquals(expire, BaseApplication.exp);
        assertEquals(1, BaseApplication.obtainIntData(ctx, "platform", -1));

        // a later client carries the stored token; the refresh goes out signed with the app's headers
        final AtomicReference<Integer> state = new AtomicReference<>();
        new AsyncHttpClientUtil(ctx).refreshToken(ctx, (s, error, data) -> state.set(s));
        // The reply comes back asynchronously, so the test waits for the callback.
        Loop.until("refresh answer", () -> state.get() != null);
        // State 0 means the refresh succeeded.
        assertEquals(Integer.valueOf(0), state.get());
        Backend.Req refresh = backend.last("passport/token/refresh");
        assertEquals("app.citynews.example", refresh.host);
        assertEquals("Bearer " + token, refresh.header("Authorization"));
        assertEquals("android", refresh.header("client"));
        assertNotNull(refresh.header("App-Version"));
        assertNotNull(refresh.query.get("AppID"));
        assertNotNull(refresh.query.get("Sign"));
        assertNotNull(refresh.query.get("TT"));
        // The Backend matches the bearer token to the user who logged in.
        assertEquals("1001", refresh.uid);
    }

    @Test
    public void wrongPasswordFailsWithTheServersCodeAndStoresNothing() throws Exception {
        final AtomicReference<Object[]> reply = new AtomicReference<>();
        new AsyncHttpClientUtil(ctx).getToken(ctx, 1, Accounts.PHONE, "wrong1", "device-1",
                (state, error, data) -> reply.set(new Object[]{state, error}));
        Loop.until("login answer", () -> reply.get() != null);
        Object[] answer = reply.get();
        // The server's code, 301, reaches the callback unchanged, together with an error.
        assertEquals(301, answer[0]);
        assertNotNull(answer[1]);
        assertNull(BaseApplication.obtainData(ctx, "token", null));
    }
}
