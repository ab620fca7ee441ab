/*
 * Robolectric tests of changing the password, against the Stubs backend with the accounts reset in
 * setUp. The first test logs in and goes from the me tab through settings to the change screen. It
 * then checks that the stored password is the upper-case MD5 of the new one, that the app logged
 * in again sending that hash, and that the hash is saved locally. The second test covers refusals:
 * the pattern and mismatch checks send no request, a wrong old password is refused by the server,
 * and a WeChat-logged-in user is stopped before the screen opens. settings() is package-visible
 * and fill() submits one full form.
 */
package com.torvenia.mysz.activity.me;

import android.app.Activity;
import android.content.Context;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.utils.MD5;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.Stubs;

import static com.torvenia.mysz.activity.me.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    /**
     * The backend returned by Stubs.start, holding the store and the recorded requests.
     */
    private Backend backend;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        backend = Stubs.start();
        ctx = RuntimeEnvironment.getApplication();
        Accounts.reset(ctx);
    }

    /** The settings screen opened from the me tab of a logged-in user, once the profile is in. */
    static SettingActivity settings(MainActivity main) throws InterruptedException {
        // The static profile must be set before settings is opened; the wait keeps the click from
        // racing the profile request.
        Loop.until("the profile", () -> MyApplication.userInfoBean != null);
        Screens.me(main).findViewById(R.id.rl_setting).performClick();
        return Screens.open(main, SettingActivity.class);
    }

    /**
     * Fills all three fields and submits, so each call is exactly one submission.
     */
    private static void fill(Activity a, String old, String fresh, String again) {
        type(a, R.id.et_oldPwd, old);
        type(a, R.id.et_newPwd, fresh);
        type(a, R.id.et_newPwd_again, again);
        a.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void changedPasswordIsStoredAndTheUserLoggedInAgainWithIt() throws Exception {
        Accounts.login(ctx);
        MainActivity main = Screens.meTab();
        SettingActivity setting = settings(main);
        setting.findViewById(R.id.rl_change_pwd).performClick();
        ChangePasswordActivity change = Screens.open(setting, ChangePasswordActivity.class);
        fill(change, "abc123", "xyz789", "xyz789");
        Loop.until("the screen closes", change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // The server stores the new password as its upper-case MD5 hex.
        assertEquals(MD5.Md5("xyz789").toUpperCase(), backend.store.find("users", "uid", "1001").get("password").getAsString());
        // logged in again with the new password, which is kept for later logins as the hash sent, not as typed
        assertEquals("13800000001", backend.last("passport/token").param("credentials"));
        assertEquals(MD5.Md5("xyz789").toUpperCase(), backend.last("passport/token").param("password"));
        assertEquals(MD5.Md5("xyz789").toUpperCase(), BaseApplication.obtainData(ctx, "password", null));
        Screens.back(setting, change);
        // The settings screen finishes itself once the change screen returns RESULT_OK.
        assertEquals(true, setting.isFinishing());
    }

    @Test
    public void weakOrWrongPasswordsAndThirdPartyUsersAreRefused() throws Exception {
        Accounts.login(ctx);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Digits only fails the letters-and-digits rule, and the mismatched second entry fails the
        // match check; neither sends a change request.
        fill(change, "abc123", "123456", "123456");
        assertEquals("请输入6-12位字符，必须包含数字和字母的密码", ShadowToast.getTextOfLatestToast());
        fill(change, "abc123", "xyz789", "xyz780");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("passport/password/change"));
        fill(change, "abc124", "xyz789", "xyz789");
        // A wrong old password reaches the server, which answers with a refusal toast; the screen
        // stays open.
        Loop.until("the server's answer", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        // a user logged in by WeChat has no password to change
        LoginActivityTest.loginThirdParty(ctx, 3, "wechat_user");
        // The settings screen is built with an empty profile as its userInfo extra; for this
        // platform-3 login the click only shows a toast and starts no activity.
        MyApplication.userInfoBean = new com.torvenia.mysz.model.UserInfoBean();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, new android.content.Intent()
                .putExtra("userInfo", MyApplication.userInfoBean)).setup().get();
        setting.findViewById(R.id.rl_change_pwd).performClick();
        assertEquals("非手机登陆用户无法进行修改密码操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setting).peekNextStartedActivity());
    }
}
