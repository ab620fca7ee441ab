/*
 * Tests how LoginService and the request layer keep a usable token. previousSession logs in with a
 * chosen token lifetime, then zeroes the in-memory expiry as a new process would. startUp runs the
 * LoginService that the app queued and waits for the profile. The assertions then inspect which
 * passport requests the backend recorded and the stored token and expiry. The token lifetime is a
 * static value, so each test restores it in tearDown.
 */
package com.torvenia.mysz.service;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.Backend;
import stubserver.Stubs;
import stubserver.Tokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    /**
     * Keeps the default lifetime, because tests change the static Tokens.lifeSeconds and the next
     * test must start from it.
     */
    private static final long LIFE = Tokens.lifeSeconds;
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Stubs.start();
        app = RuntimeEnvironment.getApplication();
        Accounts.reset(app);
    }

    @After
    public void tearDown() {
        Tokens.lifeSeconds = LIFE;
    }

    /** Logs the seeded user in with a token that lives the given seconds, then forgets it in memory as a new process would. */
    private String previousSession(long life) throws InterruptedException {
        // The lifetime is set only around this login and restored at once, so the service's own
        // later logins get normal tokens.
        Tokens.lifeSeconds = life;
        Accounts.login(app);
        Tokens.lifeSeconds = LIFE;
        // Zeroing exp drops the expiry held in memory; the stored token is returned so tests can
        // compare it with the next one.
        BaseApplication.exp = 0;
        return BaseApplication.obtainData(app, "token", null);
    }

    /** Runs the LoginService that MyApplication starts, until it has fetched the profile. */
    private void startUp() throws InterruptedException {
        // Keeps the last started intent for LoginService; the service is then created and sent one
        // start command (flags 0, startId 1).
        Intent started = null;
        for (Intent i : shadowOf(app).getAllStartedServices())
            if (i.getComponent().getClassName().equals(LoginService.class.getName())) started = i;
        Robolectric.buildService(LoginService.class, started).create().startCommand(0, 1);
        Loop.until("the profile", () -> MyApplication.userInfoBean != null);
    }

    private int logins() {
        int n = 0;
        // Synchronized because the backend adds requests from its own threads while this test
        // reads them.
        synchronized (backend.requests) {
            for (Backend.Req r : backend.requests) if (r.path.equals("passport/token")) n++;
        }
        return n;
    }

    @Test
    public void expiredTokenIsRenewedFromTheStoredCredentials() throws Exception {
        // A lifetime of -60 seconds means the stored token expired a minute ago, so startup logs
        // in again with the stored phone and password.
        String old = previousSession(-60);
        startUp();
        String token = BaseApplication.obtainData(app, "token", null);
        assertNotEquals(old, token);
        // The new expiry lies more than one hour ahead.
        assertTrue(BaseApplication.exp > System.currentTimeMillis() + 60 * 60 * 1000L);
        Backend.Req login = backend.last("passport/token");
        assertEquals("13800000001", login.param("credentials"));
        assertEquals("1", login.param("platform"));
        assertEquals("小明", MyApplication.userInfoBean.getUserName());
        // The profile was fetched with the new token.
        assertEquals("Bearer " + token, backend.last("passport/userinfo/get").header("Authorization"));
    }

    @Test
    public void tokenNearItsEndIsRefreshed() throws Exception {
        // With 120 seconds left the token is close to its end: startup refreshes it with the old
        // token, and the only login counted is the one from previousSession.
        String old = previousSession(120);
        startUp();
        Backend.Req refresh = backend.last("passport/token/refresh");
        assertEquals("Bearer " + old, refresh.header("Authorization"));
        assertTrue(BaseApplication.exp > System.currentTimeMillis() + 60 * 60 * 1000L);
        assertEquals("no second login", 1, logins());
    }

    @Test
    public void meTabAfterAColdStartWithAnExpiredTokenShowsTheUser() throws Exception {
        // A cold start with an expired token still ends with the user's name on the me tab.
        previousSession(-60);
        MainActivity main = Screens.meTab();
        TextView name = Screens.me(main).findViewById(R.id.tv_nickName);
        Loop.until("the user's name", () -> "小明".contentEquals(name.getText()));
    }

    @Test
    public void requestsLogInFirstWhenTheTokenIsRefusedOrMissing() throws Exception {
        // a token the server refuses while the app still counts it valid: the GET's 401 logs in again and retries
        Accounts.login(app);
        // The token is replaced in storage while the expiry from the real login still counts it
        // valid.
        BaseApplication.saveData(app, "token", "refused.by.server");
        AtomicReference<Integer> state = new AtomicReference<>();
        MeBiz.getInstance().getPerdonInforMation(app, (code, msg, bean) -> state.set(code));
        Loop.until("the profile answer", () -> state.get() != null);
        // The profile request still ends with 200, and the stored token has changed.
        assertEquals(Integer.valueOf(200), state.get());
        assertNotEquals("refused.by.server", BaseApplication.obtainData(app, "token", null));

        // no account at all (a fresh install): the device logs in as itself (platform 5) and gets a guest token
        BaseApplication.exp = 0;
        for (String key : new String[]{"token", "phone", "password"}) BaseApplication.saveData(app, key, null);
        app.getSharedPreferences("data", 0).edit().remove("platform").commit();
        state.set(null);
        MeBiz.getInstance().getPerdonInforMation(app, (code, msg, bean) -> state.set(code));
        Loop.until("the profile answer", () -> state.get() != null);
        assertEquals("5", backend.last("passport/token").param("platform"));
        assertEquals("guest", BaseApplication.obtainData(app, "role", null));
        assertFalse(MyApplication.isLogin(app));
    }
}
