/*
 * Robolectric tests of password recovery against the Stubs backend, with the accounts reset in
 * setUp. The first test goes from the login screen to the recovery screen and reads the picture
 * captcha and then the SMS code straight from the store through code(). It sets a new password on
 * the follow-up screen and proves the change by logging in through MeBiz, first with the new
 * password and then with the old one. The second test checks that this screen's Weibo button signs
 * in with platform code 4 and saves that platform and the account id locally.
 */
package com.torvenia.mysz.activity.me;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.torvenia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.Backend;
import stubserver.Stubs;

import static com.torvenia.mysz.activity.me.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private Backend backend;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        backend = Stubs.start();
        ctx = RuntimeEnvironment.getApplication();
        Accounts.reset(ctx);
        MyApplication.time = 0;
    }

    /**
     * Reads the code field of the row for this phone in the given table; it needs that row to
     * exist, which is why the SMS step waits for its row first.
     */
    static String code(Backend backend, String table, String phone) {
        return backend.store.find(table, "phone", phone).get("code").getAsString();
    }

    /** The state MeBiz.login reports for the phone and password (0 is a login). */
    private int login(String phone, String password) throws InterruptedException {
        // The callback stores the state; it stays null until the answer arrives, and the wait
        // below depends on that.
        AtomicReference<Integer> state = new AtomicReference<>();
        MeBiz.getInstance().login(ctx, 1, phone, password, "device-1", (s, msg, data) -> state.set(s));
        Loop.until("the login answer", () -> state.get() != null);
        return state.get();
    }

    @Test
    public void newPasswordSetWithTheSmsCodeReplacesTheOldOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity forget = Screens.open(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, "13800000001");
        ImageView captcha = forget.findViewById(R.id.iv_code);
        // The captcha image appears only after the captcha request, so its code is in the store by
        // then.
        Loop.until("the picture captcha", () -> captcha.getDrawable() != null);
        type(forget, R.id.et_image_code, code(backend, "captchas", "13800000001"));
        forget.findViewById(R.id.tv_get_code).performClick();
        // Waits until the SMS code row exists before code() reads it.
        Loop.until("the SMS code", () -> backend.store.find("smsCodes", "phone", "13800000001") != null);
        type(forget, R.id.et_code, code(backend, "smsCodes", "13800000001"));
        forget.findViewById(R.id.tv_sure).performClick();

        SetPasswordActivity set = Screens.open(forget, SetPasswordActivity.class);
        type(set, R.id.et_password, "new456");
        set.findViewById(R.id.tv_sure).performClick();
        Loop.until("the new password is set", set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        Screens.back(forget, set);
        // The recovery screen finishes once the set-password screen returns RESULT_OK.
        assertEquals(true, forget.isFinishing());

        // State 0 means the new password logs in; the old one now gets 301.
        assertEquals(0, login("13800000001", "new456"));
        assertEquals(301, login("13800000001", "abc123"));
    }

    @Test
    public void weiboLoginHereUsesWeibosPlatformCode() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forget.findViewById(R.id.tv_wb).performClick();
        Loop.until("the screen closes", forget::isFinishing);
        // The Weibo account is bound under platform key "4", and its openId is saved as the local
        // phone.
        assertNotNull(LoginActivityTest.boundTo(backend, "4", "sinaweibo_user"));
        assertEquals(4, BaseApplication.obtainIntData(ctx, "platform", 0));
        assertEquals("sinaweibo_user", BaseApplication.obtainData(ctx, "phone", null));
    }
}
