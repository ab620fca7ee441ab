/*
 * Base FragmentActivity whose onCreate finishes at once when the intent carries the
 * brought-to-front flag. Otherwise it records the screen size, builds image options, sets content
 * from a layout id or a view built in code, and then calls initViews, initListener and initData.
 * Volume keys are routed to the music stream, and back presses play custom animations. showLoading
 * keeps one progress dialog in the dialog field.
 */
package com.torvenia.mydevtool.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.torvenia.mydevtool.R;
import com.torvenia.mydevtool.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("NewApi")
public abstract class BaseFragmentAcitivty extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Image options built in onCreate with iconfont_downgrey; null before that.
     */
    public DisplayImageOptions options;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    Dialog dialog;

    /**
     * Set in onCreate and used by onKeyDown for the volume keys.
     */
    AudioManager audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips all setup, so audio and options stay null and no init hook runs for
        // this instance.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        BaseApplication.getScreenSize(this);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        options = BaseApplication.initDisplayImageOptions(this,
                R.drawable.iconfont_downgrey);

        int contentViewId = getContentView();
        View contentView = getContentViewWithoutXml();
        // A non-zero layout id wins, and getContentViewWithoutXml is used only when the id is 0.
        // If both give nothing, no content view is set.
        if (contentViewId != 0) {
            setContentView(getContentView());
        } else if (contentView != null) {
            setContentView(contentView);
        }
        initViews();
        initListener();
        initData();
    }

    public abstract int getContentView();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * Returns null by default; override it, and return 0 from getContentView, to build the layout
     * in code.
     */
    public View getContentViewWithoutXml() {

        return null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Both volume keys change STREAM_MUSIC by one step, showing the volume panel and
            // playing a sound. They return true so the key is not handled again further up.
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected <T extends View> T getView(int id) {
        @SuppressWarnings("unchecked")
        T t = (T) findViewById(id);
        return t;
    }

    protected <T extends View> T getView(View view, int id) {
        @SuppressWarnings("unchecked")
        T t = (T) view.findViewById(id);
        return t;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the custom animation applies to the closing transition.
        overridePendingTransition(R.anim.enteranim, R.anim.exitanim);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Cancels the given dialog, not the dialog field.
     */
    protected void closeDialog(Dialog mDialog) {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    protected Dialog initDialog(Context context, String msg) {
        // 设置dialog的各个参数
        Dialog mDialog = ProgressDialog.show(context, null, msg);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    public void showLoading(Context context, int msg, boolean showLoading) {
        showLoading(context, getString(msg), showLoading);
    }

    public void showLoading(Context context, String msg, boolean showLoading) {
        // A previous dialog is dismissed before a new one is shown. Hiding also nulls the field,
        // and context and msg may be null on that path.
        if (showLoading) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = initDialog(context, msg);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void showLoading(Context context, int msg) {
        showLoading(context, getString(msg), true);
    }

    public void dismissLoading() {
        showLoading(null, null, false);
    }
}
