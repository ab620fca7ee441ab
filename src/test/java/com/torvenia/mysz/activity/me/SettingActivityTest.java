/*
 * Robolectric tests of the settings screen and the phone-binding screens it starts, run against
 * the stub backend. A user logged in through a third-party platform binds a phone. A bound phone
 * is changed in two steps, with a code sent to the old number and then one to the new number.
 * Platform links are switched on and off. Unlinking the platform used to log in ends the session.
 * setUp resets the account and the shared countdown for every test, and each test then logs in its
 * own way before it opens the settings.
 */
package com.torvenia.mysz.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvenia.mydevtool.application.BaseApplication;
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

import java.time.Duration;

import stubserver.Backend;
import stubserver.Stubs;

import static com.torvenia.mysz.activity.me.ChangePasswordActivityTest.settings;
import static com.torvenia.mysz.activity.me.ForgetPasswordActivityTest.code;
import static com.torvenia.mysz.activity.me.LoginActivityTest.loginThirdParty;
import static com.torvenia.mysz.activity.me.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Stub backend whose store records users, captchas and SMS codes; the tests read it to check
     * results and to get the codes a user would receive.
     */
    private Backend backend;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        backend = Stubs.start();
        ctx = RuntimeEnvironment.getApplication();
        Accounts.reset(ctx);
        // Clears the shared countdown so that the get-code buttons start out enabled.
        MyApplication.time = 0;
    }

    /**
     * Looks the user up fresh on every call, so later writes by the screens are seen.
     */
    private JsonObject user(String uid) {
        return backend.store.find("users", "uid", uid);
    }

    private static int icon(Activity a, int id) {
        // Gives the resource id the ImageView's drawable was made from, which the tests compare
        // with the on and off mipmaps.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Asks for the SMS code with the picture captcha shown for the phone, as the screen's user would. */
    private void smsWithCaptcha(Activity a, String phone) throws InterruptedException {
        // The captcha image appears asynchronously; its answer is only in the store once it has
        // loaded.
        Loop.until("the picture captcha", () -> ((ImageView) a.findViewById(R.id.iv_code)).getDrawable() != null);
        type(a, R.id.et_image_code, code(backend, "captchas", phone));
        a.findViewById(R.id.tv_get_code).performClick();
        // The button turns disabled when the countdown starts, which happens only after the code
        // was sent.
        Loop.until("the SMS code sent", () -> !a.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void thirdPartyUserBindsAPhone() throws Exception {
        // Logs in user 1002 through platform 3; this account has no phone at first.
        loginThirdParty(ctx, 3, "wechat_user");
        MainActivity main = Screens.meTab();
        SettingActivity setting = settings(main);
        // With no phone bound, the settings hide the change-phone row.
        assertEquals(View.GONE, setting.findViewById(R.id.rl_change_phone).getVisibility());
        setting.findViewById(R.id.rl_bind_phone).performClick();
        BindPhoneActivity bind = Screens.open(setting, BindPhoneActivity.class);
        type(bind, R.id.et_phone, "13900000007");
        smsWithCaptcha(bind, "13900000007");
        type(bind, R.id.et_code, code(backend, "smsCodes", "13900000007"));
        type(bind, R.id.et_password, "pwd123");
        bind.findViewById(R.id.tv_submit).performClick();
        Loop.until("the bind screen closes", bind::isFinishing);

        assertEquals("13900000007", user("1002").get("phone").getAsString());
        Screens.back(setting, bind);
        // Once the bind screen's result arrives, the change-phone row shows with the masked
        // number.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_change_phone).getVisibility());
        assertEquals("139****0007", ((TextView) setting.findViewById(R.id.tv_phone)).getText().toString());
        // leaving the settings refreshes the me tab, whose profile now holds the phone
        setting.finish();
        // Clearing the in-memory user makes the wait below pass only on a fresh profile load.
        MyApplication.userInfoBean = null;
        Screens.back(main, setting);
        Loop.until("the profile", () -> MyApplication.userInfoBean != null);
        assertEquals("13900000007", MyApplication.userInfoBean.getPhone());
    }

    @Test
    public void boundPhoneIsChangedWithCodesToTheOldAndTheNewPhone() throws Exception {
        // The phone is set in the store before login, so the profile loaded at login already has
        // it.
        user("1002").addProperty("phone", "13900000007");
        loginThirdParty(ctx, 3, "wechat_user");
        MainActivity main = Screens.meTab();
        SettingActivity setting = settings(main);
        setting.findViewById(R.id.rl_change_phone).performClick();
        BindNewPhoneFirstActivity first = Screens.open(setting, BindNewPhoneFirstActivity.class);
        TextView getCode = first.findViewById(R.id.tv_get_code);
        assertEquals("139****0007", ((TextView) first.findViewById(R.id.tv_phone)).getText().toString());
        smsWithCaptcha(first, "13900000007");
        // after the countdown a new code may be asked for again
        for (int s = 0; s <= 60; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(getCode.isEnabled());
        type(first, R.id.et_code, code(backend, "smsCodes", "13900000007"));
        first.findViewById(R.id.tv_submit).performClick();

        // The first step starts the second as soon as submit is tapped, so the test opens it
        // without a wait.
        BindNewPhoneSecondActivity second = Screens.open(first, BindNewPhoneSecondActivity.class);
        type(second, R.id.et_phone, "13900000008");
        // The second step asks for the code without a picture captcha.
        second.findViewById(R.id.tv_get_code).performClick();
        Loop.until("the new phone's SMS code", () -> backend.store.find("smsCodes", "phone", "13900000008") != null);
        type(second, R.id.et_code, code(backend, "smsCodes", "13900000008"));
        second.findViewById(R.id.tv_submit).performClick();
        Loop.until("the second step closes", second::isFinishing);
        Screens.back(first, second);
        // The results go back in order: the second step to the first, then the first to the
        // settings.
        Screens.back(setting, first);

        assertEquals("13900000008", user("1002").get("phone").getAsString());
        assertEquals("139****0008", ((TextView) setting.findViewById(R.id.tv_phone)).getText().toString());
        setting.finish();
        // Finishing the settings leaves the new phone in the result's "phone" extra.
        assertEquals("13900000008", shadowOf(setting).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void wrongOldPhoneCodeClosesTheSecondStep() throws Exception {
        user("1002").addProperty("phone", "13900000007");
        loginThirdParty(ctx, 3, "wechat_user");
        // Built directly with a wrong old code; the check happens when the new phone's code is
        // requested.
        Intent intent = new Intent(ctx, BindNewPhoneSecondActivity.class).putExtra("phone", "13900000007").putExtra("code", "000000");
        BindNewPhoneSecondActivity second = Robolectric.buildActivity(BindNewPhoneSecondActivity.class, intent).setup().get();
        type(second, R.id.et_phone, "13900000008");
        second.findViewById(R.id.tv_get_code).performClick();
        Loop.until("the screen closes", second::isFinishing);
        assertEquals("原手机号验证码错误，请重新验证", ShadowToast.getTextOfLatestToast());
        // The screen closes with the toast and no code is created for the new number.
        assertNull(backend.store.find("smsCodes", "phone", "13900000008"));
    }

    @Test
    public void phoneUserLinksAndUnlinksWeibo() throws Exception {
        // Logs in user 1003 with phone and password.
        Accounts.login(ctx, "13800000003", "123456");
        MainActivity main = Screens.meTab();
        SettingActivity setting = settings(main);
        assertEquals(R.mipmap.off, icon(setting, R.id.iv_weibo));

        setting.findViewById(R.id.iv_weibo).performClick();
        Loop.until("Weibo linked", () -> icon(setting, R.id.iv_weibo) == R.mipmap.on);
        // The link is stored on the server under the platform key "4".
        assertEquals("sinaweibo_user", user("1003").getAsJsonObject("bindings").get("4").getAsString());

        // the phone was used to log in, so unlinking Weibo goes to the server and keeps the user logged in
        setting.findViewById(R.id.iv_weibo).performClick();
        Loop.until("Weibo unlinked", () -> icon(setting, R.id.iv_weibo) == R.mipmap.off);
        assertFalse(user("1003").getAsJsonObject("bindings").has("4"));
        assertFalse(MyApplication.userInfoBean.getPlatforms().contains(4));
        assertFalse(setting.isFinishing());
        assertNotNull(BaseApplication.obtainData(ctx, "token", null));
    }

    @Test
    public void unlinkingThePlatformUsedToLogInLogsOut() throws Exception {
        loginThirdParty(ctx, 3, "wechat_user");
        MainActivity main = Screens.meTab();
        SettingActivity setting = settings(main);
        setting.findViewById(R.id.iv_weixin).performClick();
        // Unlinking the login platform finishes the screen at once, without a server round trip.
        assertTrue(setting.isFinishing());
        // The token is set to an empty string rather than removed.
        assertEquals("", BaseApplication.obtainData(ctx, "token", null));
        assertEquals("third", shadowOf(setting).getResultIntent().getStringExtra("third"));
        // the account stays linked on the server; the me tab offers the login again
        assertEquals("wechat_user", user("1002").getAsJsonObject("bindings").get("3").getAsString());
        // Clearing the request log means the last() lookups below see only what the me tab sends
        // after this point.
        backend.requests.clear();
        Screens.back(main, setting);
        View me = Screens.me(main);
        Loop.until("the logged-out header", () -> me.findViewById(R.id.rl_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, me.findViewById(R.id.ll_head).getVisibility());
        // the me tab's try with the cleared account logs no one in
        Loop.until("the profile asked after that try", () -> backend.last("passport/userinfo/get") != null);
        // The me tab tries the token endpoint with empty credentials, which logs no one in, and
        // the token stays empty.
        assertEquals("", backend.last("passport/token").param("credentials"));
        assertEquals("", BaseApplication.obtainData(ctx, "token", null));
    }
}
