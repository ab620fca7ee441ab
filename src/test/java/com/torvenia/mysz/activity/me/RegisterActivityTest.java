/*
 * Robolectric tests of registration against the stub backend. They cover the picture captcha, the
 * SMS code with its countdown, the register request that also logs in, and the checks that refuse
 * a bad form. setUp zeroes MyApplication.time, the countdown value shared by the screen and
 * TimeSerVice, so a count left over from another test cannot keep the code button disabled. The
 * codes the user would read are fetched from the backend's store with code() and typed with
 * type(); both helpers come from other test classes.
 */
package com.torvenia.mysz.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mysz.MainActivity;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.service.TimeSerVice;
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
import java.util.List;

import stubserver.Backend;
import stubserver.Stubs;

import static com.torvenia.mysz.activity.me.ForgetPasswordActivityTest.code;
import static com.torvenia.mysz.activity.me.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * An unregistered number that the first test registers; masked, it reads 139****0009.
     */
    private static final String PHONE = "13900000009";
    /**
     * The running stub backend returned by start; the tests read its store and its request log.
     */
    private Backend backend;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        backend = Stubs.start();
        ctx = RuntimeEnvironment.getApplication();
        Accounts.reset(ctx);
        MyApplication.time = 0;
    }

    private int captchaRequests() {
        // Counts under the request list's lock; the prefix match also counts paths that carry
        // parameters.
        int n = 0;
        synchronized (backend.requests) {
            for (Backend.Req r : backend.requests) if (r.path.startsWith("passport/validatecode")) n++;
        }
        return n;
    }

    @Test
    public void registeringWithTheSmsCodeCreatesTheUserAndLogsIn() throws Exception {
        MainActivity main = Screens.meTab();
        Screens.me(main).findViewById(R.id.tv_register).performClick();
        RegisterActivity register = Screens.open(main, RegisterActivity.class);

        // the picture captcha loads once the phone is typed, and again on a tap
        type(register, R.id.et_phone, PHONE);
        // Typing the phone triggers the first captcha request, and the tap below makes the second.
        ImageView captcha = register.findViewById(R.id.iv_code);
        Loop.until("the picture captcha", () -> captcha.getDrawable() != null);
        assertEquals(1, captchaRequests());
        register.findViewById(R.id.iv_code).performClick();
        Loop.until("the captcha reloads", () -> captchaRequests() == 2);

        // The captcha's answer is read from the store under this phone.
        type(register, R.id.et_image_code, code(backend, "captchas", PHONE));
        TextView getCode = register.findViewById(R.id.tv_get_code);
        getCode.performClick();
        Loop.until("the SMS code is sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The countdown starts at 60 and the button stays disabled while it runs.
        assertEquals("重新获取(60)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // the countdown runs on in TimeSerVice, where a reopened screen picks it up
        List<Intent> services = shadowOf(register).getAllStartedServices();
        // The timer is taken from the last started service, because the screen may have started
        // others earlier.
        Intent timer = services.get(services.size() - 1);
        assertEquals(TimeSerVice.class.getName(), timer.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds it from the
        // same intent and delivers the start command.
        Robolectric.buildService(TimeSerVice.class, timer).create().startCommand(0, 1);
        // One simulated second takes the shared counter from 60 to 59, and the button text follows
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(59, MyApplication.time);
        assertEquals("重新获取(59)", getCode.getText().toString());
        // the countdown's end gives the button back, also while the phone field holds no valid number
        type(register, R.id.et_phone, "139");
        // Sixty more seconds take the counter past zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        // The valid number is restored before the form is filled in.
        type(register, R.id.et_phone, PHONE);

        type(register, R.id.et_code, code(backend, "smsCodes", PHONE));
        type(register, R.id.et_password, "abc1234");
        ((CheckBox) register.findViewById(R.id.cb_select)).setChecked(true);
        register.findViewById(R.id.tv_register).performClick();
        Loop.until("the register screen closes", register::isFinishing);
        // The register screen closes with RESULT_OK after the server creates the user.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        JsonObject user = backend.store.find("users", "phone", PHONE);
        assertNotNull(user);
        // The stored uid matches the new user's record, which shows the registration also logged
        // in.
        assertEquals(user.get("uid").getAsString(), BaseApplication.obtainData(ctx, "uid", null));
        Screens.back(main, register);
        TextView name = Screens.me(main).findViewById(R.id.tv_nickName);
        // A new user has the masked phone as the name on the me tab.
        Loop.until("the new user's masked phone", () -> "139****0009".contentEquals(name.getText()));
    }

    @Test
    public void registeredPhoneMissingAgreementAndShortPasswordAreRefused() throws Exception {
        // Built directly, because this test does not need the me tab.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "13800000001");
        // Waits on the captcha record in the store rather than on the image.
        Loop.until("the picture captcha", () -> backend.store.find("captchas", "phone", "13800000001") != null);
        type(register, R.id.et_image_code, code(backend, "captchas", "13800000001"));
        TextView getCode = register.findViewById(R.id.tv_get_code);
        getCode.performClick();
        // An already registered number is refused by the server: the button keeps its label and no
        // SMS code is stored.
        Loop.until("the server's answer", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", getCode.getText().toString());
        assertNull(backend.store.find("smsCodes", "phone", "13800000001"));

        type(register, R.id.et_phone, PHONE);
        type(register, R.id.et_code, "123456");
        // Five characters are too short. The six below pass the length check and are then stopped
        // by the unchecked agreement.
        type(register, R.id.et_password, "abc12");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals(register.getString(R.string.password_length), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals(register.getString(R.string.user_protocol), ShadowToast.getTextOfLatestToast());
        // Both refusals happen on the device, so no register request ever reaches the server.
        assertNull(backend.last("passport/register"));

        // the agreement opens in the web screen
        register.findViewById(R.id.tv_protocol).performClick();
        // Tapping the agreement starts the web screen with the page's address in the "url" extra.
        Intent agreement = Screens.started(register, WebContentAcitvity.class);
        assertEquals("https://news.newsportal.example/aboutus/agreement.html", agreement.getStringExtra("url"));
        assertTrue(!register.isFinishing());
    }
}
