/*
 * Hosts the four tab fragments in main_content and switches them with showTab, which adds a
 * fragment under the tag "tab"+i the first time. initViews takes back fragments that the fragment
 * manager restored under those tags, and creates the rest. initData shows tab 0, asks for the
 * phone and storage permissions, and starts the version and theme checks. The result and
 * permission callbacks forward the request codes that MeFragment uses to the single meFragment
 * instance.
 */
package com.torvenia.mysz;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torvenia.mydevtool.base.BaseFragmentAcitivty;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.CommonBiz;
import com.torvenia.mysz.model.Urls;
import com.torvenia.mysz.service.DownAppThmeService;
import com.torvenia.mysz.utils.update.VersionInfoBean;
import com.torvenia.mysz.utils.update.VersionUpdateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: the four tabs (home, live, community, me), one shown at a time by the bottom tab bar.
 * Results and permission answers of the screens MeFragment starts through this activity are handed on to it.
 */
public class MainActivity extends BaseFragmentAcitivty {
    /**
     * Request code of the launch permission request; code 101 belongs to MeFragment and is
     * forwarded to it.
     */
    private static final int PERMISSIONS = 100;
    /**
     * Index i here matches fragments[i] and the tag "tab"+i.
     */
    private static final int[] TAB_IDS = {R.id.tab_index, R.id.tab_live, R.id.tab_love, R.id.tab_me};
    private final Fragment[] fragments = new Fragment[4];
    private MeFragment meFragment;
    /**
     * A value of -1 means nothing has been shown yet; showTab then hides any other tabs that were
     * restored as visible.
     */
    private int current = -1;

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // after a restart the fragment manager brings the tabs back itself
        for (int i = 0; i < TAB_IDS.length; i++)
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        // A new fragment is created only for a tab that the fragment manager did not restore.
        if (fragments[0] == null) fragments[0] = new IndexFragment();
        if (fragments[1] == null) fragments[1] = new LiveFragment();
        if (fragments[2] == null) fragments[2] = new LoveFragment();
        if (fragments[3] == null) fragments[3] = new MeFragment();
        meFragment = (MeFragment) fragments[3];
    }

    @Override
    protected void initListener() {
        for (int id : TAB_IDS)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showTab(0);
        // the device id and the push/share set-up need the phone permission (MyApplication skips them without it)
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS);
        // The version and theme requests run independently; neither waits for the other.
        checkVersionAndTheme();
    }

    /**
     * Offers a newer app version (a forced one that is refused closes the app) and fetches the theme
     * zip when the server names another one than the one unzipped last.
     */
    private void checkVersionAndTheme() {
        new AsyncHttpClientUtil(this).httpGet(Urls.APPVERSION, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onSuccess(int state, String response) {
                VersionInfoBean bean;
                try {
                    // The "data" field is parsed into the bean with Gson; any parse failure ends
                    // the check silently.
                    bean = CommonBiz.gson.fromJson(JsonUtils.validStringIsNullNoDecode(new JSONObject(response), "data"), VersionInfoBean.class);
                } catch (Exception e) {
                    return;
                }
                // The handler returns true for every message, and finishes the activity only on
                // UPDATEFLAG_QUIT.
                new VersionUpdateUtils(MainActivity.this).checkAppVersion(bean, new Handler(msg -> {
                    if (msg.what == VersionUpdateUtils.UPDATEFLAG_QUIT) finish();
                    return true;
                }));
            }

            @Override
            public void onFailure(int state, String response) {
            }
        });
        new AsyncHttpClientUtil(this).httpGet(Urls.APP_THEME_FILE, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onSuccess(int state, String response) {
                try {
                    String themeUrl = JsonUtils.validStringIsNullNoDecode(new JSONObject(response), "data");
                    // The download service starts only when the address is non-empty and differs
                    // from the stored "themeUrl" preference.
                    if (JsonUtils.checkStringNotNull(themeUrl) && !themeUrl.equals(MyApplication.obtainData(MainActivity.this, "themeUrl", "")))
                        startService(new Intent(MainActivity.this, DownAppThmeService.class).putExtra("themeUrl", themeUrl));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int state, String response) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click on a view whose id is not a tab id does nothing.
        for (int i = 0; i < TAB_IDS.length; i++)
            if (TAB_IDS[i] == v.getId()) showTab(i);
    }

    /** Shows tab i and hides the one shown before, adding a tab's fragment the first time. */
    public void showTab(int i) {
        // Showing the tab that is already current is a no-op, so no empty transaction is
        // committed.
        if (i == current) return;
        android.support.v4.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // On the first call, every other fragment that is already added, such as one restored
        // after a restart, is hidden.
        if (current >= 0) t.hide(fragments[current]);
        else for (int k = 0; k < fragments.length; k++)
            if (k != i && fragments[k].isAdded()) t.hide(fragments[k]);
        // The tag given here is the one initViews looks up after a restart.
        if (fragments[i].isAdded()) t.show(fragments[i]);
        else t.add(R.id.main_content, fragments[i], "tab" + i);
        // A switch after the state was saved does not throw; the change may then be missing when
        // the activity is restored.
        t.commitAllowingStateLoss();
        for (int k = 0; k < TAB_IDS.length; k++)
            findViewById(TAB_IDS[k]).setSelected(k == i);
        current = i;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only these request codes reach MeFragment; other codes go no further than the base
            // class.
            case 0: case 1: case 2: case 3: case 4: case 6: case 102:
                meFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the launch request only the first answer, READ_PHONE_STATE, is checked. An empty
        // result, as when the request is cancelled, skips initSetting.
        if (requestCode == 101)
            meFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else if (requestCode == PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            ((MyApplication) getApplication()).initSetting(this);
    }
}
